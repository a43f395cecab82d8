/*
 * Shows the main layout and reports resume and pause to Umeng analytics. When it is started with a
 * "type" other than "0" and a non-empty "room_id", it also opens the live room for that id.
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * 主页. A push or link that names a room (type other than "0") opens that room's live screen.
 */
public class MainTabActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintab);
		String type = getIntent().getStringExtra("type");
		String room_id = getIntent().getStringExtra("room_id");
		// A null or "0" type, or a missing or empty room id, leaves the user on this screen.
		if (type != null && !"0".equals(type) && room_id != null && !"".equals(room_id)) {
			Intent intent = new Intent(this, LivePhoneActivity.class);
			intent.putExtra("room_id", room_id);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
