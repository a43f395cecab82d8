/*
 * Shows a summary after a live stream ends, first filled from the launching intent's extras. For
 * userType 2 it also fetches end-of-stream data on a pool thread and applies it through a
 * main-looper handler. Other users instead get a follow button, whose request runs the same way
 * and reports back as message 4 or 5. The is_followed field is shared state: the intent seeds it,
 * the handler sets it after a successful follow, and the click listener checks it before sending
 * another request.
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class FinishLivingActivity extends Activity {
	public static ImageLoader mImageLoader = null;
	public static DisplayImageOptions mOptions;
	private  TextView mNickname,mNum,mTime,mIncome;
	private String uid,secret;
	private  ImageView mIcon;
	private Button backBtn,mBack,mAttention;
	private LinearLayout mLayout;
	private String roomId="";
	private String mAnchorID;//主播ID
	private int is_followed = 0;
 private static SharedPreferences sharedPreferences;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finish_living);
		// The stored id and secret are the credentials for both server calls, and each falls back
		// to "" when nothing is stored.
		sharedPreferences = getSharedPreferences("mydata", MODE_PRIVATE);
		uid = sharedPreferences.getString("id", "");
		secret = sharedPreferences.getString("secret", "");
		
		initView();
	}
	private void initView() {
		// 下面部分用于设置主播详情等参数
		// 用于显示图片的设置
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_img).cacheInMemory().cacheOnDisc()
				.build();

		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		mNickname=(TextView) findViewById(R.id.end_living_nickname);
	
		mIcon=(ImageView) findViewById(R.id.end_living_icon);
		
		
		mNum=(TextView) findViewById(R.id.end_living_num);
	
		mTime=(TextView) findViewById(R.id.end_living_time);
		
		mLayout=(LinearLayout) findViewById(R.id.end_living_incom_layout);
		
		mIncome=(TextView)findViewById(R.id.end_living_income);
		
		mAttention=(Button) findViewById(R.id.end_living_attention);
		mBack=(Button) findViewById(R.id.end_living_back);
		
		Intent intent=getIntent();
		roomId = intent.getStringExtra("roomid");

		int userType=intent.getIntExtra("userType", 0);
		String nickname=intent.getStringExtra("nickname");
		String maxonline=intent.getStringExtra("maxonline");
		String onlinetime=intent.getStringExtra("onlinetime");
		String income=intent.getStringExtra("income");
		String Icon = intent.getStringExtra("icon");
		mAnchorID = intent.getStringExtra("anchorid");
		is_followed = intent.getIntExtra("is_followed", 0);
		
		// Type 2 hides the follow button but keeps its space (INVISIBLE), and asks the server for
		// data that later overwrites the icon, time and count. Everyone else keeps the follow
		// button and loses the income row entirely (GONE).
		if(userType==2){
			mAttention.setVisibility(View.INVISIBLE);
			 GetFinishInfo();
			
		}else{
			mAttention.setVisibility(View.VISIBLE);
			mLayout.setVisibility(View.GONE);
		}
		//初始化用户昵称
		mNickname.setText(nickname);
		// The icon name is appended to a fixed 45x45 image path, so a missing extra is
		// concatenated as the text "null".
		mImageLoader
		.displayImage("http://images.example/xtuserlogo/45x45/" + Icon, mIcon, mOptions);
		//初始化直播间的人数
		mNum.setText(maxonline);
		
		//初始化直播时长
		
		mTime.setText(onlinetime);
		//初始化收益
		if(!TextUtils.isEmpty(income)){
			// Written only when non-empty, so otherwise the layout's own text remains.
			mIncome.setText(income);
		}
		
		mBack.setOnClickListener(listen);
		checkIsFollow(is_followed == 1);
	}
	/** 根据关注状态设置关注按钮 */
	private void checkIsFollow(boolean add) {
		// When followed, the listener is removed so taps do nothing; when not, the shared listener
		// is attached and sends a follow request.
		if (add) {
			mAttention.setText("已关注");
			mAttention.setBackgroundResource(R.drawable.shape_end_living_back);
			mAttention.setOnClickListener(null);
		}else{
			mAttention.setText("关注主播");
			mAttention.setOnClickListener(listen);
		}
	}
	/**
	 * Sends message 1 with the "data" object when "s" is 1, message 2 for any other status, and
	 * message 3 when the reply can't be parsed. The handler acts only on 1, so 2 and 3 leave the
	 * intent values on screen.
	 */
	public void GetFinishInfo(){
		//启动线程发送消息
		Runnable endinfo=new Runnable() {
			
			@Override
			public void run() {
				String result;
				try {
					result = Utils.EndLiving(uid, secret, roomId);
					JSONObject obj=new JSONObject(result);
					int state=obj.getInt("s");
					if(state==1){
						JSONObject data = obj.getJSONObject("data");
						//通过handler发送成功消息
						Message msg=new Message();
						msg.obj=data;
						msg.what=1;
					
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(endinfo);
	}
	/**
	 * Bound to the main looper, so results from worker threads touch views only on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject data = ((JSONObject)msg.obj);
				String icon ="";
				String onlineTime = "";
				String maxonline = "";
				// Fields are read in order, and reading stops at the first missing one; whatever
				// was read is still applied. For example, without "onlinetime" the icon is updated
				// while time and count are set to "".
				try {
					icon = data.getString("icon");
					// The value is discarded; its only effect is that a missing nickname stops the
					// later reads.
					data.getString("nickname");
					onlineTime = data.getString("onlinetime");
					maxonline = data.getString("maxonline");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mImageLoader.displayImage("http://images.example/xtuserlogo/45x45/" + icon, mIcon, mOptions);
				mTime.setText(onlineTime);
				mNum.setText(maxonline);
				break;
				case 4:
					// Setting the flag makes the listener's guard skip further requests, although
					// the listener itself stays attached.
					is_followed = 1;
					mAttention.setText("已关注");
					mAttention.setBackgroundResource(R.drawable.shape_end_living_back);
					break;
				case 5:
					Utils.showToast(FinishLivingActivity.this, "关注主播失败！");
					break;
			default:
				break;
			}
		}
	};
	private View.OnClickListener listen = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.end_living_back:
				finish();
				break;
			case R.id.end_living_attention:
				// Once is_followed is 1 no request is sent; the case then falls through to
				// default, which only breaks.
				if (is_followed != 1) {
					AddAttention();
				}
				
			default:
				break;
			}
		}
	};
	/**
	 * Status 1 sends message 4. Any other status, or an unparsable reply, sends 5, which shows a
	 * failure toast.
	 */
	private void AddAttention() {
		Runnable addAttentionRun = new Runnable() {
			
			@Override
			public void run() {
				try {
					String ret = Utils.follow(uid, secret, mAnchorID);
					JSONObject json = new JSONObject(ret);
					
					int state = json.getInt("s");
					if (state == 1) {
						handler.sendEmptyMessage(4);
					}else {
						handler.sendEmptyMessage(5);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(5);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(addAttentionRun);
	}
}
