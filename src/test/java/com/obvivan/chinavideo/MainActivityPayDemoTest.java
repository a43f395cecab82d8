/*
 * Taps the demo MainActivity's two order buttons and reads the alert each one raises, first unpaid
 * and then with PayHelper set to report payment. The paid flag is static, so it is reset in a
 * finally block to keep later tests unpaid.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.welravia.inapppaylib.PayHelper;
import com.welravia.inapppaylibdemo.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The pay demo (com.welravia.inapppaylibdemo.MainActivity). */
public class MainActivityPayDemoTest extends AppTest {

	/**
	 * Idling the main looper runs the click's posted work, so the alert exists before it is read.
	 * The helper returns "title message".
	 */
	private static String tap(ViewGroup buttons, int i) {
		buttons.getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		return d.getTitle() + " " + d.getMessage();
	}

	@Test
	public void bothOrdersShowThePayHelpersAnswer() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The buttons are found by index as the children of the content view's root layout.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("订购失败 未支付", tap(buttons, 0));
		assertEquals("订购失败 未支付", tap(buttons, 1));
		PayHelper.setPaidForTest(true);
		try {
			assertEquals("订购成功 支付成功", tap(buttons, 0));
		} finally {
			PayHelper.setPaidForTest(false);
		}
	}
}
