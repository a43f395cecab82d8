/*
 * Checks PreLivingActivity's start button in three cases. A user_type other than "anchor" is
 * refused before any server call. An anchor the server refuses sees the server's text. Anchor 2001
 * gets a push URL, room 888888 goes live and LiveAnchorRoom opens with that URL and the typed
 * title.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

public class PreLivingActivityTest extends AppTest {

	/**
	 * The local check reads user_type from preferences, while the server decides by the account
	 * itself.
	 */
	private PreLivingActivity open(String id, String secret, String userType) {
		mydata().edit().putString("login", "true").putString("id", id).putString("secret", secret)
				.putString("user_type", userType).commit();
		return Robolectric.buildActivity(PreLivingActivity.class, new Intent()).setup().get();
	}

	@Test
	public void notAnAnchorIsToldServerRefusalShowsItsTextAndCloseCloses() throws Exception {
		PreLivingActivity a = open("1001", "s1001k", "user");
		a.findViewById(R.id.start_living_btn).performClick();
		assertEquals("您还不是主播！", ShadowToast.getTextOfLatestToast());
		// Account 1001 marked as an anchor passes the local check, but the server refuses it.
		a = open("1001", "s1001k", "anchor");
		ShadowToast.reset();
		a.findViewById(R.id.start_living_btn).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("只有签约主播才能直播", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.close_btn).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void anchorGetsThePushUrlTheRoomGoesLiveAndTheAnchorRoomOpens() throws Exception {
		Map<String, Object> room = server.find("rooms", "id", "888888");
		// The room starts not live, so the test can see the server set its status to 1 and stamp
		// started_at.
		room.put("status", 0);
		PreLivingActivity a = open("2001", "s2001k", "anchor");
		((EditText) a.findViewById(R.id.living_title)).setText("今晚唱歌");
		a.findViewById(R.id.start_living_btn).performClick();
		waitFor(a::isFinishing);
		Intent anchorRoom = shadowOf(a).getNextStartedActivity();
		assertEquals(LiveAnchorRoom.class.getName(), anchorRoom.getComponent().getClassName());
		assertEquals("rtmp://127.0.0.1/live/live888888", anchorRoom.getStringExtra("publishStream"));
		assertEquals("今晚唱歌", anchorRoom.getStringExtra("content"));
		assertEquals(1L, StubServer.num(room.get("status")));
		// started_at holds seconds and must be within 5 seconds of now.
		assertTrue(System.currentTimeMillis() / 1000 - StubServer.num(room.get("started_at")) < 5);
	}
}
