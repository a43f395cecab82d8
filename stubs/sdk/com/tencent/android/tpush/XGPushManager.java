// Stand-in for the Tencent XG push SDK: registering is a no-op (no push service here) and no push
// notification is ever clicked, so onActivityStarted answers null.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

	public static void registerPush(Context context) {
	}

	public static void unregisterPush(Context context) {
	}

	public static XGPushClickedResult onActivityStarted(Activity activity) {
		return null;
	}
}
