/*
 * Drives the daily sign-in screen for logged-in user 1001, whose server row must already hold 10
 * signed days with tier 1 claimed, then claims tier 2 once and checks that repeat or early taps
 * change nothing.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class QianDaoActivityTest extends AppTest {

	@Test
	public void showsDaysAndTiersClaimsOnceAndRefusesAgain() throws Exception {
		mydata().edit().putString("login", "true").putString("id", "1001").putString("secret", "s1001k").commit();
		QianDaoActivity a = Robolectric.buildActivity(QianDaoActivity.class, new Intent()).setup().get();
		waitFor(() -> "10".equals(((TextView) a.findViewById(R.id.qiandao_totalday)).getText().toString()));
		Button tier1 = a.findViewById(R.id.qiandao_linqu1), tier2 = a.findViewById(R.id.qiandao_linqu2);
		assertEquals("已领取", tier1.getText().toString());
		assertEquals("领取", tier2.getText().toString());
		assertEquals(View.VISIBLE, tier2.getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.qiandao_linqu3).getVisibility());
		Map<String, Object> user = server.find("users", "id", 1001);
		tier2.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		// Tier 2 needs 8 days and gives 300 beans (TIER_DAYS and TIER_BEANS in AccountApi), so 10
		// days qualifies and 100000 becomes 100300.
		assertEquals(100300L, user.get("beans"));
		assertTrue(((List<?>) user.get("has_rewarded")).contains("2"));
		assertEquals("已领取", tier2.getText().toString());
		ShadowToast.reset();
		tier2.performClick();
		// performClick runs the listener even on an invisible view, so the screen itself must
		// refuse tier 3, which needs 15 days.
		a.findViewById(R.id.qiandao_linqu3).performClick();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals(100300L, user.get("beans"));
	}
}
