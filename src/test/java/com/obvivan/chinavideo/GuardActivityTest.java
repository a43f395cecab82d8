/*
 * Checks opening a guard for an anchor, a paid action on the server. It covers a refusal for a low
 * balance, a success that charges the balance and adds one guards row, and a refusal on a repeat.
 * Each attempt builds a fresh GuardActivity and taps the open button straight away.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class GuardActivityTest extends AppTest {

	/**
	 * Returns right after the tap; the request is still running, so callers wait on the toast.
	 */
	private GuardActivity openAndTap() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuardActivity.class)
				.putExtra("anchor_id", "2001").putExtra("room_id", "888888");
		GuardActivity a = Robolectric.buildActivity(GuardActivity.class, intent).setup().get();
		a.findViewById(R.id.guard_open).performClick();
		return a;
	}

	@Test
	public void guardCostsBeansAndOpensOnce() throws Exception {
		mydata().edit().putString("login", "true").putString("id", "1001").putString("secret", "s1001k").commit();
		Map<String, Object> user = server.find("users", "id", 1001);
		// A balance of 100 is below the 20000 the guard costs, so no row is written.
		user.put("beans", 100L);
		openAndTap();
		waitFor(() -> "余额不足，开通守护需要20000乐币".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.list("guards").isEmpty());

		user.put("beans", 100000L);
		GuardActivity a = openAndTap();
		waitFor(() -> "开通守护成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		// The comparison relies on the row map printing its keys in this order.
		assertEquals("[{user_id=1001, anchor_id=2001, room_id=888888}]", server.list("guards").toString());
		// 100000 minus the 20000 cost leaves 80000.
		assertEquals(80000L, user.get("beans"));

		// A repeat for the same anchor is refused and the guard count stays at 1.
		openAndTap();
		waitFor(() -> "您已是该主播的守护".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.list("guards").size());
	}
}
