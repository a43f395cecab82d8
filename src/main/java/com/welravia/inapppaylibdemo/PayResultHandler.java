package com.welravia.inapppaylibdemo;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Shows the pay helper's answer: what 1 paid, anything else not paid; obj is its text.
 */
public class PayResultHandler extends Handler {

	private final MainActivity activity;

	public PayResultHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		new AlertDialog.Builder(activity).setTitle(msg.what == 1 ? "订购成功" : "订购失败")
				.setMessage(String.valueOf(msg.obj)).setPositiveButton("确定", null).show();
	}
}
