/*
 * Checks that MainTabActivity opens LivePhoneActivity with the given room_id when started with
 * type "1", and starts nothing when the type is "0".
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTabActivityTest extends AppTest {

	@Test
	public void pushOrLinkTypeOpensItsRoomAndTypeZeroStaysHome() {
		// This mirrors what a push or link carries: type "1" with a room id, which must reach the
		// room intent unchanged.
		Intent push = new Intent().putExtra("type", "1").putExtra("room_id", "888888");
		MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, push).setup().get();
		Intent room = shadowOf(home).getNextStartedActivity();
		assertEquals(LivePhoneActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("888888", room.getStringExtra("room_id"));
		Intent plain = new Intent().putExtra("type", "0").putExtra("room_id", "888888");
		assertNull(shadowOf(Robolectric.buildActivity(MainTabActivity.class, plain).setup().get()).getNextStartedActivity());
	}
}
