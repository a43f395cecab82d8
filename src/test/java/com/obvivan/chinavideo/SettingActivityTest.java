/*
 * Tests the settings screen for logged-in user 1001: logging out, the push switch, the clear-cache
 * dialog, and the about and feedback screens it opens. Each test seeds the app's preferences
 * through open() before the activity is built, so they are in place when it is created.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SettingActivityTest extends AppTest {

	private SettingActivity open() {
		mydata().edit().putString("login", "true").putString("id", "1001").putString("secret", "s1001k")
				.putString("user_type", "user").commit();
		return Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
	}

	@Test
	public void logoutStoresANewGuestAccount() throws Exception {
		SettingActivity a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.back_login).getVisibility());
		a.findViewById(R.id.back_login).performClick();
		waitFor(a::isFinishing);
		// Logging out finishes the screen with result code 20 for its caller.
		assertEquals(20, shadowOf(a).getResultCode());
		assertEquals("false", mydata().getString("login", ""));
		// user_type is kept as an empty string, since the default "x" would come back if the key
		// were gone.
		assertEquals("", mydata().getString("user_type", "x"));
		// Logout fetches a new guest account from the server, and its secret and openkey are what
		// the app now stores.
		Map<String, Object> guest = server.find("users", "id", mydata().getString("id", ""));
		assertEquals("guest", guest.get("user_type"));
		assertEquals(guest.get("secret"), mydata().getString("secret", ""));
		assertEquals(guest.get("openkey"), mydata().getString("openkey", ""));
		// A fresh settings screen for the guest does not show the logout row.
		assertFalse(Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get()
				.findViewById(R.id.back_login).isShown());
	}

	@Test
	public void pushSwitchCacheFeedbackAndAbout() throws Exception {
		SettingActivity a = open();
		// The switch asks for confirmation first, and the value changes only on the confirm
		// button: unset becomes "1", and the second round stores "0", which SplashActivityTest
		// shows keeps push unregistered at the next start.
		a.findViewById(R.id.main_myslipswitch).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("打开消息提醒", ((TextView) confirm.findViewById(R.id.moneynotenoth_title)).getText().toString());
		assertEquals("", mydata().getString("is_closemsg", ""));
		confirm.findViewById(R.id.queding).performClick();
		assertEquals("1", mydata().getString("is_closemsg", ""));
		a.findViewById(R.id.main_myslipswitch).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		assertEquals("0", mydata().getString("is_closemsg", ""));
		a.findViewById(R.id.qingkonghuancun_rl).performClick();
		Dialog cache = ShadowDialog.getLatestDialog();
		assertTrue(cache.isShowing());
		cache.findViewById(R.id.quxiao).performClick();
		assertFalse(cache.isShowing());
		a.findViewById(R.id.about_rl).performClick();
		Intent about = shadowOf(a).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertTrue(((TextView) page.findViewById(R.id.about_version)).getText().toString()
				.startsWith(page.getString(R.string.app_name)));
		a.findViewById(R.id.feedback_rl).performClick();
		Intent feedback = shadowOf(a).getNextStartedActivity();
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
		// An empty send is stopped with a toast.
		f.findViewById(R.id.feedback_send).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.feedback_content)).setText("画面有点卡");
		f.findViewById(R.id.feedback_send).performClick();
		waitFor(f::isFinishing);
		// get(0) assumes this is the only feedback row in the store; user_id comes from the user
		// the server finds for the request's login.
		Map<String, Object> row = server.list("feedback").get(0);
		assertEquals("画面有点卡", row.get("content"));
		assertEquals(1001L, row.get("user_id"));
	}
}
