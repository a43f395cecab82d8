/*
 * Runs the profile screen under Robolectric against the server fixture inherited from AppTest, and
 * checks what each kind of profile shows and what its buttons start. Every test opens the screen
 * through open(), which returns only once the loading view is gone, so later checks read loaded
 * data. Some tests change rows in server tables between two opens to show that the second open
 * reads fresh data. Photo checks read the shared album list that MyPhotoAlbumActivityTest.album()
 * exposes, and tapped rows are checked through the intent the activity starts next.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.chinavideo.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class FileActivityTest extends AppTest {

	/**
	 * setup() runs the whole create, start and resume sequence with the id passed as the "id"
	 * extra, and the wait blocks until the activity hides file_loading; the unknown-id test shows
	 * this also happens when loading fails and the screen closes.
	 */
	private FileActivity open(String id) throws Exception {
		FileActivity a = Robolectric.buildActivity(FileActivity.class, new Intent().putExtra("id", id)).setup().get();
		waitFor(() -> a.findViewById(R.id.file_loading).getVisibility() == View.GONE);
		return a;
	}

	/**
	 * Casts without checking, so an id that is not a TextView throws ClassCastException in the
	 * calling test.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void anchorProfileShowsLiveStateAndFollows() throws Exception {
		// Logging in first is what lets the later follow request succeed;
		// followRefusedWithoutAccount covers the same tap without an account.
		login("1001");
		FileActivity a = open("2001");
		assertEquals(View.VISIBLE, a.findViewById(R.id.anchor_file_linearlayout).getVisibility());
		assertEquals("主播小美", text(a, R.id.file_anchor_name));
		assertEquals("正在直播", text(a, R.id.is_kaibo));
		assertEquals("关注", text(a, R.id.is_guanzhu));
		assertEquals("相册", ((ViewPager) a.findViewById(R.id.file_viewpager)).getAdapter().getPageTitle(1));
		a.findViewById(R.id.is_guanzhu).performClick();
		// The follow runs asynchronously, so the label is polled until it changes instead of being
		// read right after the click.
		waitFor(() -> "已关注".equals(text(a, R.id.is_guanzhu)));
		assertEquals("关注成功！", ShadowToast.getTextOfLatestToast());
		// The follows list holds Long values, so contains(2001L) matches but contains(2001) would
		// not.
		assertTrue(((List<?>) server.find("users", "id", 1001).get("follows")).contains(2001L));
		// the profile now says followed; an ended live says not live
		server.find("rooms", "id", "888888").put("status", 0L);
		FileActivity again = open("2001");
		assertEquals("已关注", text(again, R.id.is_guanzhu));
		assertEquals("未开播", text(again, R.id.is_kaibo));
	}

	@Test
	public void followRefusedWithoutAccount() throws Exception {
		FileActivity a = open("2001");
		a.findViewById(R.id.is_guanzhu).performClick();
		waitFor(() -> "关注失败，请重新尝试！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("关注", text(a, R.id.is_guanzhu));
	}

	@Test
	public void userProfileShowsDetails() throws Exception {
		FileActivity a = open("1001");
		assertEquals(View.VISIBLE, a.findViewById(R.id.user_file_linearlayout).getVisibility());
		assertEquals("测试用户", text(a, R.id.user_file_name));
		assertEquals("男", text(a, R.id.user_file_xingbie));
		assertEquals("北京", text(a, R.id.user_file_diqu));
		assertEquals("1001", text(a, R.id.user_file_user_id));
		// The cost-level image gets its state as a drawable level, so the level number is compared
		// instead of a resource id.
		assertEquals(3, ((ImageView) a.findViewById(R.id.user_file_cfdj)).getDrawable().getLevel());
		assertEquals(View.VISIBLE, a.findViewById(R.id.user_vip_lv_rl).getVisibility());
		// registration asks neither gender nor area, so a new account shows the app's 未知
		String id = new JSONObject(Utils.register("newbie", "abc123")).getJSONObject("data").getString("id");
		FileActivity registered = open(id);
		assertEquals("未知", text(registered, R.id.user_file_xingbie));
		assertEquals("未知", text(registered, R.id.user_file_diqu));
	}

	@Test
	public void anchorAlbumTabShowsPhotosAndALoggedInLikeCounts() throws Exception {
		FileActivity a = open("2001");
		((ViewPager) a.findViewById(R.id.file_viewpager)).setCurrentItem(1);
		// album() is a static list shared with the album screen's test, and it fills only after
		// the album request returns, hence the wait.
		waitFor(() -> MyPhotoAlbumActivityTest.album().size() == 2);
		assertEquals(View.GONE, a.findViewById(R.id.anchorphoto_empty).getVisibility());
		GridView wall = a.findViewById(R.id.anchorphoto_wall);
		// Position 1 is the second photo, so the details screen started below reads "2/2".
		wall.performItemClick(null, 1, 1);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("image_position", -1));
		assertEquals("2001", intent.getStringExtra("anchorID"));
		assertFalse(intent.getBooleanExtra("isMine", true));
		ImageDetailsActivity details = Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get();
		assertEquals("2/2", text(details, R.id.tv_showphotocount));
		assertEquals("1", text(details, R.id.tv_showlike));
		// A like with no login starts LoginActivity rather than sending a request.
		details.findViewById(R.id.imageView_photo_like).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		login("1001");
		details.findViewById(R.id.imageView_photo_like).performClick();
		waitFor(() -> "2".equals(text(details, R.id.tv_showlike)));
		// The existing liker stays first and the new liker is appended after it.
		assertEquals(Arrays.asList(1002L, 1001L), server.find("photos", "id", 4).get("likers"));
		// an anchor with no photo on the server
		server.list("photos").removeIf(row -> row.get("user_id").equals(2001L));
		FileActivity empty = open("2001");
		waitFor(() -> empty.findViewById(R.id.anchorphoto_empty).getVisibility() == View.VISIBLE);
		// The list is emptied by the new load, so a zero size means the empty result replaced the
		// earlier two photos.
		assertEquals(0, MyPhotoAlbumActivityTest.album().size());
	}

	@Test
	public void unknownIdToastsAndCloses() throws Exception {
		FileActivity a = open("999");
		assertEquals("获取主播信息失败", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void fileFragmentRowsOpenAnchorInfoAndLiveRoom() throws Exception {
		FileActivity a = open("2001");
		// Runs work posted to the main looper so the fragment rows hold their data before they are
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("888888", text(a, R.id.file_room_id));
		a.findViewById(R.id.zhubo_file_rl).performClick();
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(AnchorMsgActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("2001", info.getStringExtra("id"));
		AnchorMsgActivity msg = Robolectric.buildActivity(AnchorMsgActivity.class, info).setup().get();
		assertEquals("主播小美", text(msg, R.id.anchormsg_nickname));
		assertEquals("ID：2001", text(msg, R.id.anchormsg_id));
		assertEquals("账号：anchor", text(msg, R.id.anchormsg_username));
		assertEquals(1, ((ImageView) msg.findViewById(R.id.anchormsg_cost_level)).getDrawable().getLevel());
		assertEquals(12, ((ImageView) msg.findViewById(R.id.anchormsg_received_level)).getDrawable().getLevel());
		// The back button in the info screen's title bar closes only that screen; the profile
		// stays open for the room row tap below.
		msg.findViewById(R.id.title_back).performClick();
		assertTrue(msg.isFinishing());
		a.findViewById(R.id.rl_anchor_room).performClick();
		Intent room = shadowOf(a).getNextStartedActivity();
		assertEquals(LivePhoneActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("888888", room.getStringExtra("room_id"));
	}
}
