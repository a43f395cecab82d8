package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvivan.chinavideo.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends AppTest {

	@Test
	public void launcherReachesHomeWithServerDown() throws Exception {
		server.stop();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
		waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
		Intent home = shadowOf(splash.get()).peekNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("0", home.getStringExtra("type"));
		assertEquals(Utils.SERVER, server.url());
	}
}
