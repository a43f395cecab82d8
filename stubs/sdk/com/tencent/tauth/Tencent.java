// Stand-in for the Tencent QQ sign-in SDK: no QQ app or service is here, so login reports onCancel
// on the calling thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
		return 0;
	}
}
