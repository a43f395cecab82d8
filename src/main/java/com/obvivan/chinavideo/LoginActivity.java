/*
 * Logs the user in by username and password, WeChat or QQ, then fetches and saves the profile
 * before closing. Each route ends in login(), which queues an RPC through RpcRoutine with handler
 * as the callback. handler reacts to codes: 10012 starts the profile fetch and daily check-in on
 * the thread pool, 10013 and 10014 show an error, 10015 (profile saved) returns result 20,
 * broadcasts and finishes, 10016 only closes the dialog. WeChat tokens arrive through
 * broadcastReceiver, QQ tokens through a Tencent listener; an intent extra "type" of "1" or "2"
 * starts WeChat or QQ login at once.
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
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

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.obvivan.chinavideo.db.GlobalData;
import com.obvivan.chinavideo.rpc.RpcEvent;
import com.obvivan.chinavideo.rpc.RpcRoutine;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity  implements View.OnClickListener {
	
	private ImageView back;
	private Dialog dialog;
	private ImageView regist_btn;
	private TextView fogretpassword;
	private EditText username,password;
	private SharedPreferences preferences;
	private String un="";
	private String pwd="";
	/**
	 * Read once in onCreate and sent with every login request.
	 */
	private String deviceToken="";
	private String data="";
	private LinearLayout login_btn;
	private View title;
	private IWXAPI mWeixinAPI; // 微信
	private String APP_ID = "YOUR_WECHAT_APP_ID";
	private ImageView icon_weixin_login,icon_qq_login;
	/**
	 * Replaced from the intent in onCreate; a missing extra makes it null, which matches neither
	 * "1" nor "2".
	 */
	private String type="3";
	/**
	 * Passed only with the WeChat and QQ login calls.
	 */
	private String wx_qq_channel="安智CPI";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The WeChat tokens are expected in a broadcast with action "action".
		IntentFilter filter = new IntentFilter("action");
		// Only this app's own broadcasts may start a WeChat login.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}
		preferences = getSharedPreferences("mydata", MODE_PRIVATE);//首先获取数据库，取出此时的device——token值
		deviceToken = preferences.getString("device_token", "");
		// Created once; shown in login() and dismissed by every handler code except 10012, so it
		// stays up through the profile fetch.
		dialog = Utils.showProgressDialog(LoginActivity.this, "正在登录",true);
		title = findViewById(R.id.login_title);
		back = (ImageView) findViewById(R.id.title_back);
		title.setBackgroundResource(R.color.transparent);
		login_btn = (LinearLayout) findViewById(R.id.login_button);
		username = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_pwd);
		regist_btn = (ImageView) findViewById(R.id.regist_btn);
		fogretpassword = (TextView) findViewById(R.id.fogretpassword);
		fogretpassword.setOnClickListener(this);
		icon_weixin_login  = (ImageView) findViewById(R.id.icon_weixin_login);
		icon_qq_login  = (ImageView) findViewById(R.id.icon_qq_login);
		icon_weixin_login.setOnClickListener(this);
		icon_qq_login.setOnClickListener(this);
		regist_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		back.setOnClickListener(this);
		//判断下此账号上次登录的账号密码
		String lasttime_username = preferences.getString("lasttimeusername", "");
		String lasttime_password = preferences.getString("lasttimepassword", "");
		if(!Utils.isEmpty(lasttime_username)){
			username.setText(lasttime_username);
		}
		if(!Utils.isEmpty(lasttime_password)){
			password.setText(lasttime_password);
		}
		// "1" starts WeChat and "2" starts QQ login at once; anything else waits for a tap.
		type = getIntent().getStringExtra("type");
		if("1".equals(type)){
			weixinlogin();
		}else if("2".equals(type)){
			qqlogin();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back://返回按钮
			finish();
			break;
		case R.id.fogretpassword://忘记密码
			Intent intent = new Intent(LoginActivity.this,FogretPwdActivity.class);
			// Both child screens use request code 100; onActivityResult looks only at the result
			// code.
			startActivityForResult(intent, 100);
			break;
		case R.id.login_button://登陆
			un = username.getText().toString().trim();
			pwd = password.getText().toString().trim();
			// Checked after trimming, so input of only spaces is also rejected.
			if("".equals(un)||"".equals(pwd)){
				Toast.makeText(LoginActivity.this, "用户名或密码不能为空！", 1000)
						.show();
			}else{
				login("m_user_login",un,pwd,deviceToken);
			}
			break;
		case R.id.icon_weixin_login://微信登录
			Log.i("app_log", "----------------微信登录-----------------");
			weixinlogin();
			break;
		case R.id.icon_qq_login://qq登录
			Log.i("app_log", "----------------qq登录-----------------");
			qqlogin();
			break;
		case R.id.regist_btn://注册按钮
			Intent in = new Intent(LoginActivity.this,RegisterActivity.class);
			startActivityForResult(in, 100);
			break;
		}
	}
	/**
	 * name chooses the RPC; id and secret are the username and password for m_user_login but the
	 * openid and access token for the WeChat and QQ routes. Any other name shows the dialog and
	 * queues nothing.
	 */
	private void login(final String name, final String id,
			final String secret, final String deviceToken) {
		Log.i("app_log", "deviceToken登录时的token=====》"+deviceToken);
		dialog.show();
		if("wechat_login".equals(name)){
			RpcRoutine.getInstance().addRpc(RpcEvent.CallWXLogin, handler, this, id, secret, 50, deviceToken,wx_qq_channel);
		}else if("m_qq_login".equals(name)){
			RpcRoutine.getInstance().addRpc(RpcEvent.CallQQLogin, handler, this, id, secret, 50, deviceToken, wx_qq_channel);
		}else if("m_user_login".equals(name)){
			RpcRoutine.getInstance().addRpc(RpcEvent.CallUserLogin, handler, LoginActivity.this, id, secret, 50, deviceToken);
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Credentials are read from preferences (empty strings if absent); profile fetch and
			// check-in run in parallel on the pool.
			case 10012:
				Log.i("app_log", "用户登录成功");
				getUserinfo(preferences.getString("id", ""), preferences.getString("secret", ""));
				SignToday(preferences.getString("id", ""), preferences.getString("secret", ""));
				break;
			case 10013:
			case 10014:
				dialog.dismiss();
				// Shows the server's error text if GlobalData holds one, otherwise a generic
				// network message.
				data = GlobalData.getInstance(LoginActivity.this).mLoginErrorInfo;
				Log.i("app_log", "用户登录失败或者异常");
				if(Utils.isEmpty(data)){
					Utils.showToast(LoginActivity.this, "网络条件差,请检查网络！");
				}else{
					Utils.showToast(LoginActivity.this, data);
				}
				break;
			case 10015:
				dialog.dismiss();
				Log.i("app_log", "获取用户信息成功");
				Toast.makeText(LoginActivity.this, "登录成功", 100).show();//登录成功信息toast
				//登陆成功后进行的操作
				LoginActivity.this.setResult(20, null);
				Intent broadCaseIntent = new Intent("cn.com.chinavideo.GET_STEATH");
				sendBroadcast(broadCaseIntent);
				finish();
				break;
			case 10016:
				dialog.dismiss();
				Log.i("app_log", "获取用户信息失败或异常");
				break;
			default:
				break;
			}
		};
	};
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String openid = intent.getStringExtra("openid");
			String access_token = intent.getStringExtra("access_token");
			login("wechat_login", openid, access_token, deviceToken);
		} 
	};
	
	/**
	 * Blocking profile request on a pool thread; on "s" equal to 1 the data object is copied into
	 * preferences and 10015 is posted, otherwise 10016.
	 */
	private void getUserinfo(final String id , final String key){
		Runnable getuserinforun = new Runnable() {
			@Override
			public void run() {
				String s = Utils.getuserinfo(id, key);
				Log.i("app_log", "获取用户详细信息-----》");
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(s);
					int i1 = jsonObject.getInt("s");
					if(i1==1){
						// getString and getInt throw JSONException for any missing key, which
						// routes to 10016 and leaves preferences unchanged.
						JSONObject data = jsonObject.getJSONObject("data");
						String beans = data.getString("beans");
						String rlevel = data.getString("rlevel");
						String clevel = data.getString("clevel");
						String icon = data.getString("icon");
						String nickname = data.getString("nickname");
						String openkey = data.getString("openkey");
						String shouchong = data.getString("shouchong");
						String time = data.getString("timestamp");
						String cost_beans = data.getString("cost_beans");
						String received_beans = data.getString("received_beans");
						String openid  =data.getString("openid");
						int viplv = data.getInt("vip_lv");
						int is_stealth = data.getInt("is_stealth");
						//把用户相关信息放到本地保存起来
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("beans", beans);
						// The icon is stored as a full address by prefixing the server's 45x45
						// logo path.
						editor.putString("icon", "http://static.media.example/xtuserlogo/45x45/"+icon);
						editor.putString("rlevel", rlevel);
						editor.putString("clevel", clevel);
						editor.putString("nickname", nickname);
						editor.putString("openkey", openkey);
						editor.putString("timestamp", time);
						editor.putString("cost", cost_beans);
						editor.putString("received", received_beans);
						editor.putString("openid", openid);
						editor.putString("shouchong", shouchong);
						editor.putInt("vip_lv", viplv);
						editor.putInt("is_stealth", is_stealth);
						// commit writes synchronously before 10015 is posted, so the values are on
						// disk when the success broadcast goes out.
						editor.commit();
						handler.sendEmptyMessage(10015);
					}else{
						handler.sendEmptyMessage(10016);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(10016);
				}
				
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(getuserinforun);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 20 from the register or forgot-password screen carries username and password
		// extras into the form; data must be non-null then.
		if(20==resultCode){
			String user_name = data.getExtras().getString("username");
			String pass_word = data.getExtras().getString("password");
			username.setText(user_name);
			password.setText(pass_word);
		}
	}
	/**
	 * 每天签到
	 */
	private void SignToday(final String user , final String secr){
		Runnable signtodayrun = new Runnable(){

			@Override
			public void run() {
				String result = Utils.qiandaotoday(user, secr);
				try {
					JSONObject json = new JSONObject(result);
					int i1 = json.getInt("s");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		};
		ThreadPoolWrap.getThreadPool().executeTask(signtodayrun);
	 }
	public void qqlogin(){
		// A fresh Tencent instance is made on each call and asks for the "all" scope.
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		 BaseUiListener listener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				// optString returns "" for a missing key, so an incomplete response still reaches
				// login() with empty values.
				String access_token = values.optString("access_token");
				String openid = values.optString("openid");
				login("m_qq_login", openid, access_token, deviceToken);
			}
		};
		mTencent.login(this, "all", listener);
	}
	/**
	 * Casts every completion response to JSONObject and hands it to doComplete, which callers
	 * override; error and cancel only log, and login() is not called.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			Log.i("app_log", "-------qqlogin-----------onError--------");
		}

		@Override
		public void onCancel() {
			Log.i("app_log", "-------qqlogin-----------onCancel--------");
		}
	}
	private void weixinlogin(){ //微信登录
		// The WeChat API object is made once and reused on later taps.
		if (mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(LoginActivity.this,
					APP_ID, false);
		}
		if (!mWeixinAPI.isWXAppInstalled()) {
			Utils.showToast(LoginActivity.this,
					"没有安装微信客户端！");
		} else {
			// The app is registered before each auth request; the request's result arrives later
			// through broadcastReceiver.
			mWeixinAPI.registerApp(APP_ID);
			// 应用授权
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.transaction = "YOUR_WECHAT_APP_ID";
			req.state = "none";
			mWeixinAPI.sendReq(req);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(broadcastReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent onResume and onPause are called as a pair so Umeng can time the visit.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
