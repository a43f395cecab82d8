/*
 * Checks the end-of-live summary screen in its two modes, selected by the userType extra. As
 * anchor (2) it ends the room on the server, shows peak viewers and time, and sends an end frame
 * to the chat room. As viewer (1) it shows the values passed in the intent and offers a single
 * follow. A raw socket joins the chat server as a viewer so there is one member to count and one
 * client to hear the end frame.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public class FinishLivingActivityTest extends AppTest {

	private static String text(FinishLivingActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void anchorSummaryEndsTheLiveWithPeakAndTimeAndTellsTheRoom() throws Exception {
		Map<String, Object> room = server.find("rooms", "id", "888888");
		// The read timeout makes a missing end frame fail the test with SocketTimeoutException
		// instead of blocking forever.
		Socket viewer = new Socket("127.0.0.1", server.chat.port());
		viewer.setSoTimeout(5000);
		byte[] join = "{\"userid\":\"op1001\",\"roomid\":\"888888\"}".getBytes(StandardCharsets.UTF_8);
		DataOutputStream out = new DataOutputStream(viewer.getOutputStream());
		// Each frame is a big-endian int body length, then an int type, then the UTF-8 JSON body;
		// the same layout is parsed in the read loop below.
		out.writeInt(join.length);
		out.writeInt(7);
		out.write(join);
		// The viewer must be registered in the room before the summary opens, or the peak shown
		// would not be 1.
		waitFor(() -> server.chat.room("888888").size() == 1);
		mydata().edit().putString("id", "2001").putString("secret", "s2001k").commit();
		Intent intent = new Intent().putExtra("userType", 2).putExtra("roomid", "888888").putExtra("nickname", "主播小美");
		FinishLivingActivity a = Robolectric.buildActivity(FinishLivingActivity.class, intent).setup().get();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.end_living_attention).getVisibility());
		waitFor(() -> "1".equals(text(a, R.id.end_living_num)));
		// Only a few seconds pass in the test, so the time reads 00:00:0 followed by one digit.
		assertTrue(text(a, R.id.end_living_time).startsWith("00:00:0"));
		assertEquals(0L, StubServer.num(room.get("status")));
		DataInputStream in = new DataInputStream(viewer.getInputStream());
		int tid;
		byte[] body;
		// Frames of other types are read and dropped until a frame of type 28 arrives; its body is
		// kept for the checks below.
		do {
			body = new byte[in.readInt()];
			tid = in.readInt();
			in.readFully(body);
		} while (tid != 28);
		JSONObject ended = new JSONObject(new String(body, StandardCharsets.UTF_8));
		assertEquals("2001", ended.getString("suid"));
		assertEquals("1", ended.getString("maxonline"));
		assertEquals(text(a, R.id.end_living_time), ended.getString("onlinetime"));
		viewer.close();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void viewerFollowsTheAnchorOnceAndAFailureToasts() throws Exception {
		Intent intent = new Intent().putExtra("userType", 1).putExtra("anchorid", "2001").putExtra("maxonline", "3")
				.putExtra("onlinetime", "00:10:00");
		// A wrong token makes the follow request fail, which shows the failure toast.
		mydata().edit().putString("id", "1001").putString("secret", "wrong").commit();
		FinishLivingActivity a = Robolectric.buildActivity(FinishLivingActivity.class, intent).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.end_living_incom_layout).getVisibility());
		assertEquals("3", text(a, R.id.end_living_num));
		a.findViewById(R.id.end_living_attention).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("关注主播失败！", ShadowToast.getTextOfLatestToast());
		mydata().edit().putString("secret", "s1001k").commit();
		// A fresh activity built after the token is corrected starts with the unfollowed label.
		FinishLivingActivity b = Robolectric.buildActivity(FinishLivingActivity.class, intent).setup().get();
		Button follow = b.findViewById(R.id.end_living_attention);
		assertEquals("关注主播", follow.getText().toString());
		follow.performClick();
		waitFor(() -> "已关注".equals(follow.getText().toString()));
		// The second tap after the label changes must not add a row; the sleep gives any request
		// it sends time to reach the server before the count is checked.
		follow.performClick();
		Thread.sleep(300);
		List<Object> follows = (List<Object>) server.find("users", "id", 1001).get("follows");
		assertEquals(1, follows.size());
		// String.valueOf compares the stored id without depending on whether it is kept as a
		// number or as text.
		assertEquals("2001", String.valueOf(follows.get(0)));
	}
}
