package com.obvivan.chinavideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start on its host: launches SplashActivity as the launcher does, against the server
 * that -Dchinavideo.server names (default the loopback address), opens each screen it starts and
 * prints the screen it reaches. Left out of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.obvivan.chinavideo", SplashActivity.class.getName());
		Activity screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		for (int i = 0; i < 500; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				screen = Robolectric.buildActivity(type, next).setup().get();
				System.out.println("screen: " + screen.getClass().getSimpleName());
			}
		}
		System.out.println("reached: " + screen.getClass().getName());
	}
}
