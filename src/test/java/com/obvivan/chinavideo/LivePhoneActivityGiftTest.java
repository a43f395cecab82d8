/*
 * Drives the gift panel of LivePhoneActivity, logged in as 1001 in room 888888. The tests check
 * the category tabs, the paged grids, the count picker and number box, and sends that charge beans
 * or red hearts or use the backpack. Each test builds the room through open(), and leave() tears
 * it down after the test. Helpers read the grids through their adapters instead of the laid-out
 * children, and the checks compare shared preferences, server table rows and the room's gift list.
 * Where the server's reply timing matters, the test replaces a server handler with one that waits
 * on latches.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivan.chinavideo.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/** The gift panel of the live room against the stand-in server. */
public class LivePhoneActivityGiftTest extends AppTest {

	/**
	 * Reassigned by each open(); tests that reopen the room destroy the old controller first, so
	 * leave() tears down only the newest one.
	 */
	private ActivityController<LivePhoneActivity> room;

	@After
	public void leave() {
		room.pause().stop().destroy();
	}

	/** Logs in as 1001, opens room 888888 and its gift panel. */
	private void open() throws Exception {
		login("1001");
		room = Robolectric.buildActivity(LivePhoneActivity.class, new Intent().putExtra("room_id", "888888")).setup();
		// The room counts as ready once the chat server has this viewer and the online label has
		// been filled; only then is the gift button tapped.
		waitFor(() -> server.chat.room("888888").size() == 1 && text(R.id.look_show_num).startsWith("在线"));
		room.get().findViewById(R.id.gift_btn).performClick();
		// The grids fill after the gift list loads, so the panel is ready once at least one cell
		// exists.
		waitFor(() -> !shown().isEmpty());
	}

	private View view(int id) {
		return room.get().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The pager's gift grids, page by page. */
	private List<GridView> grids() {
		ViewPager pager = (ViewPager) view(R.id.gift_viewpager);
		List<GridView> grids = new ArrayList<>();
		// The pager's children are its page grids, but child order need not match page order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			grids.add((GridView) pager.getChildAt(i));
		}
		// Sorting by left edge puts the grids in page order; left edges are small view
		// coordinates, so the subtraction does not overflow.
		grids.sort((a, b) -> a.getLeft() - b.getLeft());
		return grids;
	}

