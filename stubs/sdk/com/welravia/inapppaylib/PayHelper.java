// Stand-in for the welravia in-app pay SDK: a billing service, so a payment is unpaid.
// pay() sends one Message to the given handler (on the handler's looper):
//   what = 1, obj = "支付成功"  paid (only after a test's own setPaidForTest(true))
//   what = 0, obj = "未支付"    not paid
package com.welravia.inapppaylib;

import android.content.Context;
import android.os.Handler;

public class PayHelper {

	private static PayHelper instance;
	private static boolean paid;

	public static PayHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PayHelper();
		}
		return instance;
	}

	/** Only tests call this. */
	public static void setPaidForTest(boolean p) {
		paid = p;
	}

	public void init(String appId, String appSecret) {
	}

	public void settimeout(int millis) {
	}

	public void pay(Context context, String code, Handler handler, String extra) {
		handler.obtainMessage(paid ? 1 : 0, paid ? "支付成功" : "未支付").sendToTarget();
	}

	public void quitPay() {
	}
}
