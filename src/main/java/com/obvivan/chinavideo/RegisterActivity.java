/*
 * Registers a name and password. Both are trimmed and must be non-empty; then a pool thread calls
 * the server and reports through Handler codes. On success the screen returns result 20 with the
 * same name and password and closes. A refusal shows the server's text and leaves the screen open.
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册: a new name and password are registered on the server and handed back to the login screen
 * (result 20 with "username" and "password").
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private EditText username, password;
	/**
	 * Set by the click, so the background call and the success handler use exactly the values that
	 * were sent.
	 */
	private String un, pwd;

	// 1: registered, 2: refused (obj holds the server's text), 3: no answer
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Utils.showToast(RegisterActivity.this, "注册成功");
				Intent intent = new Intent();
				intent.putExtra("username", un);
				intent.putExtra("password", pwd);
				// Only success sets a result. Leaving by the back button sets none.
				setResult(20, intent);
				finish();
				break;
			case 2:
				Utils.showToast(RegisterActivity.this, msg.obj.toString());
				break;
			case 3:
				Utils.showToast(RegisterActivity.this, "网络条件差,请检查网络！");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		((TextView) findViewById(R.id.title_text)).setText("注册");
		findViewById(R.id.title_back).setOnClickListener(this);
		username = (EditText) findViewById(R.id.register_username);
		password = (EditText) findViewById(R.id.register_pwd);
		findViewById(R.id.register_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.register_button:
			un = username.getText().toString().trim();
			// The password is trimmed too, so leading or trailing spaces never become part of the
			// registered password.
			pwd = password.getText().toString().trim();
			if ("".equals(un) || "".equals(pwd)) {
				Utils.showToast(this, "用户名或密码不能为空！");
			} else {
				register();
			}
			break;
		}
	}

	private void register() {
		ThreadPoolWrap.getThreadPool().executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs off the main thread. A reply that is not JSON with "s", or that lacks
					// "data" on refusal, ends as code 3 and is shown as a network problem.
					JSONObject obj = new JSONObject(Utils.register(un, pwd));
					if (obj.getInt("s") == 1) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendMessage(handler.obtainMessage(2, obj.getString("data")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		});
	}
}
