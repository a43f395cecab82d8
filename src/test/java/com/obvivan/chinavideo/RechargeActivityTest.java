/*
 * Picks 50 and the UNICOM card type on the recharge screen, then checks that Next starts the card
 * input screen with those choices as the cardType and chargeMoney extras.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvivan.chinavideo.rechargecenter.MobileCardInputActivity;
import com.obvivan.chinavideo.rechargecenter.RechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RechargeActivityTest extends AppTest {

	@Test
	public void amountAndCardTypeOpenCardInput() {
		RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		a.findViewById(R.id.money_50).performClick();
		a.findViewById(R.id.card_unicom).performClick();
		a.findViewById(R.id.recharge_next).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MobileCardInputActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("UNICOM", next.getStringExtra("cardType"));
		// The default 0 means a missing extra fails here instead of matching by chance.
		assertEquals(50, next.getIntExtra("chargeMoney", 0));
	}
}
