/*
 * Lets the user pick an amount and a card type from two radio groups, then opens
 * MobileCardInputActivity with them as the cardType and chargeMoney extras. Each radio button's
 * tag holds the value that is sent.
 */
package com.obvivan.chinavideo.rechargecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvivan.chinavideo.R;

/**
 * 充值中心: an amount and a card type (移动 SZX, 联通 UNICOM, 电信 TELECOM) open the card input
 * screen.
 */
public class RechargeActivity extends Activity implements View.OnClickListener {

	private RadioGroup moneyGroup, typeGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		((TextView) findViewById(R.id.title_text)).setText("充值中心");
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.recharge_next).setOnClickListener(this);
		moneyGroup = (RadioGroup) findViewById(R.id.recharge_money);
		typeGroup = (RadioGroup) findViewById(R.id.recharge_card_type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.recharge_next:
			// Both groups need a checked button, and the amount tag must parse as an int; e.g. a
			// tag of "50" is sent as chargeMoney 50.
			int money = Integer.parseInt(findViewById(moneyGroup.getCheckedRadioButtonId()).getTag().toString());
			String cardType = findViewById(typeGroup.getCheckedRadioButtonId()).getTag().toString();
			Intent intent = new Intent(this, MobileCardInputActivity.class);
			intent.putExtra("cardType", cardType);
			intent.putExtra("chargeMoney", money);
			startActivity(intent);
			break;
		}
	}
}
