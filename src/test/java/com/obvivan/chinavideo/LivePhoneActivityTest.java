/*
 * Drives LivePhoneActivity under Robolectric against the server that AppTest provides, covering
 * playback, room info, the audience strip, chat, the paid horn, following, sharing, closing and
 * control frames sent by the server. Each test opens room 888888 through open(), which waits until
 * the app's own socket has joined. Many tests then add raw peer sockets that speak the same frame
 * format, so they act as other viewers. The room controller and every peer socket sit in fields so
 * that leave() can tear them down after each test. Frames that a peer receives land in thread-safe
 * lists, which the tests poll with waitFor.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivan.chinavideo.db.GlobalData;
import com.obvivan.chinavideo.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The live room against the stand-in server: stream, room info, audience, chat socket, horn, follow, share, close. */
public class LivePhoneActivityTest extends AppTest {

	/**
	 * Controller of the activity under test. It is null until open() or a test builds one, and
	 * leave() checks it for that reason.
	 */
	private ActivityController<LivePhoneActivity> room;
	/**
	 * Every raw socket that peer() opens is kept here so leave() can close it. Closing it ends
	 * that socket's reader thread.
	 */
	private final List<Socket> peers = new ArrayList<>();

	/**
	 * Teardown runs only while the activity is still alive, because some tests destroy it
	 * themselves and destroying it twice would fail.
	 */
	@After
	public void leave() throws Exception {
		if (room != null && !room.get().isDestroyed()) {
			// the chat target is static: a tap on the screen sets it back to 所有人 for the next test
			room.get().findViewById(R.id.touch_view).performClick();
			// Walks the lifecycle down in order, so onPause, onStop and onDestroy run as they
			// would on a device.
			room.pause().stop().destroy();
		}
		// Closing each peer makes the pending readInt or readFully throw in its reader thread. The
		// thread then ends silently.
		for (Socket peer : peers) {
			peer.close();
		}
	}

	/** Opens room 888888 and waits until its socket has joined. */
	private LivePhoneActivity open() throws Exception {
		room = Robolectric.buildActivity(LivePhoneActivity.class, new Intent().putExtra("room_id", "888888")).setup();
		// Both conditions are needed. The server must count exactly one socket in the room, and
		// the online label must already start with "在线", so the room info has arrived before any
		// test reads views.
		waitFor(() -> server.chat.room("888888").size() == 1 && text(R.id.look_show_num).startsWith("在线"));
		return room.get();
	}

	private String text(int id) {
		return ((TextView) room.get().findViewById(id)).getText().toString();
	}

