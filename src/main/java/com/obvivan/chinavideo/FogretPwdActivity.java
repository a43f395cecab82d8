/*
 * Resets a forgotten password using a phone number. The code button asks the server for a
 * verification code. On success it starts a 180-second countdown that reposts itself once a second
 * through mHandler. The sure button sends the phone, code and new password. Both requests run on
 * pool threads, store the server's text in data or data1, then signal the handler, which shows
 * that text. A successful reset hands the phone and password back to the caller and closes the
 * screen.
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class FogretPwdActivity extends Activity implements View.OnClickListener {
	private TextView queding,send_code,title_tv;
	private EditText phone_number, yanzhengma,  newpassword;
	private ImageView  login_back;
	private LinearLayout sure;
	private String phone,yanzheng,password;
	/**超时时间**/
	private int time = 180;
	/**
	 * Written by worker threads before they message the handler: data holds the code request's
	 * text and data1 the reset's.
	 */
	String data="",data1="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fogretpassword);
		phone_number = (EditText) findViewById(R.id.phone_number);
		yanzhengma=(EditText) findViewById(R.id.yanzhengma);
		newpassword=(EditText) findViewById(R.id.newpassword);
		queding= (TextView) findViewById(R.id.queding);
		login_back = (ImageView) findViewById(R.id.title_back);
		send_code=(TextView) findViewById(R.id.send_code);
		sure=(LinearLayout) findViewById(R.id.sure);
		title_tv=(TextView) findViewById(R.id.title_text);
		title_tv.setText("找回密码");
		
		
		queding.setOnClickListener(this);
		login_back.setOnClickListener(this);
		send_code.setOnClickListener(this);
		sure.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.send_code:
				phone = phone_number.getText().toString();
				if (Utils.isEmpty(phone)) {
					Toast.makeText(FogretPwdActivity.this, "手机号不能为空", 100).show();
					return;
				}
				// Disabled before the request to stop repeat taps. It is re-enabled by message 11
				// on failure or by message 2 when the countdown ends.
				send_code.setClickable(false);
				 getyanzhengcode(phone);
				break;
			case R.id.sure:
				phone = phone_number.getText().toString();
				yanzheng=yanzhengma.getText().toString();
				password = newpassword.getText().toString();
				if (Utils.isEmpty(phone)||Utils.isEmpty(yanzheng)||Utils.isEmpty(password)) {
					Toast.makeText(FogretPwdActivity.this, "还有信息没填", 100).show();
					return;
				}
				resetpassword(phone,yanzheng,password);
				break;
				
			default:
				break;
		}
	}
	private void resetpassword(final String phone, final String yanzheng, final String password) {
		Runnable  resetpasswordrun=new Runnable() {
			@Override
			public void run() {
				String s = Utils.resetnewpassword(phone, yanzheng, password);
				Log.i("devlog", "重置密码====》"+s);
				JSONObject obj;
				try {
					obj = new JSONObject(s);
					// The server's "data" text is read before the status check, so it is shown on
					// both success and failure. A reply without "data" shows the network failure.
					data1=obj.getString("data");
					// getString also returns a numeric "s" as text, so a status of 1 compares
					// equal to "1".
					if(obj.getString("s").equals("1")){
						mHandler.sendEmptyMessage(3);
					}else{
						mHandler.sendEmptyMessage(33);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					data1 = "网络条件差,请检查网络！";
					mHandler.sendEmptyMessage(33);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(resetpasswordrun);
	}
	private void getyanzhengcode(final String phone) {
		Runnable getyanzhengcoderun=new Runnable() {
			@Override
			public void run() {
				String s = Utils.getyanzheng(phone);
				Log.i("devlog", "获取验证码====》"+s);
				JSONObject obj;
				try {
					obj = new JSONObject(s);
					// Read before the status check, so the server's text is shown on failure as
					// well.
					data=obj.getString("data");
					if(obj.getString("s").equals("1")){
						mHandler.sendEmptyMessage(1);
					}else{
						mHandler.sendEmptyMessage(11);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					data = "网络条件差,请检查网络！";
					mHandler.sendEmptyMessage(11);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(getyanzhengcoderun);
	}
	/**
	 * Created on the main thread, so countdown ticks and results run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each tick works like this: with time 180 it shows "180秒", decrements time to 179 and
			// reposts in 1 s. At time 0 it shows "0秒", time becomes -1, and message 2 is sent at
			// once. So 181 values are shown over about three minutes.
			case 1:
				send_code.setClickable(false);
				send_code.setText(time + "秒");
				Message message = this.obtainMessage();
				message.what = 1;
				message.arg1 = time--;
				if (time >= 0) {
					this.sendMessageDelayed(message, 1000);
				} else {
					this.sendEmptyMessage(2);
				}
				break;
			case 2:
				time = 180;
				send_code.setClickable(true);
				send_code.setText("获取验证码");
				break;
				case 3:
					Utils.showToast(FogretPwdActivity.this, data1);
					Intent intent=new Intent();
					intent.putExtra("username", phone);
					intent.putExtra("password", password);
					// Result code 20 carries the phone as "username" and the new password back to
					// the caller. Phone and password are the fields set by the last click.
					setResult(20, intent);
					finish();
					break;
			case 11:
				// A failed code request re-enables the button at once, since no countdown was
				// started.
				send_code.setClickable(true);
				Utils.showToast(FogretPwdActivity.this, data);
				break;
				case 33:
					Utils.showToast(FogretPwdActivity.this, data1);
					break;
			default:
				break;
			}
		}

	};
	

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent records time spent on this screen.
		MobclickAgent.onResume(FogretPwdActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(FogretPwdActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown, which would otherwise keep posting to this closed screen.
		mHandler.removeCallbacksAndMessages(null);
	}
	
}
