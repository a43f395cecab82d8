/*
 * Opens a guard. The anchor and room ids come from the launching intent. A tap on the open button
 * sends them with the stored "id" and "secret" from a pool thread. The server's reply becomes a
 * Handler message, so the toast and the closing happen on the main thread. The screen closes only
 * on success.
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通守护: opens a guard on the anchor of "anchor_id" in "room_id" for beans.
 */
public class GuardActivity extends Activity implements View.OnClickListener {

	private String anchor_id, room_id;
	private SharedPreferences preferences;

	// 1: opened, 2: refused; obj holds the server's text. 3: no answer
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Utils.showToast(GuardActivity.this, msg.obj.toString());
				finish();
				break;
			case 2:
				Utils.showToast(GuardActivity.this, msg.obj.toString());
				break;
			case 3:
				Utils.showToast(GuardActivity.this, "开通守护失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guard);
		((TextView) findViewById(R.id.title_text)).setText("开通守护");
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.guard_open).setOnClickListener(this);
		// Either extra is null when the caller leaves it out, and it is passed to the call as it
		// is.
		anchor_id = getIntent().getStringExtra("anchor_id");
		room_id = getIntent().getStringExtra("room_id");
		preferences = getSharedPreferences("mydata", MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.guard_open:
			ThreadPoolWrap.getThreadPool().executeTask(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject obj = new JSONObject(Utils.openguard(preferences.getString("id", ""),
								preferences.getString("secret", ""), anchor_id, room_id));
						// Both outcomes carry the server's "data" text. An "s" equal to 1 picks
						// code 1 (toast and close); anything else picks code 2 (toast and stay). A
						// missing "s" or "data" throws and becomes code 3.
						handler.sendMessage(handler.obtainMessage(obj.getInt("s") == 1 ? 1 : 2, obj.getString("data")));
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(3);
					}
				}
			});
			break;
		}
	}
}
