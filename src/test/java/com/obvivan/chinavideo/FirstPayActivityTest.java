/*
 * Checks the first-recharge bonus screen, whose two tier buttons each answer with a tip dialog.
 * The text depends on login state, on the amount the server has recorded as recharged, and on
 * whether the bonus was already claimed. Confirming the dialog starts login or recharge, depending
 * on why the claim was refused.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.obvivan.chinavideo.rechargecenter.RechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FirstPayActivityTest extends AppTest {

	/** Taps the button and returns the tip dialog's title and text. */
	private static String tip(FirstPayActivity a, int button) throws Exception {
		// The dialog shown before the tap is kept so the wait ends only when a different dialog
		// instance appears.
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(button).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		Dialog d = ShadowDialog.getLatestDialog();
		// Title and message are joined with one space, which is the form the assertions compare
		// against.
		return ((TextView) d.findViewById(R.id.shouchongTitle)).getText() + " "
				+ ((TextView) d.findViewById(R.id.text_shouchongtips)).getText();
	}

	private static void confirm() {
		// Only the most recent dialog is confirmed, which is why the login redirect follows the
		// second of two taps.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_shouchongsussessSure).performClick();
	}

	@Test
	public void loggedOutTiersAskForLogin() throws Exception {
		FirstPayActivity a = Robolectric.buildActivity(FirstPayActivity.class).setup().get();
		assertEquals("提示 您账号尚未登录，请先登陆", tip(a, R.id.bt_shouchong_1000));
		assertEquals("提示 您账号尚未登录，请先登陆", tip(a, R.id.bt_shouchong_350));
		confirm();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tiersFollowWhatTheUserRecharged() throws Exception {
		mydata().edit().putString("login", "true").putString("id", "1001").putString("secret", "s1001k").commit();
		FirstPayActivity a = Robolectric.buildActivity(FirstPayActivity.class).setup().get();
		assertEquals("提示 您还没有充值，充值满10元即可领取350礼包", tip(a, R.id.bt_shouchong_350));
		confirm();
		assertEquals(RechargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// A recharge of 20 is below the 30 the 1000 tier needs but meets the 10 the 350 tier
		// needs, so the two taps below get different answers.
		server.find("users", "id", 1001).put("recharged", 20L);
		assertEquals("提示 您已充值20元，满30元才能领取1000礼包", tip(a, R.id.bt_shouchong_1000));
		assertEquals("恭喜您！ 您已领取350礼包，350乐币已到账", tip(a, R.id.bt_shouchong_350));
		// The claim adds 350 to the starting balance of 100000, giving 100350.
		assertEquals(100350L, server.find("users", "id", 1001).get("beans"));
		assertEquals("提示 您已经领取过350礼包", tip(a, R.id.bt_shouchong_350));

		// A stale token gets the please-log-in reply even though the local login flag is still
		// set.
		mydata().edit().putString("secret", "stale").commit();
		assertEquals("提示 请先登录", tip(a, R.id.bt_shouchong_1000));
	}
}
