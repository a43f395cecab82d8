package com.obvivan.chinavideo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.obvivan.chinavideo.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stand-in server runs in process on free ports and the app's
 * server setting points at it; pool threads are waited for by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0, 0);
		Utils.SERVER = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Logs a seed account in, as a login keeps it in mydata. */
	protected void login(String id) {
		Map<String, Object> user = server.find("users", "id", id);
		SharedPreferences.Editor edit = mydata().edit().putString("login", "true").putString("timestamp", "0");
		for (String key : new String[] { "id", "secret", "openid", "openkey", "nickname", "user_type", "beans" }) {
			edit.putString(key, String.valueOf(user.get(key)));
		}
		edit.commit();
	}

	protected static SharedPreferences mydata() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("mydata", Context.MODE_PRIVATE);
	}
}
