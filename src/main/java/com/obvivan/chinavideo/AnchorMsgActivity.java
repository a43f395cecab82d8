/*
 * Displays a read-only profile screen for an anchor, filling its views from string extras of the
 * launching Intent and closing when the title's back view is tapped. The icon extra is appended to
 * a fixed base path and loaded through the shared image loader from GlobalData. The two level
 * extras go to APP helpers that set the level images.
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obvivan.chinavideo.db.GlobalData;
import com.obvivan.chinavideo.util.APP;

public class AnchorMsgActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Shows the six extras FileFragment hands over; savedInstanceState goes only to the superclass.
		setContentView(R.layout.activity_anchormsg);
		
		((TextView) findViewById(R.id.title_text)).setText("主播信息");
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// Shows loading_img until the download finishes and keeps the result in memory and on
		// disc, so reopening the screen can reuse it without the network.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_img)
				.cacheInMemory().cacheOnDisc().build();
		GlobalData.getInstance(this).getmImageLoader().displayImage(
				"http://static.video-host.example/xtuserlogo/45x45/" + intent.getStringExtra("icon"),
				(ImageView) findViewById(R.id.anchormsg_icon), options);
		((TextView) findViewById(R.id.anchormsg_nickname)).setText(intent.getStringExtra("nickname"));
		((TextView) findViewById(R.id.anchormsg_id)).setText("ID：" + intent.getStringExtra("id"));
		((TextView) findViewById(R.id.anchormsg_username)).setText("账号：" + intent.getStringExtra("username"));
		APP.setCost_level(intent.getStringExtra("cost_level"), (ImageView) findViewById(R.id.anchormsg_cost_level), this);
		APP.setReceived_level(intent.getStringExtra("received_level"),
				(ImageView) findViewById(R.id.anchormsg_received_level), this);
	}
}