	/** A raw socket joined to room 888888 as the account with this openid; frames it gets go to the list as "tid json". */
	private OutputStream peer(String openid, final List<String> got) throws Exception {
		// Peers connect on loopback to the chat port that the test server reports.
		final Socket socket = new Socket("127.0.0.1", server.chat.port());
		peers.add(socket);
		// Reader thread: each frame is a 4-byte length, then a 4-byte tid, then that many body
		// bytes. For example, tid 2 with body {"text":"hi"} is stored as "2 {"text":"hi"}". Any
		// exception ends the loop, including the one that closing the socket causes.
		new Thread(() -> {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					byte[] body = new byte[in.readInt()];
					int tid = in.readInt();
					in.readFully(body);
					got.add(tid + " " + new String(body, "UTF-8"));
				}
			} catch (Exception e) {
				// closed
			}
		}).start();
		OutputStream out = socket.getOutputStream();
		// Sends the join frame as type 7. Tests then wait for the online count to rise before
		// relying on this peer.
		out.write(Utils.getBytes("{\"userid\":\"" + openid + "\",\"roomid\":\"888888\"}", 7));
		return out;
	}

	/**
	 * Types into the real input box and taps send, so the activity's own send checks apply to
	 * every line (interval, empty text, length and horn mode).
	 */
	private void say(String line) {
		((EditText) room.get().findViewById(R.id.content)).setText(line);
		room.get().findViewById(R.id.send_chat_msg_btn).performClick();
	}

	/**
	 * Builds each row through the adapter instead of reading the list's children, so rows that
	 * have not been laid out are still read.
	 */
	private List<String> chatLines() {
		ListView list = (ListView) room.get().findViewById(R.id.show_message_listview);
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			lines.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.chat_text)).getText().toString());
		}
		return lines;
	}

	@Test
	public void roomPlaysShowsInfoAndAudienceGrowsAndShrinks() throws Exception {
		login("1001");
		LivePhoneActivity activity = open();
		assertEquals(View.GONE, activity.findViewById(R.id.pre_player_image).getVisibility());
		assertEquals("主播小美", text(R.id.anchor_name));
		assertEquals("2001", text(R.id.userid));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_anchorfollow).getVisibility());
		// With only the app's socket in the room the count is 1, and the audience strip holds one
		// entry.
		waitFor(() -> text(R.id.look_show_num).equals("在线：1"));
		// The first child of players_listview is the group that holds one view per viewer.
		ViewGroup players = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.players_listview)).getChildAt(0);
		assertEquals(1, players.getChildCount());
		List<String> got = new CopyOnWriteArrayList<String>();
		peer("op1002", got);
		waitFor(() -> text(R.id.look_show_num).equals("在线：2") && players.getChildCount() == 2);
		assertTrue(chatLines().contains("观众小王 进入直播间"));
		// Closing the peer's socket makes the server drop it, so both the count and the strip fall
		// back to 1.
		peers.get(0).close();
		waitFor(() -> text(R.id.look_show_num).equals("在线：1") && players.getChildCount() == 1);
	}

	@Test
	public void twoSocketsInTheRoomSeeEachOthersLinesAndSendChecksTellWhy() throws Exception {
		login("1001");
		open();
		List<String> got = new CopyOnWriteArrayList<String>();
		OutputStream out = peer("op1002", got);
		waitFor(() -> text(R.id.look_show_num).equals("在线：2"));
		// chat_btn opens the chat input before say() fills it.
		room.get().findViewById(R.id.chat_btn).performClick();
		say("大家好");
		waitFor(() -> chatLines().contains("测试用户 对 所有人：大家好"));
		// The peer receives the app's line as a tid 2 frame that carries the text.
		waitFor(() -> got.stream().anyMatch(f -> f.startsWith("2 ") && f.contains("\"text\":\"大家好\"")));
		// A tid 2 frame sent by the peer is shown in the list as "sname 对 tname：text".
		out.write(Utils.getBytes("{\"sname\":\"观众小王\",\"suid\":\"1002\",\"tname\":\"所有人\",\"text\":\"你好\"}", 2));
		waitFor(() -> chatLines().contains("观众小王 对 所有人：你好"));
		// This is sent within three seconds of the previous line, so it is refused with the
		// interval toast.
		say("再说一句");
		assertEquals("发言间隔3秒", ShadowToast.getTextOfLatestToast());
		// Empty text produces its own toast.
		say("");
		assertEquals("说话不能为空哦", ShadowToast.getTextOfLatestToast());
		// Waits past the 3-second interval, so the next line is judged on its length alone.
		Thread.sleep(3100);
		// This line is 31 characters long, which the activity refuses as too long.
		say("这一句话说得太长了这一句话说得太长了这一句话说得太长了这一句话");
		assertEquals("您一次说的话太多了!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hornUsesTheFreeOneThenBeansAndRunsOnTheRunway() throws Exception {
		login("1001");
		open();
		List<String> got = new CopyOnWriteArrayList<String>();
		peer("op1002", got);
		CheckBox horn = (CheckBox) room.get().findViewById(R.id.danmu_btn);
		EditText content = (EditText) room.get().findViewById(R.id.content);
		// The hint depends on the server's answer, so the loop keeps toggling the horn box until
		// the hint shows one free horn. It unchecks the box first whenever the box is already
		// checked.
		waitFor(() -> {
			if (horn.isChecked()) {
				horn.performClick();
			}
			horn.performClick();
			return content.getHint().toString().equals("免费喇叭 X 1");
		});
		// The first horn uses the free one. The runway shows "name：text" and the server's horns
		// count drops to 0.
		say("喇叭一响");
		waitFor(() -> text(R.id.laba_run).equals("测试用户：喇叭一响"));
		assertEquals(View.VISIBLE, room.get().findViewById(R.id.laba_run).getVisibility());
		assertEquals(0L, server.find("users", "id", "1001").get("horns"));
		// With no free horn left, the hint switches to the bean price.
		waitFor(() -> content.getHint().toString().equals("喇叭5万乐币1次"));
		say("再响一次");
		// A paid horn reaches peers as a tid 42 frame, and the balance falls from 100000 to 50000.
		waitFor(() -> got.stream().anyMatch(f -> f.startsWith("42 ") && f.contains("再响一次")));
		assertEquals(50000L, server.find("users", "id", "1001").get("beans"));
		// Leaves only 100 beans, below the 50000 price, so the next horn fails and the balance
		// stays at 100.
		server.find("users", "id", "1001").put("beans", 100L);
		say("没钱了");
		waitFor(() -> "发送广播失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(100L, server.find("users", "id", "1001").get("beans"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void followNeedsLoginThenFollowsTheAnchor() throws Exception {
		// With no login, tapping follow starts LoginActivity.
		open();
		room.get().findViewById(R.id.bt_anchorfollow).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(room.get()).getNextStartedActivity().getComponent().getClassName());
		// The room is destroyed here so the next open() builds a fresh one after login. Because
		// room is reassigned, leave() only sees the last room.
		room.pause().stop().destroy();
		login("1001");
		open();
		room.get().findViewById(R.id.bt_anchorfollow).performClick();
		waitFor(() -> room.get().findViewById(R.id.bt_anchorfollow).getVisibility() == View.GONE);
		// The server records anchor 2001 in the user's follows list.
		assertEquals("[2001]", String.valueOf(server.find("users", "id", "1001").get("follows")));
		room.pause().stop().destroy();
		// A guards row that links user 1001 to anchor 2001 in this room must come back from the
		// room info as is_guard 1 after the room reopens.
		Map<String, Object> guard = new HashMap<>();
		guard.put("user_id", 1001L);
		guard.put("anchor_id", 2001L);
		guard.put("room_id", "888888");
		server.list("guards").add(guard);
		open();
		assertEquals(View.GONE, room.get().findViewById(R.id.bt_anchorfollow).getVisibility());
		assertEquals(1, GlobalData.getInstance(room.get()).mRoomInfo.is_guard);
	}

	@Test
	public void shareReachesTheShareStandInAndCloseAsksFirst() throws Exception {
		login("1001");
		open();
		room.get().findViewById(R.id.share_btn).performClick();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		// Closing asks first: the activity does not start finishing until the dialog's confirm
		// button is tapped.
		room.get().findViewById(R.id.living_close_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定结束观看直播吗？", ((TextView) confirm.findViewById(R.id.dia_msg_content)).getText().toString());
		assertFalse(room.get().isFinishing());
		confirm.findViewById(R.id.dia_msg_sure_btn).performClick();
		assertTrue(room.get().isFinishing());
	}

	@Test
	public void viewerTapOpensPrivateChatToThatViewer() throws Exception {
		login("1001");
		open();
		List<String> got = new CopyOnWriteArrayList<String>();
		peer("op1002", got);
		ViewGroup players = (ViewGroup) ((ViewGroup) room.get().findViewById(R.id.players_listview)).getChildAt(0);
		waitFor(() -> players.getChildCount() == 2);
		// Finds the strip entry named 观众小王, which is the peer's account. The loop never breaks, so
		// the last match wins.
		View viewer = null;
		for (int i = 0; i < players.getChildCount(); i++) {
			if (((TextView) players.getChildAt(i).findViewById(R.id.player_name)).getText().toString().equals("观众小王")) {
				viewer = players.getChildAt(i);
			}
		}
		viewer.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("观众小王", ((TextView) dialog.findViewById(R.id.a_n)).getText().toString());
		// s_btn in the viewer dialog makes that viewer the chat target, so the next line goes out
		// with tname set to them.
		dialog.findViewById(R.id.s_btn).performClick();
		say("悄悄话");
		waitFor(() -> got.stream().anyMatch(f -> f.startsWith("2 ") && f.contains("\"tname\":\"观众小王\"")));
	}

	@Test
	public void serverFramesKickDoubleLoginAndLiveEnded() throws Exception {
		login("1001");
		open();
		// A tid 4 frame with an empty body must make the room show the kick dialog.
		server.chat.broadcast("888888", 4, "{}");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && "您被踢出房间了！".equals(dialogText()));
		// A second socket joins as op1001, the same account the app is logged in as. This must
		// raise the double-login dialog.
		peer("op1001", new CopyOnWriteArrayList<String>());
		waitFor(() -> "您的账号重复登录了~".equals(dialogText()));
		// Confirming that dialog finishes the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.dia_msg_sure_btn).performClick();
		assertTrue(room.get().isFinishing());
		// A tid 28 frame ends the live show. Its fields pass to FinishLivingActivity as extras,
		// and maxonline is read from the server's room row, where the test expects "2".
		Map<String, Object> ended = new HashMap<>();
		ended.put("suid", "2001");
		ended.put("maxonline", String.valueOf(server.find("rooms", "id", "888888").get("maxonline")));
		ended.put("onlinetime", "00:42:10");
		server.chat.broadcast("888888", 28, ended);
		waitFor(() -> shadowOf(room.get()).peekNextStartedActivity() != null);
		Intent finish = shadowOf(room.get()).getNextStartedActivity();
		assertEquals(FinishLivingActivity.class.getName(), finish.getComponent().getClassName());
		assertEquals("2", finish.getStringExtra("maxonline"));
		assertEquals("00:42:10", finish.getStringExtra("onlinetime"));
	}

	private String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dia_msg_content)).getText().toString();
	}

	@Test
	public void roomNotLiveClosesIntoFinishLiving() throws Exception {
		// Status 0 makes the room not live, so the activity finishes by itself and passes the
		// anchor id on. The activity is built directly because open() would wait for a socket and
		// an online label.
		server.find("rooms", "id", "888888").put("status", 0L);
		room = Robolectric.buildActivity(LivePhoneActivity.class, new Intent().putExtra("room_id", "888888")).setup();
		waitFor(() -> room.get().isFinishing());
		Intent finish = shadowOf(room.get()).getNextStartedActivity();
		assertEquals(FinishLivingActivity.class.getName(), finish.getComponent().getClassName());
		assertEquals("2001", finish.getStringExtra("anchorid"));
	}
}
