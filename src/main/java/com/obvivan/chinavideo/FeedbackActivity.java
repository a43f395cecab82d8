/*
 * Takes feedback text, checks that it is not blank, and sends it with the stored "id" and "secret"
 * on a pool thread. The answer's "s" field decides which code the Handler gets. The Handler shows
 * a toast on the main thread and closes the screen only after success.
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.content.SharedPreferences;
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
 * 意见反馈: sends the typed text to the server.
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

	private EditText content;
	private SharedPreferences preferences;

	// 1: sent, 2: refused (obj holds the server's text), 3: no answer
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Utils.showToast(FeedbackActivity.this, "反馈成功，谢谢您的意见！");
				finish();
				break;
			case 2:
				Utils.showToast(FeedbackActivity.this, msg.obj.toString());
				break;
			case 3:
				Utils.showToast(FeedbackActivity.this, "提交失败，请重试");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		((TextView) findViewById(R.id.title_text)).setText("意见反馈");
		findViewById(R.id.title_back).setOnClickListener(this);
		content = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.feedback_send).setOnClickListener(this);
		preferences = getSharedPreferences("mydata", MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.feedback_send:
			// The text is trimmed, so input of only spaces counts as empty and is stopped before
			// any network call.
			final String text = content.getText().toString().trim();
			if ("".equals(text)) {
				Utils.showToast(this, "请输入反馈内容");
				return;
			}
			// Network work runs off the main thread. The text is a final local, so the task sends
			// what was typed at the moment of the tap.
			ThreadPoolWrap.getThreadPool().executeTask(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject obj = new JSONObject(Utils.feedback(preferences.getString("id", ""),
								preferences.getString("secret", ""), text));
						// Any "s" other than 1 is a refusal, and its "data" string is shown as it
						// is. A reply that is not JSON, or that lacks these keys, lands in the
						// catch and shows the generic failure.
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
			break;
		}
	}
}
