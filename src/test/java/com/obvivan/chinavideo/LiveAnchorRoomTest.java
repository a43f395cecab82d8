/*
 * Checks the anchor's live room. The room pushes the stream through the static SPManager only
 * while resumed, and it shows the title from the intent. Closing it takes a confirm dialog: cancel
 * keeps the room, and confirm finishes it and starts the summary screen in anchor mode.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.chinanetcenter.StreamPusher.sdk.SPManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LiveAnchorRoomTest extends AppTest {

	@Test
	public void pushesWhileShownShowsTheTitleAndEndsAfterAConfirmIntoTheSummary() throws Exception {
		mydata().edit().putString("id", "2001").putString("room_id", "888888").putString("nickname", "主播小美").commit();
		Intent intent = new Intent().putExtra("publishStream", "rtmp://127.0.0.1/live/live888888").putExtra("content", "今晚唱歌");
		ActivityController<LiveAnchorRoom> c = Robolectric.buildActivity(LiveAnchorRoom.class, intent).setup();
		LiveAnchorRoom a = c.get();
		assertEquals("今晚唱歌", ((TextView) a.findViewById(R.id.anchor_live_title)).getText().toString());
		// SPManager keeps static push state, so it can be asserted without reference to the
		// activity.
		assertTrue(SPManager.isPushing());
		assertEquals("rtmp://127.0.0.1/live/live888888", SPManager.getPushUrl());
		// Pausing stops the push; resume then starts it again before the close is tried.
		c.pause();
		assertFalse(SPManager.isPushing());
		c.resume();
		a.findViewById(R.id.anchor_live_close).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dia_msg_cancle_btn).performClick();
		// Cancel leaves the room open and still live.
		assertFalse(a.isFinishing());
		a.findViewById(R.id.anchor_live_close).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dia_msg_sure_btn).performClick();
		assertTrue(a.isFinishing());
		// Pausing after finish must leave the push stopped.
		c.pause();
		assertFalse(SPManager.isPushing());
		Intent finish = shadowOf(a).getNextStartedActivity();
		assertEquals(FinishLivingActivity.class.getName(), finish.getComponent().getClassName());
		// userType 2 is the anchor mode of FinishLivingActivity, with the room id and nickname
		// from local data.
		assertEquals(2, finish.getIntExtra("userType", 0));
		assertEquals("888888", finish.getStringExtra("roomid"));
		assertEquals("主播小美", finish.getStringExtra("nickname"));
	}
}
