/*
 * Exercises LoginActivity and RegisterActivity against the test server. A good login fills the
 * preferences that mydata() reads, sends a broadcast and returns result 20, while refusals and
 * network loss show toasts. The icons and links start their screens, and a registration's result
 * intent fills the login form. The static login helper builds a fresh activity on each call, so
 * every attempt starts from an empty form.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class LoginActivityTest extends AppTest {

	/** Fills the form, taps 登录 and waits for a toast. */
	static LoginActivity login(String name, String password) throws Exception {
		// setup() runs create, start and resume, so the views exist before the form is filled.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		((EditText) a.findViewById(R.id.login_username)).setText(name);
		((EditText) a.findViewById(R.id.login_pwd)).setText(password);
		a.findViewById(R.id.login_button).performClick();
		// Any toast ends the wait. Callers that expect a second toast therefore call
		// ShadowToast.reset() first, or the earlier toast would end the wait at once.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	@Test
	public void loginStoresAccountSignsTodayAndReturns20() throws Exception {
		LoginActivity a = login("test", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(20, shadowOf(a).getResultCode());
		// A successful login sends a broadcast with this action to the application.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "cn.com.chinavideo.GET_STEATH".equals(i.getAction())));
		assertEquals("true", mydata().getString("login", ""));
		assertEquals("1001", mydata().getString("id", ""));
		assertEquals("s1001k", mydata().getString("secret", ""));
		assertEquals("100000", mydata().getString("beans", ""));
		assertEquals("测试用户", mydata().getString("nickname", ""));
		assertEquals("3", mydata().getString("rlevel", ""));
		// The login also signs the day on the server, moving the seed's signed_days to 11. This is
		// awaited because it may land after the login toast.
		Map<String, Object> user = server.find("users", "id", 1001);
		waitFor(() -> (Long) user.get("signed_days") == 11);
	}

	@Test
	public void refusalsShowTheirTextAndAFailureAfterOneShowsNoOldText() throws Exception {
		LoginActivity a = login("", "123456");
		assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		a = login("test", "wrong");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("", mydata().getString("login", ""));
		// With the server stopped, the next login fails at the network level and shows the network
		// toast.
		server.stop();
		ShadowToast.reset();
		login("test", "123456");
		assertEquals("网络条件差,请检查网络！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wechatAndQqReachTheirStandIns() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		a.findViewById(R.id.icon_qq_login).performClick();
		// The first icon opens no dialog. The second toasts that its client is not installed.
		assertNull(ShadowDialog.getLatestDialog());
		a.findViewById(R.id.icon_weixin_login).performClick();
		assertEquals("没有安装微信客户端！", ShadowToast.getTextOfLatestToast());
		// the app's own WeChat answer with no ids is a failed login, not a crash
		ShadowToast.reset();
		a.sendBroadcast(new Intent("action"));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络条件差,请检查网络！", ShadowToast.getTextOfLatestToast());
		// regist_btn starts RegisterActivity and fogretpassword starts FogretPwdActivity.
		a.findViewById(R.id.regist_btn).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.fogretpassword).performClick();
		assertEquals(FogretPwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerReturnsTheNewAccountToTheLoginForm() throws Exception {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
		((EditText) r.findViewById(R.id.register_username)).setText("test");
		((EditText) r.findViewById(R.id.register_pwd)).setText("abc123");
		// "test" already exists on the server, so registration is refused with its toast.
		r.findViewById(R.id.register_button).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.register_username)).setText("newbie");
		r.findViewById(R.id.register_button).performClick();
		// A free name finishes RegisterActivity with result 20.
		waitFor(r::isFinishing);
		assertEquals(20, shadowOf(r).getResultCode());
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		a.findViewById(R.id.regist_btn).performClick();
		// Hands the register screen's result intent back to a fresh login form as the answer to
		// its regist_btn start. This is how the new username reaches the form.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 20, shadowOf(r).getResultIntent());
		assertEquals("newbie", ((EditText) a.findViewById(R.id.login_username)).getText().toString());
		a.findViewById(R.id.login_button).performClick();
		// Logging in as the new account stores a nickname equal to its username.
		waitFor(a::isFinishing);
		assertEquals("newbie", mydata().getString("nickname", ""));
	}
}
