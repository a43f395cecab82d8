/*
 * Runs the anchor's push stream while the screen is in the foreground: onResume sets the URL and
 * starts pushing, and onPause stops it. The close button asks for confirmation. It then opens the
 * finish screen with the stored room and nickname and closes this screen.
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinanetcenter.StreamPusher.sdk.SPManager;
import com.obvivan.chinavideo.util.ShowMsgDialog;

/**
 * The anchor's live screen: pushes to "publishStream" while shown, shows the title ("content"),
 * and ends the live into FinishLivingActivity.
 */
public class LiveAnchorRoom extends Activity {

	private String publishStream;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_anchor);
		// Read once in onCreate and reused by every onResume, so coming back from the background
		// pushes to the same URL again.
		publishStream = getIntent().getStringExtra("publishStream");
		((TextView) findViewById(R.id.anchor_live_title)).setText(getIntent().getStringExtra("content"));
		findViewById(R.id.anchor_live_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ShowMsgDialog dialog = new ShowMsgDialog();
				dialog.setCancleBtn(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.closeDialog();
					}
				}).setSureBtn(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.closeDialog();
						endLiving();
					}
				}).show(LiveAnchorRoom.this, "确定结束直播吗？");
			}
		});
	}

	private void endLiving() {
		Intent intent = new Intent(this, FinishLivingActivity.class);
		// The finish screen gets userType 2 from here. The room and nickname come from the
		// "mydata" store, not from this screen's intent.
		intent.putExtra("userType", 2);
		intent.putExtra("roomid", getSharedPreferences("mydata", MODE_PRIVATE).getString("room_id", ""));
		intent.putExtra("nickname", getSharedPreferences("mydata", MODE_PRIVATE).getString("nickname", ""));
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The URL is set before each start. Together with the stop in onPause, pushing pauses
		// whenever the screen leaves the foreground.
		SPManager.setPushUrl(publishStream);
		SPManager.startPushStream();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SPManager.stopPushStream();
	}
}
