/*
 * Drives MyCarActivity's mount list and shop. Each test writes a logged-in account into
 * preferences, waits for rows loaded from the server and compares them through rows(). The first
 * test turns riding off, picks a mount, renews an expired one and opens the shop. The second
 * starts from an account with no mount, where the shop grid comes first, and checks selection and
 * balance before a purchase.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class MyCarActivityTest extends AppTest {

	private MyCarActivity open(String id, String secret, String beans) {
		mydata().edit().putString("login", "true").putString("id", id).putString("secret", secret).putString("beans", beans).commit();
		return Robolectric.buildActivity(MyCarActivity.class).setup().get();
	}

	/** Each row: its days text and its button's text. */
	private static String rows(ListView list) {
		// The adapter is null until loading ends. The loop then yields "", so waitFor keeps
		// polling.
		ListAdapter adapter = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Rows are built from the adapter rather than read from the list, so every row is
			// seen.
			View row = adapter.getView(i, null, list);
			sb.append(i > 0 ? "|" : "").append(((TextView) row.findViewById(R.id.end_time)).getText())
					.append(' ').append(((TextView) row.findViewById(R.id.mycar_item_tv3)).getText());
		}
		return sb.toString();
	}

	private static void tapRow(ListView list, int i) {
		list.getAdapter().getView(i, null, list).findViewById(R.id.mycar_item_tv3).performClick();
	}

	@Test
	public void myCarsStatesEntryBoxSwitchRenewAndMore() throws Exception {
		// Removes the price of car 3 on the server, so its row must still render without a number.
		server.find("cars", "id", 3).remove("price");
		MyCarActivity a = open("1001", "s1001k", "100000");
		ListView list = a.findViewById(R.id.mycar_list);
		ImageView box = a.findViewById(R.id.mycar_checkbox);
		waitFor(() -> rows(list).equals("已过期 续费|还剩20天 续费|还剩5天 点击使用"));
		// a mount listed with no price keeps its row, with no number
		assertEquals("价格：/月", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.mycar_item_tv1)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.nocar_rl).getVisibility());

		// The first tap sets ride_status to 0 and shows zuojiaduigou. A second tap with no mount
		// chosen only toasts.
		box.performClick();
		waitFor(() -> shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.zuojiaduigou);
		assertEquals(0L, server.find("users", "id", 1001).get("ride_status"));
		box.performClick();
		assertEquals("请选择要使用的座驾", ShadowToast.getTextOfLatestToast());

		// Tapping row 2's button moves "点击使用" to row 1 and sets ride_status back to 1.
		tapRow(list, 2);
		waitFor(() -> rows(list).equals("已过期 续费|还剩20天 点击使用|还剩5天 续费"));
		assertEquals(1L, server.find("users", "id", 1001).get("ride_status"));
		assertEquals(R.drawable.xuanzhexianshi, shadowOf(box.getDrawable()).getCreatedFromResId());

		// Renewing the expired row buys 30 days and charges 100000 - 95000 = 5000 beans.
		tapRow(list, 0);
		waitFor(() -> rows(list).startsWith("还剩30天 点击使用|"));
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(95000L, server.find("users", "id", 1001).get("beans"));

		// more_car hides the list, shows the 4-item grid and retitles the page.
		a.findViewById(R.id.more_car).performClick();
		GridView grid = a.findViewById(R.id.mycar_grid);
		waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 4);
		assertEquals("座驾商城", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void noCarOpensShopAndBuyingChecksBalance() throws Exception {
		// Account 2001 owns no mount and has 5000 beans, so the grid shows without a tap.
		MyCarActivity a = open("2001", "s2001k", "5000");
		GridView grid = a.findViewById(R.id.mycar_grid);
		waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 4);
		View buy = a.findViewById(R.id.buy_car);
		buy.performClick();
		assertEquals("请选择座驾", ShadowToast.getTextOfLatestToast());

		// Item 1 costs more than 5000, so the not-enough dialog appears and the balance stays.
		grid.performItemClick(null, 1, 1);
		buy.performClick();
		TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.moneynotenoth_title);
		assertEquals("余额不足！", title.getText().toString());
		assertEquals(5000L, server.find("users", "id", 2001).get("beans"));

		// Buying item 0 leaves 5000 - 5000 = 0 beans and a single 30-day row, and it swaps the
		// grid back to the list.
		grid.performItemClick(null, 0, 0);
		buy.performClick();
		ListView list = a.findViewById(R.id.mycar_list);
		waitFor(() -> rows(list).equals("还剩30天 点击使用"));
		assertEquals(0L, StubServer.num(server.find("users", "id", 2001).get("beans")));
		assertTrue(list.getVisibility() == View.VISIBLE && grid.getVisibility() == View.GONE);
		a.findViewById(R.id.more_car).performClick();
		waitFor(() -> grid.getVisibility() == View.VISIBLE);
		assertEquals(4, grid.getAdapter().getCount());
	}
}
