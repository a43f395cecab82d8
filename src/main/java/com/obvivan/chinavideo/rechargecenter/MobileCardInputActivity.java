/*
 * Screen for entering a phone recharge card's number and password, for a card type and amount
 * passed in the Intent. Confirming shows a progress dialog, then on a pool thread requests an
 * order number, posts the card details with it and, if accepted, checks the order status in a
 * second task. A paid status starts a third task that reloads the user profile into the "mydata"
 * preferences. Each step reports through numbered messages to the Handler, which dismisses the
 * dialog, logs and shows toasts.
 */
package com.obvivan.chinavideo.rechargecenter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.util.HttpUtils;
import com.obvivan.chinavideo.util.PayUtil;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileCardInputActivity extends Activity implements View.OnClickListener {
	
	private EditText etCard;
	private EditText etPwd;
	private ImageView iv_back;
	private TextView title;
	private TextView card_type;
	private TextView card_money;
	
	/**
	 * Set by the worker in mobileCard and later read by checkOrder's task.
	 */
	private String ordernumber="";
	private String cardType;
	private int chargeMoney;
	private String cardNum;
	private String cardPwd;
	
	private Dialog mDialog;
	private ProgressDialog progressDialog;
	private PayUtil payUtil;
	
	private SharedPreferences preferences;
	private String user_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_input_mobile_card_layout);
		iv_back = (ImageView) findViewById(R.id.title_back);
		iv_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_text);
		title.setText("手机充值卡");
		card_type = (TextView) findViewById(R.id.card_type);
		card_money = (TextView) findViewById(R.id.card_money);
		
		
		etCard = (EditText) findViewById(R.id.et_card_num);
		etPwd = (EditText) findViewById(R.id.et_card_pwd);
		findViewById(R.id.bt_ok).setOnClickListener(this);
		
		Intent localIntent = getIntent();
		// cardType must be supplied, since cardType.equals would throw on the null getStringExtra
		// returns for a missing extra. Only SZX, UNICOM and TELECOM set a label, and other values
		// keep the layout's text.
		cardType = localIntent.getStringExtra("cardType");
		chargeMoney = localIntent.getIntExtra("chargeMoney", 0);
		
		if(cardType.equals("SZX")){
			card_type.setText("中国移动充值卡");
		}else if(cardType.equals("UNICOM")){
			card_type.setText("中国联通充值卡");
		}else if(cardType.equals("TELECOM")){
			card_type.setText("中国电信充值卡");
		}
		
		// An amount of 50 shows as "50元". A missing extra gives 0.
		card_money.setText(chargeMoney+"元");
		
		 preferences=getSharedPreferences("mydata", MODE_PRIVATE);
		 user_id=preferences.getString("id", "");
		
	}
	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.bt_ok:
			// Both fields are trimmed first, so input made only of spaces is rejected as empty.
			cardNum = etCard.getText().toString().trim();
			cardPwd = etPwd.getText().toString().trim();
			
			if(cardNum.length()==0){
				Utils.showToast(this, "请输入充值卡号");
				return;
			}
			
			if(cardPwd.length()==0){
				Utils.showToast(this, "请输入充值卡密码");
				return;
			}
	       
	        mobileCard();
	        
			break;
			
		default:
			break;
		}
		
		
	}
	
	
	/**
	 * The dialog is shown on the main thread before the task starts. doRechargeTask runs inside
	 * the task, so its message 1 or 2 is sent before message 6.
	 */
	private void mobileCard(){
		mDialog = Utils.showProgressDialog(this, "正在充值", true);
		mDialog.show();
		Runnable carrechargerun=new Runnable() {
			@Override
			public void run() {
				try {
					String result = Utils.CardRecharge(user_id, chargeMoney + "");
					JSONObject obj = new JSONObject(result);
					Log.i("debuglog", "result--s----cardorder--->>"+ result);
					int state = obj.getInt("s");
					if (state== 1) {
						ordernumber=obj.getString("data");
						doRechargeTask(ordernumber);
						handler.sendEmptyMessage(6);
					} else {
						handler.sendEmptyMessage(5);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(5);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(carrechargerun);

	}
	
	
	
	/**
	 * Runs on mobileCard's worker thread. Both user fields carry the same id, and card_amt and
	 * total_fee both carry the charge amount. Only s == 1 sends message 1 and starts checkOrder,
	 * while any other state or unparsable reply sends 2.
	 */
	public void doRechargeTask(String orderid) {
		
		Map<String, String> params=new HashMap<String, String>();
		params.put("order_no", orderid);
		params.put("cur_uid", user_id);
		params.put("op_uid", user_id);
		params.put("pay_channel_coding", cardType);
		params.put("card_no", etCard.getText().toString().trim());
		params.put("card_pwd", etPwd.getText().toString().trim());
		params.put("card_amt", chargeMoney+"");
		params.put("total_fee", chargeMoney+"");
		
		String result = HttpUtils.submitPostData(params, "utf-8");
		Log.i("debuglog", "result==========================>" + result);
		try {
			JSONObject obj=new JSONObject(result);
			int state=obj.getInt("s");
			if(state==1){
				handler.sendEmptyMessage(1);
				checkOrder();
			}else{
				handler.sendEmptyMessage(2);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}

	}
	
	
	/**
	 * Codes 1 and 2 end the submit step and close the dialog, 5 and 6 report the order request, 7
	 * and 8 report the profile reload, 9 means paid and starts UpdateBeans, and 10 is the
	 * failed-recharge toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
				Log.i("debuglog", "---------------提交订单成功---------------");
				break;
			case 2:
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
				Log.i("debuglog", "---------------提交订单失败---------------");
				break;

			case 5:
				mDialog.dismiss();
				Log.i("debuglog", "---------------获取订单失败---------------");
				break;
			case 6:
				Log.i("debuglog", "---------------获取订单成功---------------");
				break;
			case 7:
				Utils.showToast(MobileCardInputActivity.this, "充值成功！");
				Log.i("debuglog", "---------------更新乐币成功---------------");
				break;
			case 8:
				Log.i("debuglog", "---------------更新乐币失败---------------");
				break;
			case 9:
				UpdateBeans();
				break;
			case 10:
		 		Utils.showToast(MobileCardInputActivity.this, "充值失败,请检查卡号密码重新尝试");
		 		break;

			}
		};

	};
	
	
	/**
	 * Checks the order once, with no retry. Only s == 1 with data.status "1" sends 9. Any other
	 * status or any exception sends 10.
	 */
	private void checkOrder(){
		Runnable checkorderrun = new Runnable() {
			@Override
			public void run() {

				try {
					String result = Utils.CheckOrder(user_id, ordernumber);
					Log.i("debuglog", "-------------checkorder----------->" + result);
					JSONObject obj = new JSONObject(result);
					int status = obj.getInt("s");
					if (status == 1) {
						JSONObject object = obj.getJSONObject("data");
						String pay_status = object.getString("status");
						if ("1".equals(pay_status)) {
							handler.sendEmptyMessage(9);
						} else {
							handler.sendEmptyMessage(10);
						}
					} else {
						handler.sendEmptyMessage(10);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(10);
				}

			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(checkorderrun);
	}
	

	/**
	 * Closes a still-showing dialog so its window does not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		if(mDialog!=null){
			mDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Every field is read before the editor writes anything, so a missing field throws, sends
	 * message 8 and leaves the preferences unchanged. commit() writes synchronously on this worker
	 * thread before message 7 is sent.
	 */
	private void UpdateBeans(){

 		Runnable updatebeansrun=new Runnable() {
			@Override
			public void run() {
				try {
					String secret = preferences.getString("secret", "");
					String result = Utils.getuserinfo(user_id, secret);
					JSONObject obj = new JSONObject(result);
					int s = obj.getInt("s");
					if (s == 1) {
						JSONObject data = obj.getJSONObject("data");
						String beans = data.getString("beans");
						String rlevel = data.getString("rlevel");
						String clevel = data.getString("clevel");
						String icon = data.getString("icon");
						String nickname = data.getString("nickname");
						String openkey = data.getString("openkey");
						String time = data.getString("timestamp");
						String cost_beans = data.getString("cost_beans");
						String received_beans = data.getString("received_beans");
						int viplv = data.getInt("vip_lv");
						int is_stealth = data.getInt("is_stealth");
						SharedPreferences.Editor edit = preferences.edit();
						edit.putString("beans", beans);
						// Stores the icon as a full URL by prefixing a fixed path to the returned
						// name.
						edit.putString("icon",	"http://static.example/xtuserlogo/45x45/" + icon);
						
						// 富豪经验等级
						edit.putString("rlevel", rlevel);
						// 主播经验等级
						edit.putString("clevel", clevel);
						edit.putString("nickname", nickname);
						edit.putString("openkey", openkey);
						edit.putString("timestamp", time);
						// The spent and received totals are saved under the shorter keys "cost"
						// and "received".
						edit.putString("cost", cost_beans);
						edit.putString("received", received_beans);
						edit.putInt("vip_lv", viplv);
						edit.putInt("is_stealth", is_stealth);

						edit.commit();
						handler.sendEmptyMessage(7);
						
					} else {
						handler.sendEmptyMessage(8);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(8);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(updatebeansrun);

	}
	
	
}
