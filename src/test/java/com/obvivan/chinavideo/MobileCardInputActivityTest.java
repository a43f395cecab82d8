/*
 * Drives the phone-card recharge form with an account that is already logged in and a card type
 * and amount passed as extras. The form checks its fields, and the server records an order on each
 * submit. Beans are credited only when gateway_cards holds a matching card. The first test checks
 * that a refusal leaves status 0 and the balance unchanged; the second seeds a card and checks the
 * credit.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivan.chinavideo.rechargecenter.MobileCardInputActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;


public class MobileCardInputActivityTest extends AppTest {

	private MobileCardInputActivity open() {
		// Writes the account straight into preferences and uses commit(), so the values are stored
		// before the activity reads them.
		mydata().edit().putString("login", "true").putString("id", "1001").putString("secret", "s1001k").putString("beans", "100000").commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileCardInputActivity.class)
				.putExtra("cardType", "SZX").putExtra("chargeMoney", 50);
		return Robolectric.buildActivity(MobileCardInputActivity.class, intent).setup().get();
	}

	private static void submit(MobileCardInputActivity a, String number, String password) {
		((EditText) a.findViewById(R.id.et_card_num)).setText(number);
		((EditText) a.findViewById(R.id.et_card_pwd)).setText(password);
		a.findViewById(R.id.bt_ok).performClick();
	}

	@Test
	public void emptyFieldsThenUnpaidCardFails() throws Exception {
		MobileCardInputActivity a = open();
		assertEquals("中国移动充值卡 50元", ((TextView) a.findViewById(R.id.card_type)).getText() + " "
				+ ((TextView) a.findViewById(R.id.card_money)).getText());
		submit(a, "", "");
		assertEquals("请输入充值卡号", ShadowToast.getTextOfLatestToast());
		// A password of one space counts as empty.
		submit(a, "1234567890", " ");
		assertEquals("请输入充值卡密码", ShadowToast.getTextOfLatestToast());
		submit(a, "1234567890", "9876");
		waitFor(() -> "充值失败,请检查卡号密码重新尝试".equals(ShadowToast.getTextOfLatestToast()));
		// The order is recorded even though the card is refused, with status 0.
		Map<String, Object> order = server.list("orders").get(0);
		assertEquals("0 50 SZX", order.get("status") + " " + order.get("money") + " " + order.get("card_type"));
		assertEquals(100000L, server.find("users", "id", 1001).get("beans"));
	}

	@Test
	public void cardTheGatewayPaysCreditsBeansAndRefreshesBalance() throws Exception {
		// The test's own call: the gateway honours this card.
		Map<String, Object> card = new LinkedHashMap<>();
		card.put("card_no", "1234567890");
		card.put("card_pwd", "9876");
		card.put("amount", 50L);
		// An entry matching the number, password and amount is what lets the server honour this
		// card.
		server.list("gateway_cards").add(card);
		MobileCardInputActivity a = open();
		submit(a, "1234567890", "9876");
		waitFor(() -> "充值成功！".equals(ShadowToast.getTextOfLatestToast()));
		// 50 recharged credits 500 beans, moving the local balance from 100000 to 100500, and the
		// server tracks 50 as recharged.
		assertEquals("100500", mydata().getString("beans", ""));
		assertEquals(50L, server.find("users", "id", 1001).get("recharged"));
		assertEquals(1L, server.list("orders").get(0).get("status"));
	}
}
