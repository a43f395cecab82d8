// Stand-in for the Tencent XG push SDK: there is no push service here, so registering only marks
// this install as registered in the stand-in's own preferences "xg_stub", and no push
// notification is ever clicked, so onActivityStarted answers null.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

	public static void registerPush(Context context) {
		context.getSharedPreferences("xg_stub", Context.MODE_PRIVATE).edit().putBoolean("registered", true).commit();
	}

	public static void unregisterPush(Context context) {
		context.getSharedPreferences("xg_stub", Context.MODE_PRIVATE).edit().putBoolean("registered", false).commit();
	}

	public static XGPushClickedResult onActivityStarted(Activity activity) {
		return null;
	}
}