	/** Every cell the pager holds as "name price". */
	private List<String> shown() {
		List<String> cells = new ArrayList<>();
		for (GridView grid : grids()) {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				// Passing null as convertView inflates a fresh cell each time, which also reads
				// cells of pages that are off screen.
				View cell = grid.getAdapter().getView(i, null, grid);
				cells.add(((TextView) cell.findViewById(R.id.gift_name)).getText() + " "
						+ ((TextView) cell.findViewById(R.id.gift_price)).getText());
			}
		}
		return cells;
	}

	private void tap(String name) throws Exception {
		// The trailing space keeps a name from matching a longer name that starts with it.
		waitFor(() -> shown().stream().anyMatch(c -> c.startsWith(name + " ")));
		for (GridView grid : grids()) {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.gift_name)).getText().toString().equals(name)) {
					// The view is null and both position and id are the index; if no cell has the
					// name, the method returns without clicking.
					grid.performItemClick(null, i, i);
					return;
				}
			}
		}
	}

	private void tab(int index) {
		((ViewGroup) view(R.id.gitftitletext)).getChildAt(index).performClick();
	}

	/** Picks a line of the count list that the count field opens. */
	private void count(int line) {
		// An ACTION_UP touch at the origin is what makes the count field open its popup list.
		view(R.id.gift_num_edit).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The list is found in the newest popup window the application shows.
		ListView list = (ListView) org.robolectric.Shadows.shadowOf(room.get().getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.gift_num_listView);
		list.performItemClick(null, line, line);
	}

	private String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void panelShowsCategoriesPagesBalanceAndReceiverAndATapSelects() throws Exception {
		open();
		List<String> tabs = new ArrayList<>();
		for (int i = 0; i < ((ViewGroup) view(R.id.gitftitletext)).getChildCount(); i++) {
			tabs.add(((TextView) ((ViewGroup) view(R.id.gitftitletext)).getChildAt(i)).getText().toString());
		}
		assertEquals("[热门, 豪华, 守护]", tabs.toString());
		assertEquals(2, ((ViewPager) view(R.id.gift_viewpager)).getAdapter().getCount());
		assertEquals(2, ((ViewGroup) view(R.id.viewGroup)).getChildCount());
		// The first page holds 8 cells, so the nine gifts listed next run onto a second page.
		assertEquals(8, grids().get(0).getAdapter().getCount());
		assertEquals("[红豆 0, 玫瑰 10, 啤酒 20, 棒棒糖 50, 么么哒 99, 巧克力 100, 香水 500, 钻戒 1000, 蛋糕 2000]", shown().toString());
		assertEquals("100000", text(R.id.balance_text));
		assertEquals("主播小美", text(R.id.send_gift_to));
		tap("玫瑰");
		// A tap writes the chosen gift's fields into local preferences, and these lines pin the
		// keys and values it writes.
		assertEquals("1", mydata().getString("1001", ""));
		assertEquals("10", mydata().getString("giftprice", ""));
		assertEquals("g1.png", mydata().getString("gifticon", ""));
		assertEquals("0", mydata().getString("0", ""));
		tab(1);
		// The luxury tab's gifts fit on one page, so the page-indicator group shrinks to one
		// child.
		waitFor(() -> shown().toString().equals("[跑车 5万, 游艇 20万]"));
		assertEquals(1, ((ViewGroup) view(R.id.viewGroup)).getChildCount());
	}

	@Test
	public void countListSetsTheCountAndTheNumberBoxChecksWhatIsTyped() throws Exception {
		open();
		count(3);
		assertEquals("10", text(R.id.gift_num_edit));
		count(8);
		assertEquals("1314", text(R.id.gift_num_edit));
		count(0);
		assertEquals(View.GONE, view(R.id.layout_gift_rl).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.gift_num_input_rl).getVisibility());
		EditText box = (EditText) view(R.id.edit_shuru_num);
		// Each pair is the typed text and the toast it gets: empty, too large, and zero.
		String[][] typed = { { "", "请输入数目" }, { "123456", "数目过大" }, { "0", "您输入的数目不合理" } };
		for (String[] t : typed) {
			box.setText(t[0]);
			view(R.id.num_input_sure).performClick();
			assertEquals(t[1], ShadowToast.getTextOfLatestToast());
		}
		// Refused entries leave the count that was set before.
		assertEquals("1314", text(R.id.gift_num_edit));
		box.setText("66");
		view(R.id.num_input_sure).performClick();
		assertEquals("66", text(R.id.gift_num_edit));
		assertEquals(View.VISIBLE, view(R.id.layout_gift_rl).getVisibility());
		assertEquals(View.GONE, view(R.id.gift_num_input_rl).getVisibility());
	}

	/** The keyboard is reported shown for every view. */
	@Implements(InputMethodManager.class)
	public static class KeyboardShown extends ShadowInputMethodManager {
		@Implementation
		@Override
		protected boolean isActive(View view) {
			return true;
		}
	}

	@Test
	@Config(shadows = KeyboardShown.class)
	public void otherCountOpensTheNumberBoxWhileTheKeyboardIsShown() throws Exception {
		open();
		count(0);
		assertEquals(View.VISIBLE, view(R.id.gift_num_input_rl).getVisibility());
	}

	@Test
	public void sendTakesTheBeansShowsTheBalanceAndTheRoomSeesTheGift() throws Exception {
		open();
		tap("玫瑰");
		count(3);
		view(R.id.send_gift).performClick();
		// Ten roses at 10 each cost 100, so 100000 drops to 99900 and the anchor receives 100.
		waitFor(() -> text(R.id.balance_text).equals("99900"));
		assertEquals(99900L, server.find("users", "id", "1001").get("beans"));
		assertEquals(100L, server.find("users", "id", "2001").get("received_beans"));
		ListView rows = (ListView) view(R.id.show_gift_listView);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		// The row comes from the room's gift list, so it shows that the send reached the room.
		assertEquals("测试用户 送 玫瑰", ((TextView) row.findViewById(R.id.gift_sender)).getText().toString());
		assertEquals("x10", ((TextView) row.findViewById(R.id.gift_count)).getText().toString());
	}

	@Test
	public void notEnoughBeansIsRefusedByThePanelAndByTheServer() throws Exception {
		open();
		tab(1);
		tap("游艇");
		count(0);
		((EditText) view(R.id.edit_shuru_num)).setText("99999");
		view(R.id.num_input_sure).performClick();
		view(R.id.send_gift).performClick();
		assertEquals("余额不足！", dialogText(R.id.moneynotenoth_title));
		// The balance is lowered only on the server, so the panel's own check passes and the
		// server's refusal is what shows the toast.
		server.find("users", "id", "1001").put("beans", 5L);
		tap("跑车");
		count(1);
		view(R.id.send_gift).performClick();
		waitFor(() -> "余额不足！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5L, server.find("users", "id", "1001").get("beans"));
	}

	@Test
	public void guardOnlyGiftsAreForGuards() throws Exception {
		open();
		tab(2);
		tap("守护之心");
		view(R.id.send_gift).performClick();
		assertEquals("您不是守护，不能赠专属礼物！", dialogText(R.id.moneynotenoth_title));
		// Calling the send directly shows the server refuses a non-guard too, not only the panel.
		assertTrue(Utils.send_present("1001", "s1001k", "2001", "1702", "1", "888888", "0", 1).contains("您不是守护"));
		// The room is torn down before the guard row is added so the reopened panel loads with
		// guard status.
		room.pause().stop().destroy();
		Map<String, Object> guard = new HashMap<>();
		guard.put("user_id", 1001L);
		guard.put("anchor_id", 2001L);
		guard.put("room_id", "888888");
		server.list("guards").add(guard);
		open();
		tab(2);
		tap("守护之心");
		view(R.id.send_gift).performClick();
		waitFor(() -> text(R.id.balance_text).equals("99900"));
	}

	@Test
	public void heartsGoThroughTheirOwnCallAndTheCountComesBack() throws Exception {
		open();
		// The red-heart label stays empty until a heart gift is sent.
		assertEquals("", text(R.id.hongdou_num));
		tap("红豆");
		count(2);
		view(R.id.send_gift).performClick();
		waitFor(() -> text(R.id.hongdou_num).equals("红豆：25"));
		assertEquals(25L, server.find("users", "id", "1001").get("hearts"));
		// Hearts go through their own request: the server stores 25 hearts and the bean balance is
		// unchanged.
		assertEquals(100000L, server.find("users", "id", "1001").get("beans"));
	}

	@Test
	public void aBackpackLoadedAfterACategoryTapStaysOutOfThatCategory() throws Exception {
		open();
		CountDownLatch tapped = new CountDownLatch(1), answered = new CountDownLatch(1);
		// The replaced backpack handler blocks until the tab is tapped, so its answer arrives
		// after the category change.
		server.on("backpack", (p, body) -> {
			tapped.await();
			answered.countDown();
			Map<String, Object> item = new HashMap<>();
			item.put("gift_id", "4");
			item.put("name", "棒棒糖");
			item.put("num", "2");
			item.put("icon", "g4.png");
			return StubServer.ok(Collections.singletonList(item));
		});
		view(R.id.cangku_title).performClick();
		tab(1);
		tapped.countDown();
		waitFor(() -> answered.getCount() == 0);
		// Twenty-five rounds of real sleep and looper idling give the late reply time to be posted
		// and run on the main thread.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// The late backpack reply must not replace the luxury tab's content.
		assertEquals("[跑车 5万, 游艇 20万]", shown().toString());
	}

	@Test
	public void backpackSendsFromItsCountAndAGiftPackOpensIntoIt() throws Exception {
		open();
		view(R.id.cangku_title).performClick();
		// In the backpack the second field is the count held, not a price.
		waitFor(() -> shown().toString().equals("[棒棒糖 2, 幸运礼包 1]"));
		tap("棒棒糖");
		count(2);
		view(R.id.send_gift).performClick();
		// Asking for more than is held is refused with a toast.
		waitFor(() -> "背包里的礼物不够".equals(ShadowToast.getTextOfLatestToast()));
		count(1);
		view(R.id.send_gift).performClick();
		// Sending one leaves 2 − 1 = 1, and no beans are charged.
		waitFor(() -> shown().toString().equals("[棒棒糖 1, 幸运礼包 1]"));
		assertEquals(100000L, server.find("users", "id", "1001").get("beans"));
		tap("幸运礼包");
		// Picking a gift pack relabels the send button so it opens the pack.
		assertEquals("打开", text(R.id.send_gift));
		view(R.id.send_gift).performClick();
		assertEquals("是否打开礼包?", dialogText(R.id.TextView_showText));
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_sure).performClick();
		waitFor(() -> shown().toString().equals("[棒棒糖 1, 玫瑰 5, 红豆 10]"));
		// Opening the pack adds its contents to the backpack and removes the pack.
		assertEquals("打开幸运礼包，获得 玫瑰 X 5 红豆 X 10", dialogText(R.id.text_shouchongtips));
		// the next room's panel opens on the store again
		room.pause().stop().destroy();
		open();
		tap("玫瑰");
		// A store tap writes this key back to "0", as in the first panel test.
		assertEquals("0", mydata().getString("0", ""));
	}
}
