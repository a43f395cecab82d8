/*
 * Shows sign-in reward tiers at 3, 8, 15 and 25 total signed days and lets the user claim each
 * unlocked tier once. initdata fetches the signed-day total and the already claimed tiers on the
 * thread pool. It stores them in signed_total_day and the tv*_isget flags before posting message
 * 1. The handler then reveals each tier the total reaches and labels its button claimed or
 * claimable. Clicking an unlocked, unclaimed tier records gift_type and calls GetQDpresent. Its
 * result arrives as message 3 (marks that tier claimed), 4 (server error text) or 5 (unreadable
 * reply).
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QianDaoActivity extends Activity implements View.OnClickListener {
	private ImageView title_back;// 返回
	private TextView title_text;// 标题
	private ImageView sign_ok_one, sign_ok_two, sign_ok_three, sign_ok_four;
	private SharedPreferences preferences;
	private Button qiandao_linqu1, qiandao_linqu2, qiandao_linqu3,
			qiandao_linqu4;
	/**
	 * One flag per tier, set from the server's has_rewarded list or after a successful claim; a
	 * true flag makes onClick ignore that tier's button.
	 */
	private boolean tv1_isget = false, tv2_isget = false, tv3_isget = false,
			tv4_isget = false;
	/**
	 * Signed-day total set by message 1; until the load finishes it stays 0, so every claim click
	 * is ignored because no threshold is met.
	 */
	private int total = 0;
	/**
	 * Tier of the claim in progress, set in onClick just before GetQDpresent and read by message 3
	 * to choose which button to mark.
	 */
	private int gift_type = 1;
	private TextView qiandao_totalday;
	private View qiandao_loading;
	private String signed_total_day;
	private String user_id = "", secret = "";// 个人信息
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiandao);
		initview();
		initdata();
	}

	private void initview() {
		title_back = (ImageView) findViewById(R.id.title_back);
		title_text = (TextView) findViewById(R.id.title_text);
		title_back.setOnClickListener(this);
		title_text.setText("签到");
		preferences = getSharedPreferences("mydata", MODE_PRIVATE);
		user_id = preferences.getString("id", "");
		secret = preferences.getString("secret", "");
		sign_ok_one = (ImageView) findViewById(R.id.sing_ok_one);
		sign_ok_two = (ImageView) findViewById(R.id.sing_ok_two);
		sign_ok_three = (ImageView) findViewById(R.id.sing_ok_three);
		sign_ok_four = (ImageView) findViewById(R.id.sing_ok_four);
		qiandao_linqu1 = (Button) findViewById(R.id.qiandao_linqu1);
		qiandao_linqu2 = (Button) findViewById(R.id.qiandao_linqu2);
		qiandao_linqu3 = (Button) findViewById(R.id.qiandao_linqu3);
		qiandao_linqu4 = (Button) findViewById(R.id.qiandao_linqu4);
		qiandao_linqu1.setOnClickListener(this);
		qiandao_linqu2.setOnClickListener(this);
		qiandao_linqu3.setOnClickListener(this);
		qiandao_linqu4.setOnClickListener(this);
		qiandao_totalday = (TextView) findViewById(R.id.qiandao_totalday);
		qiandao_loading = findViewById(R.id.qiandao_loading);
		// Created once and reused for every claim: GetQDpresent shows it and messages 3 to 5
		// dismiss it.
		dialog = Utils.showProgressDialog(this, "领取中", true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.qiandao_linqu1:
			// Tier 1 unlocks at 3 days. For example, with total 10, tiers 1 (3) and 2 (8) respond
			// while tiers 3 (15) and 4 (25) do nothing. The tier number goes to the server as a
			// string.
			if (!tv1_isget && total >= 3) {
				gift_type = 1;
				GetQDpresent("1");
			}
			break;
		case R.id.qiandao_linqu2:
			if (!tv2_isget && total >= 8) {
				gift_type = 2;
				GetQDpresent("2");
			}

			break;
		case R.id.qiandao_linqu3:
			if (!tv3_isget && total >= 15) {
				gift_type = 3;
				GetQDpresent("3");
			}
			break;
		case R.id.qiandao_linqu4:
			if (!tv4_isget && total >= 25) {
				gift_type = 4;
				GetQDpresent("4");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * No looper is passed, so it binds to the thread constructing the activity, the main thread,
	 * and all view updates below run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				qiandao_loading.setVisibility(View.GONE);
				qiandao_totalday.setText(signed_total_day);
				// signed_total_day must be a decimal integer string; other text makes parseInt
				// throw NumberFormatException here on the main thread.
				total = Integer.parseInt(signed_total_day);
				// Thresholds are checked independently, so a total of 16 reveals tiers 1 to 3 and
				// leaves tier 4 hidden.
				if (total >= 3) {
					sign_ok_one.setVisibility(View.VISIBLE);
					qiandao_linqu1.setVisibility(View.VISIBLE);
					if (tv1_isget) {
						qiandao_linqu1.setText("已领取");
						qiandao_linqu1.setBackgroundResource(R.drawable.getok_button_shape);
					} else {
						qiandao_linqu1.setText("领取");
						qiandao_linqu1.setBackgroundResource(R.drawable.button_bg_shape);
					}
				}

				if (total >= 8) {
					sign_ok_two.setVisibility(View.VISIBLE);
					qiandao_linqu2.setVisibility(View.VISIBLE);
					if (tv2_isget) {
						qiandao_linqu2.setText("已领取");
						qiandao_linqu2.setBackgroundResource(R.drawable.getok_button_shape);
					} else {
						qiandao_linqu2.setText("领取");
						qiandao_linqu2.setBackgroundResource(R.drawable.button_bg_shape);
					}
				}

				if (total >= 15) {
					sign_ok_three.setVisibility(View.VISIBLE);
					qiandao_linqu3.setVisibility(View.VISIBLE);
					if (tv3_isget) {
						qiandao_linqu3.setText("已领取");
						qiandao_linqu3.setBackgroundResource(R.drawable.getok_button_shape);
					} else {
						qiandao_linqu3.setText("领  取");
						qiandao_linqu3.setBackgroundResource(R.drawable.button_bg_shape);
					}
				}

				if (total >= 25) {
					sign_ok_four.setVisibility(View.VISIBLE);
					qiandao_linqu4.setVisibility(View.VISIBLE);
					if (tv4_isget) {
						qiandao_linqu4.setText("已领取");
						qiandao_linqu4.setBackgroundResource(R.drawable.getok_button_shape);
					} else {
						qiandao_linqu4.setText("领取");
						qiandao_linqu4.setBackgroundResource(R.drawable.button_bg_shape);
					}
				}
				break;
			case 2:
				qiandao_loading.setVisibility(View.GONE);
				Utils.showToast(QianDaoActivity.this, "数据异常");
				break;

			// Only the tier named by gift_type is updated locally; the total and other tiers are
			// not fetched again.
			case 3:
				dialog.dismiss();
				Utils.showToast(QianDaoActivity.this, "领取成功");
				if (gift_type == 1) {
					tv1_isget = true;
					qiandao_linqu1.setText("已领取");
					qiandao_linqu1.setBackgroundResource(R.drawable.getok_button_shape);
				} else if (gift_type == 2) {
					tv2_isget = true;
					qiandao_linqu2.setText("已领取");
					qiandao_linqu2.setBackgroundResource(R.drawable.getok_button_shape);
				} else if (gift_type == 3) {
					tv3_isget = true;
					qiandao_linqu3.setText("已领取");
					qiandao_linqu3.setBackgroundResource(R.drawable.getok_button_shape);
				} else if (gift_type == 4) {
					tv4_isget = true;
					qiandao_linqu4.setText("已领取");
					qiandao_linqu4.setBackgroundResource(R.drawable.getok_button_shape);
				}
				break;
			case 4:
				dialog.dismiss();
				// Message 4 is sent only by GetQDpresent, which always sets obj and supplies its
				// own fallback, so this fallback applies only when that text counts as empty for
				// Utils.isEmpty.
				String str = msg.obj.toString();
				if (!Utils.isEmpty(str)) {
					Utils.showToast(QianDaoActivity.this, str);
				} else {
					Utils.showToast(QianDaoActivity.this, "领取失败");
				}

				break;
			case 5:
				dialog.dismiss();
				Utils.showToast(QianDaoActivity.this, "数据接口异常");
				break;
			default:
				break;
			}
		};
	};

	private void initdata() {
		qiandao_loading.setVisibility(View.VISIBLE);
		Runnable qiandaorun = new Runnable() {
			@Override
			public void run() {
				try {
					String result = Utils.qiandao(user_id, secret);
					JSONObject json = new JSONObject(result);
					json.getInt("s");
					JSONObject data = json.getJSONObject("data");
					signed_total_day = data.getString("signed_total_day");
					// has_rewarded holds tier numbers as strings; each of "1" to "4" found sets
					// its flag, and other values or duplicates change nothing further.
					JSONArray get_giftday = data.getJSONArray("has_rewarded");
					for (int i = 0; i < get_giftday.length(); i++) {
						if (get_giftday.getString(i).equals("1")) {
							tv1_isget = true;
						}
						if (get_giftday.getString(i).equals("2")) {
							tv2_isget = true;
						}
						if (get_giftday.getString(i).equals("3")) {
							tv3_isget = true;
						}
						if (get_giftday.getString(i).equals("4")) {
							tv4_isget = true;
						}
					}
					// The flags and total are written before this send, so the handler sees them
					// when it runs.
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(qiandaorun);
	}

	/**
	 * 签到相关奖励
	 */
	private void GetQDpresent(final String type) {
		// Shown on the calling main thread before the request is handed to the pool.
		dialog.show();
		Runnable getpresentrun = new Runnable() {
			@Override
			public void run() {
				try {
					String result = Utils.qiandaogetpresent(user_id, secret,
							type);
					JSONObject json = new JSONObject(result);
					// "s" equal to 1 means the claim succeeded; otherwise "data" carries the error
					// text.
					int result2 = json.getInt("s");
					if (result2 == 1) {
						handler.sendEmptyMessage(3);
					} else {
						String error = json.getString("data");
						Message message = new Message();
						message.what = 4;
						if (!Utils.isEmpty(error)) {
							message.obj = error;
						} else {
							message.obj = "领取失败";
						}
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					// A reply that is not JSON or lacks "s" leads to message 5.
					e.printStackTrace();
					handler.sendEmptyMessage(5);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(getpresentrun);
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
