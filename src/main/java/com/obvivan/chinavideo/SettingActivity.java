/*
 * Settings screen that links to feedback and about pages, toggles push messages and logs the user
 * out. The push switch starts from the stored is_closemsg value, where "1" means on, and each flip
 * opens a confirm dialog through ShowMsg. Confirming registers or unregisters push with
 * XGPushManager and stores the new value; cancelling puts the switch back. The logout row shows
 * only when login is "true". loginOut calls the server on the thread pool, saves the returned
 * account fields with login set to "false", and signals the handler, which returns result code 20
 * and closes the screen.
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.obvivan.chinavideo.util.MySlipSwitch;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 * 
 */
public class SettingActivity extends Activity implements View.OnClickListener {
	private RelativeLayout feedback_rl, about_rl, qingkonghuancun_rl;// 反馈
	private ImageView back;// 返回
	private TextView title;// 标题
	private RelativeLayout back_login;// 退出登录
	private Dialog dialog;
	private SharedPreferences preferences;
	private MySlipSwitch slipswitch_MSL;// 打开按钮
	/**
	 * Read only once to set the initial switch position; later flips change the switch and the
	 * stored value, not this field.
	 */
	private boolean isclosemsg = true;// 是否关闭消息推送（true为打开 false为关闭）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// One dialog reused for logout: shown by loginOut and dismissed by both handler outcomes.
		dialog = Utils.showProgressDialog(this, "正在注销", true);
		back = (ImageView) findViewById(R.id.title_back);
		title = (TextView) findViewById(R.id.title_text);

		back_login = (RelativeLayout) findViewById(R.id.back_login);
		feedback_rl = (RelativeLayout) findViewById(R.id.feedback_rl);
		about_rl = (RelativeLayout) findViewById(R.id.about_rl);
		qingkonghuancun_rl = (RelativeLayout) findViewById(R.id.qingkonghuancun_rl);
		qingkonghuancun_rl.setOnClickListener(this);
		slipswitch_MSL = (MySlipSwitch) findViewById(R.id.main_myslipswitch);
		slipswitch_MSL.setImageResource(R.drawable.icon_on, R.drawable.icon_off,
				R.drawable.switch_thumb);
		feedback_rl.setOnClickListener(this);
		about_rl.setOnClickListener(this);
		back.setOnClickListener(this);
		back_login.setOnClickListener(this);

		title.setText("设置");
		preferences = getSharedPreferences("mydata", MODE_PRIVATE);
		String reslut = preferences.getString("login", "");
		// Any stored value other than the exact string "true", including a missing one, hides the
		// logout row.
		if (reslut.equals("true")) {
			back_login.setVisibility(View.VISIBLE);
		} else {
			back_login.setVisibility(View.GONE);
		}
		
