/*
 * Offers first-recharge gifts at two tiers. When gd.checkLogin() passes, each tier button queues a
 * GetShouChongGift call on RpcRoutine with the stored id and secret, the tier number and this
 * activity's handler. The handler maps reply codes 10017–10021 to a dialog type. When not logged
 * in, the button sets the shared tip text itself and shows the login dialog directly. The dialog's
 * message comes from gd.mGetShouchongTips and its title from TitleTips, and its confirm button may
 * open the login or recharge screen.
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.chinavideo.db.GlobalData;
import com.obvivan.chinavideo.rechargecenter.RechargeActivity;
import com.obvivan.chinavideo.rpc.RpcEvent;
import com.obvivan.chinavideo.rpc.RpcRoutine;

/**
 * 首充送礼界面
 * 
 */
public class FirstPayActivity extends Activity implements View.OnClickListener {

	/**
	 * Each type is both an index into TitleTips and a case in the dialog's confirm switch, so
	 * values must stay within 0..5 to match the six titles.
	 */
	static final public int Type_GetGift = 0;
	static final public int Type_Login = 1;
	static final public int Type_ToPay = 2;
	static final public int Type_WorngClick = 3;
	static final public int Type_HasGet = 4;
	static final public int Type_LittlePay = 5;

	/**
	 * Only the gift-granted type gets a congratulatory title; every other type gets a plain notice
	 * title.
	 */
	final public static String[] TitleTips = { "恭喜您！", "提示", "提示", "提示", "提示", "提示" };
	Activity contenxt;
	Button button_350, button_1000;
	boolean hasPay1000, hasPay350;
	boolean hasPay;
	float curPay;
	public int curType;

	private GlobalData gd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contenxt = this;
		setContentView(R.layout.activity_firstpay);
		gd = GlobalData.getInstance(this);

		ImageView back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(this);

		button_350 = (Button)this.findViewById(R.id.bt_shouchong_350);
		button_350.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gd.checkLogin()) {
					// Tier argument 1 stands for the 350 button; the 1000 button below passes 2.
					RpcRoutine.getInstance().addRpc(RpcEvent.GetShouChongGift, handler, FirstPayActivity.this,
							gd.getSharedPreferences().getString("id", ""), gd.getSharedPreferences().getString("secret", ""), 1);
				} else {
					gd.mGetShouchongTips = "您账号尚未登录，请先登陆";
					showTips(Type_Login);
				}
			}
		});
		
		button_1000 = (Button)this.findViewById(R.id.bt_shouchong_1000);
		button_1000.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (gd.checkLogin()) {
					RpcRoutine.getInstance().addRpc(RpcEvent.GetShouChongGift, handler, FirstPayActivity.this,
							gd.getSharedPreferences().getString("id", ""), gd.getSharedPreferences().getString("secret", ""), 2);
				} else {
					gd.mGetShouchongTips = "您账号尚未登录，请先登陆";
					showTips(Type_Login);
				}
			}
		});
		
	}

	/**
	 * Created during construction on the main thread, so it handles messages on the UI looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10017:
				showTips(Type_GetGift);
				break;
			case 10018:
				showTips(Type_HasGet);
				break;
			case 10019:
				showTips(Type_WorngClick);
				break;
			case 10020:
				showTips(Type_ToPay);
				break;
			case 10021:
				showTips(Type_LittlePay);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Switches a tier's button to the sc_anniu3 background when its flag is set; nothing here
	 * switches it back.
	 */
	private void updateButton() {
		if (hasPay350) {
			button_350.setBackgroundResource(R.drawable.sc_anniu3);
		} 
		if (hasPay1000) {
			button_1000.setBackgroundResource(R.drawable.sc_anniu3);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onBackPressed() {
		super.onBackPressed();
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		}

	}

	private void showTips(final int type) {
		AlertDialog localAlertDialog = new AlertDialog.Builder(this).create();
		// The custom layout is set on the window after show(), so it replaces the dialog's default
		// content.
		localAlertDialog.show();
		android.view.Window localWindow = localAlertDialog.getWindow();
		View localView = getLayoutInflater().inflate(R.layout.dialog_shouchongtips, null);
		TextView textshow = (TextView) localView.findViewById(R.id.text_shouchongtips);
		TextView shouchongTitle = (TextView) localView.findViewById(R.id.shouchongTitle);
		// The message text is whatever gd.mGetShouchongTips holds at this moment, not something
		// chosen by type.
		textshow.setText(gd.mGetShouchongTips);
		shouchongTitle.setText(TitleTips[type]);
		Button queding = (Button) localView.findViewById(R.id.bt_shouchongsussessSure);
		queding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				localAlertDialog.dismiss();
				switch (type) {
				case Type_GetGift:
					break;
				// Login and recharge both start with request code 100; every other type only
				// closes the dialog.
				case Type_Login:
					Intent intent = new Intent(contenxt, LoginActivity.class);
					FirstPayActivity.this.startActivityForResult(intent, 100);
					break;
				case Type_ToPay:

					intent = new Intent(contenxt, RechargeActivity.class);
					FirstPayActivity.this.startActivityForResult(intent, 100);
					break;
				case Type_WorngClick:
					break;
				}
			}
		});
		Button close = (Button) localView.findViewById(R.id.buttonclose);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				localAlertDialog.dismiss();
			}
		});
		// The dialog is not cancelable, so back presses and outside taps are ignored and only its
		// two buttons close it.
		localAlertDialog.setCancelable(false);
		localWindow.setContentView(localView);
	}
}
