package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvivan.chinavideo.util.Utils;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

public class SplashActivityTest extends AppTest {

	@Test
	public void launcherReachesHomeWithServerDown() throws Exception {
		// With the server stopped, home is still started with type "0", and the app's server
		// constant must still equal the fixture's url.
		server.stop();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
		waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
		Intent home = shadowOf(splash.get()).peekNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("0", home.getStringExtra("type"));
		assertEquals(Utils.SERVER, server.url());
	}

	@Test
	public void launcherStoresPushTokenLoadsServersPictureAndGoesHome() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
		waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
		assertEquals(XGPushConfig.getToken(RuntimeEnvironment.getApplication()), mydata().getString("device_token", null));
		// url is private, so reflection reads the splash picture address loaded from the first
		// splash row.
		Field url = SplashActivity.class.getDeclaredField("url");
		url.setAccessible(true);
		assertEquals(server.list("splash").get(0).get("img"), url.get(splash.get()));
		Intent home = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("888888", home.getStringExtra("room_id"));
		assertTrue(pushRegistered());
	}

	/**
	 * True once XGPushManager.registerPush has run, unless unregisterPush ran after it.
	 */
	private static boolean pushRegistered() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("xg_stub", Context.MODE_PRIVATE).getBoolean("registered", false);
	}

	@Test
	public void pushTurnedOffInSettingsStaysOffAtTheNextStart() throws Exception {
		// "0" is what the settings switch stores on its second confirm.
		mydata().edit().putString("is_closemsg", "0").commit();
		Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		assertFalse(pushRegistered());
	}

	@Test
	public void linkOpensThatRoomInstead() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.url() + "/live?roomid=888888"));
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, link).setup();
		Intent room = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(LivePhoneActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("888888", room.getStringExtra("room_id"));
		// The room opens during setup without any wait, and the splash finishes at once.
		assertTrue(splash.get().isFinishing());
		// For 3 seconds after that nothing else is started, so a room link does not also lead home
		// later.
		long end = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		// a link with no room goes home
		Intent noRoom = new Intent(Intent.ACTION_VIEW, Uri.parse(server.url() + "/live"));
		ActivityController<SplashActivity> other = Robolectric.buildActivity(SplashActivity.class, noRoom).setup();
		waitFor(() -> shadowOf(other.get()).peekNextStartedActivity() != null);
		assertEquals(MainTabActivity.class.getName(), shadowOf(other.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
