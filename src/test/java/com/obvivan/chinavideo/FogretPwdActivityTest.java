/*
 * Checks the password-reset screen: requesting a code starts a countdown on the send button, the
 * code is read from the server's sms_codes table, and submitting it resets the password. The reset
 * returns the phone number to LoginActivity through an activity result, and the test then logs in
 * with it. A second test covers the empty-field, unbound-phone and wrong-code refusals.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class FogretPwdActivityTest extends AppTest {

	/**
	 * Assigned at the start of each test; fill and toastAfter both read it.
	 */
	private FogretPwdActivity a;

	private void fill(String phone, String code, String password) {
		((EditText) a.findViewById(R.id.phone_number)).setText(phone);
		((EditText) a.findViewById(R.id.yanzhengma)).setText(code);
		((EditText) a.findViewById(R.id.newpassword)).setText(password);
	}

	/**
	 * Resetting first keeps a toast from an earlier step from ending the wait.
	 */
	private String toastAfter(int id) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void codeCountdownResetAndTheNewPasswordLogsIn() throws Exception {
		a = Robolectric.buildActivity(FogretPwdActivity.class, new Intent()).setup().get();
		TextView send = a.findViewById(R.id.send_code);
		fill("13800000000", "", "");
		send.performClick();
		waitFor(() -> "180秒".equals(send.getText().toString()));
		// idleFor moves the main looper clock forward, so one simulated second drops the label
		// from 180 to 179 without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("179秒", send.getText().toString());
		// A further 180 seconds is past the end of the countdown, so the label goes back to its
		// resting text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
		assertEquals("获取验证码", send.getText().toString());
		String code = (String) server.find("sms_codes", "phone", "13800000000").get("code");
		fill("13800000000", code, "newpass");
		assertEquals("密码重置成功", toastAfter(R.id.sure));
		// Result code 20 and the username extra are exactly what is fed into LoginActivity below.
		assertEquals(20, shadowOf(a).getResultCode());
		Intent back = shadowOf(a).getResultIntent();
		assertEquals("13800000000", back.getStringExtra("username"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		login.findViewById(R.id.fogretpassword).performClick();
		// Returns the reset result to the login screen as the answer to the activity it started
		// from the forgot-password link, so the login form is filled from it.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), 20, back);
		login.findViewById(R.id.login_button).performClick();
		waitFor(login::isFinishing);
		// The phone is bound to account 1001, so a login with the new password stores that id.
		assertEquals("1001", mydata().getString("id", ""));
	}

	@Test
	public void wrongCodeAndEmptyFieldsAreRefused() throws Exception {
		a = Robolectric.buildActivity(FogretPwdActivity.class, new Intent()).setup().get();
		assertEquals("手机号不能为空", toastAfter(R.id.send_code));
		fill("13800000000", "", "newpass");
		assertEquals("还有信息没填", toastAfter(R.id.sure));
		fill("13812345678", "", "");
		assertEquals("该手机号未绑定账号", toastAfter(R.id.send_code));
		fill("13800000000", "", "");
		a.findViewById(R.id.send_code).performClick();
		waitFor(() -> server.find("sms_codes", "phone", "13800000000") != null);
		String code = (String) server.find("sms_codes", "phone", "13800000000").get("code");
		// Picks a code that cannot equal the real one, whatever the server generated.
		fill("13800000000", code.equals("000000") ? "111111" : "000000", "newpass");
		assertEquals("验证码错误", toastAfter(R.id.sure));
		// The password stays at its old value after the refused reset.
		assertEquals("123456", server.find("users", "id", 1001).get("password"));
	}
}