		String ismsg=preferences.getString("is_closemsg","");
		// A missing is_closemsg reads as "" and so starts the switch off.
		if("1".equals(ismsg)){
			isclosemsg=true;
		}else{
			isclosemsg=false;
		}
		slipswitch_MSL.setSwitchState(isclosemsg);
		// The initial position is set above before the listener is attached here.
		slipswitch_MSL.setOnSwitchListener(new SwitchListenerForSetting());

	}

	/**
	 * Maps the new switch position to a dialog type: 0 for turning push on, 1 for turning it off.
	 */
	class SwitchListenerForSetting implements MySlipSwitch.OnSwitchListener {
		@Override
		public void onSwitched(boolean isSwitchOn) {
			if (isSwitchOn) {
				ShowMsg("打开消息提醒", 0);
			} else {
				ShowMsg("关闭消息提醒", 1);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.qingkonghuancun_rl:
			showcleancache();
			break;
		case R.id.feedback_rl:
			Intent intent = new Intent(SettingActivity.this,
					FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.about_rl:
			Intent intents = new Intent(SettingActivity.this,
					AboutActivity.class);
			startActivity(intents);
			break;
		case R.id.back_login:
			loginOut();
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.dismiss();
				Log.i("lvjian", "注销成功!");
				// Result code 20 with no data is what the starting activity receives after a
				// successful logout.
				setResult(20, null);
				finish();
				break;
			case 2:
				dialog.dismiss();
				Utils.showToast(SettingActivity.this, "注销失败");
				Log.i("lvjian", "注销失败!");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 退出登录
	 */
	private void loginOut() {
		dialog.show();
		Runnable outloginrun = new Runnable() {
			@Override
			public void run() {
				// The request runs off the main thread; a reply that is not JSON, or lacks any key
				// read below, sends message 2.
				String response=Utils.outlogin();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getInt("s")==1){
						JSONObject dataob = jsonObject.getJSONObject("data");
						String id = dataob.getString("id");
						// secret is read from the top level of the reply, while id, nickname and
						// icon come from data and timestamp and openkey from auth.
						String secret = jsonObject.getString("secret");
						String nickname = dataob.getString("nickname");
						String icon = dataob.getString("icon");
						JSONObject authob = jsonObject.getJSONObject("auth");
						String timestamp = authob.getString("timestamp");
						String openkey = authob.getString("openkey");
						
						// The server's fields overwrite the stored identity instead of clearing
						// it. user_type is emptied, so the "anchor" check on the live screen fails
						// afterwards. commit writes synchronously on this worker thread before the
						// handler is told.
						SharedPreferences preferences = getSharedPreferences(
								"mydata", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("login", "false");
						editor.putString("id", id);
						editor.putString("user_type", "");
						editor.putString("icon", icon);
						editor.putString("secret", secret);
						editor.putString("timestamp", timestamp);
						editor.putString("openkey", openkey);
						editor.putString("nickname", nickname);
						editor.commit();
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(outloginrun);
	}

	private void showcleancache() {
		final AlertDialog localAlertDialog = new AlertDialog.Builder(this)
				.create();
		localAlertDialog.show();
		Window localWindow = localAlertDialog.getWindow();
		View localView = getLayoutInflater().inflate(R.layout.dialog_layout,
				null);
		Button quxiao = (Button) localView.findViewById(R.id.quxiao);
		Button queding = (Button) localView.findViewById(R.id.queding);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				localAlertDialog.dismiss();
			}
		});
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				localAlertDialog.dismiss();
			}
		});
		localWindow.setContentView(localView);
	}

	/**
	 * type 0 confirms turning push on and 1 turning it off; the shared dialog_layout is reused
	 * with its title text replaced by msg.
	 */
	private void ShowMsg(String msg, final int type) {
		final AlertDialog localAlertDialog = new AlertDialog.Builder(this)
				.create();
		// The custom view is put into the window only after show(), so it replaces the dialog's
		// default content.
		localAlertDialog.show();
		Window localWindow = localAlertDialog.getWindow();
		View localView = getLayoutInflater().inflate(R.layout.dialog_layout,
				null);
		Button quxiao = (Button) localView.findViewById(R.id.quxiao);
		TextView moneynotenoth_title = (TextView) localView
				.findViewById(R.id.moneynotenoth_title);
		moneynotenoth_title.setText(msg);
		Button queding = (Button) localView.findViewById(R.id.queding);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancelled: the switch goes back to the state that push keeps.
				slipswitch_MSL.setSwitchState(type == 1);
				localAlertDialog.dismiss();

			}
		});
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (type == 0) {
					//打开消息推送
					XGPushManager.registerPush(SettingActivity.this);
					SharedPreferences.Editor edit=preferences.edit();
					// Stored as "1" or "0", the values onCreate reads to restore the switch on the
					// next visit.
					edit.putString("is_closemsg","1");
					edit.commit();
				} else {
					//关闭消息推送
					XGPushManager.unregisterPush(SettingActivity.this);
					SharedPreferences.Editor edit=preferences.edit();
					edit.putString("is_closemsg","0");
					edit.commit();
				}
				localAlertDialog.dismiss();
			}
		});
		localWindow.setContentView(localView);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
