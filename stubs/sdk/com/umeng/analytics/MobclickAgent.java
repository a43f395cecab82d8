// Stand-in for the Umeng analytics SDK: session calls are no-ops, nothing is counted or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
