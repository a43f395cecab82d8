/*
 * Demonstrates a payment library. On creation it fetches the PayHelper singleton and initialises
 * it with app credentials and a timeout. Two click methods start purchases with different product
 * codes, and both report to the same PayResultHandler. onDestroy releases the library's resources.
 */
package com.welravia.inapppaylibdemo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.welravia.inapppaylib.PayHelper;
import com.obvivan.chinavideo.R;

public class MainActivity extends Activity { // 订购demo
	private Handler handler = new PayResultHandler(this);

	private PayHelper payHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) { // 创建时初始化
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_bar_decor);
		payHelper = PayHelper.getInstance(this);
		payHelper.init("YOUR_APP_ID", "YOUR_APP_SECRET");
		payHelper.settimeout(10000);	//设置超时时间

		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayHelper.getInstance(this).quitPay();	//销毁资源
	}

	/**
	 * Relies on onCreate having run, since payHelper is only assigned there.
	 */
	public void onPay(View view){ //单次订购
		payHelper.pay(this,"90006468", handler, "hkajsd");
	}
	
	public void onMonthPay(View view){ //包月订购
		payHelper.pay(this,"90006469", handler, "hkajsd");
	}
}
