/*
 * Lets an anchor enter a live title and, on pressing start, fetches a push URL from the server
 * before opening the anchor room. onClick checks the stored user_type, and only "anchor" triggers
 * getStreamURL, which runs the request on the shared thread pool and parses the JSON there.
 * Results return to the main thread through handler as message codes 1 to 3. publishStream and
 * errorInfo are written by the worker before the message is sent and read by the handler. Code 1
 * passes the URL and the current title to LiveAnchorRoom and closes this screen.
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PreLivingActivity extends Activity implements View.OnClickListener {
	/**
	 * Static and assigned only in onCreate, so onClick and getStreamURL rely on onCreate having
	 * run first; it is the same "mydata" file the settings and sign-in screens use.
	 */
	private  static SharedPreferences sharedPreferences;
	private Button startLiving; // 开始直播；
	private EditText editText; // 直播标题；
	private ImageButton closeBtn; // 关闭当前activity;
	private String publishStream = ""; // 直播视频流url
	private String errorInfo = "";// 请求异常时的错误信息

	/**
	 * Bound to the main looper so toasts and startActivity run on the UI thread even though
	 * messages come from a pool thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(PreLivingActivity.this,
						LiveAnchorRoom.class);
				intent.putExtra("publishStream", publishStream);
				// The title is read when message 1 arrives, not when start was pressed, so edits
				// made while the request runs are included.
				intent.putExtra("content", editText.getText().toString());
				startActivity(intent);
				PreLivingActivity.this.finish();
				break;
			case 2:
				Toast.makeText(PreLivingActivity.this, errorInfo,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(PreLivingActivity.this, "获取推流信息异常！",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preliving);
		initView();
		sharedPreferences = getSharedPreferences("mydata", MODE_PRIVATE);
		
	}

	private void initView() {
		closeBtn = (ImageButton) findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(this);
		startLiving = (Button) findViewById(R.id.start_living_btn);
		startLiving.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.living_title);
	}

	private void getStreamURL() {
		final Runnable getStream = new Runnable() {
			public void run() {
				try {
					// Missing credentials default to empty strings and the server's reply decides
					// the outcome: "s" equal to 1 means "data" is an object holding push_url, any
					// other value means "data" is a message string.
					String jsonStr=Utils.getStreamURL(sharedPreferences.getString("id", ""), sharedPreferences.getString("secret", ""));
					JSONObject jsonObject = new JSONObject(jsonStr);
					int success = jsonObject.getInt("s");
					if (success == 1) {
						JSONObject jsonData = jsonObject.getJSONObject("data");
						publishStream = jsonData.getString("push_url");
						handler.sendEmptyMessage(1);
					} else {
						errorInfo = jsonObject.getString("data");
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(getStream);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_btn:
			// 当关闭页面时隐藏键盘；
			Utils.hideInput(this,v);
			finish();
			break;
		case R.id.start_living_btn:
			//判断用户时候是主播
			if(sharedPreferences.getString("user_type", "").equals("anchor")){
				getStreamURL();
			}else{
				Toast.makeText(PreLivingActivity.this, "您还不是主播！", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}

	}
	
	@Override
	public void finish(){
		super.finish();
		overridePendingTransition(0, R.anim.activity_out_anim);
	}

}
