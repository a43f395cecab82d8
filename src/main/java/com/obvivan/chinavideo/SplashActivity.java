/*
 * Splash screen that prepares app services, waits a fixed time and then opens the home screen, or
 * jumps straight to a live room when launched from a link with a roomid query. onCreate registers
 * push, stores the push token, records the screen size and starts geturl on a worker thread. That
 * worker's result reaches the main-thread mHandler as message 7, which loads the splash image into
 * qd_bg. Meanwhile startRun's 1500 ms countdown posts message 6, which fades qd_bg in over 500 ms
 * and, when the fade ends, posts GO_HOME. onStart may replace the shared type and room_id fields
 * from a clicked push notification, and goHome forwards both to MainTabActivity.
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.obvivan.chinavideo.db.GlobalData;
import com.obvivan.chinavideo.manager.SoundManager;
import com.obvivan.chinavideo.util.APP;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.UMengShare;
import com.obvivan.chinavideo.util.Utils;
import com.obvivan.chinavideo.util.dConfig;

import ctv.sdk.GameBilling;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	/**
	 * Message code for the final jump to the home screen; it must differ from the 5, 6 and 7 codes
	 * that mHandler also switches on.
	 */
	private static final int GO_HOME = 1000;

	/** 保存用户是否是第一次启动该应用程序的状态 **/
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	// 启动页动画
	AlphaAnimation anima1, anima2, anima3, anima4, anima5, anima6, anima7,
			anima8, animaBg;

	private Context mContext;

	/**
	 * Taken from the library singleton and configured only when message 7 arrives, so it stays
	 * null until geturl's worker has posted.
	 */
	public ImageLoader mImageLoader = null;

	private ImageView zi1, zi2, zi3, zi4, zi5, zi6, zi7, zi8;

	private ImageView qd_bg;

	public DisplayImageOptions mOptions;

	/**
	 * Default splash image address. The worker in geturl replaces it with the "img" value from
	 * Utils.getImageUrl; if reading that value fails, this default is what message 7 loads.
	 */
	private String url = "http://static.video.example/static/img/app/mstart/android720.jpg";

	// 是否是第一次登陆
	boolean isFirstIn = false;

	private DisplayMetrics dm;
	private int screenWidth;
	private int screenHeight;
	private SharedPreferences sharedPreferences;

	Timer timer;

	/**
	 * Room id forwarded by goHome. A clicked push with a non-null "room_id" or a launch link
	 * replaces this default; a link without a roomid query sets it to null, and goHome forwards
	 * whatever value remains.
	 */
	private String room_id = "888888";

	/**
	 * Push type forwarded by goHome; the "type" value of a clicked push replaces "0".
	 */
	private String type = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		mContext = this;
		GlobalData.getInstance(this).clearDemoData();
		APP.init();
		Context context = getApplicationContext();
		// Push stays off once the settings switch turned it off ("is_closemsg" = "0").
		if (!"0".equals(getSharedPreferences("mydata", Activity.MODE_PRIVATE).getString("is_closemsg", ""))) {
			XGPushManager.registerPush(context);
		}

		sharedPreferences = this.getSharedPreferences("mydata",
				Activity.MODE_PRIVATE);

		// The token is saved under "device_token" only when the push SDK already has one, so a
		// token saved earlier survives a launch where it is still empty.
		if (!Utils.isEmpty(XGPushConfig.getToken(this))) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("device_token", XGPushConfig.getToken(this));
			editor.commit();
		}
		// Must run before dConfig.initScale below, which receives the screenWidth and screenHeight
		// filled in here.
		getScreenWH();
		// Returns at once, because the fetch and parse run on the thread pool; the image load
		// follows whenever message 7 arrives, before or after the fade has begun.
		geturl();
		// 资源初始化
		zi1 = (ImageView) findViewById(R.id.z_1);
		zi2 = (ImageView) findViewById(R.id.z_2);
		zi3 = (ImageView) findViewById(R.id.z_3);
		zi4 = (ImageView) findViewById(R.id.z_4);
		zi5 = (ImageView) findViewById(R.id.z_5);
		zi6 = (ImageView) findViewById(R.id.z_6);
		zi7 = (ImageView) findViewById(R.id.z_7);
		zi8 = (ImageView) findViewById(R.id.z_8);
		qd_bg = (ImageView) findViewById(R.id.qd_bg);

		// init() also starts the 1500 ms countdown, so the timer is already running when the
		// deep-link check below runs; GO_HOME skips the home screen once a link finished the splash.
		init();

		SoundManager.getIntance().initAllSound(this);

		// 初始化scale
		dConfig.initScale(screenWidth, screenHeight);

		GameBilling.getInstance().init(this);
		UMengShare.initShare();

		Intent intent = getIntent();
		String scheme = intent.getScheme();
		Uri data = intent.getData();
		System.out.println("scheme:" + scheme);
		// Only a link whose roomid query is non-empty leaves the normal path; any other launch
		// continues to the home screen after the countdown.
		if (data != null) {
			String host = data.getHost();
			String dataString = intent.getDataString();
			String id = data.getQueryParameter("roomid");
			room_id = id;
			if (!Utils.isEmpty(room_id)) {
				// The room id goes both into the GlobalData singleton, flagged by mUseUrlJump, and
				// into the "room_id" extra of the started activity.
				GlobalData.getInstance(mContext).mUseUrlJump = true;
				GlobalData.getInstance(context).mCurRoomIdFormAnchorCenter = room_id;
				Intent i = new Intent(this, LivePhoneActivity.class);
				i.putExtra("room_id", room_id);
				startActivity(i);

				finish();
			}
		}

	}

	// 初始化动画所需要的资源
	private void init() {

		// From and to alpha are both 1, so these eight animations keep each glyph fully opaque for
		// their 500 ms; only animaBg actually fades, from 0 to 1.
		anima1 = new AlphaAnimation(1, 1);
		anima2 = new AlphaAnimation(1, 1);
		anima3 = new AlphaAnimation(1, 1);
		anima4 = new AlphaAnimation(1, 1);
		anima5 = new AlphaAnimation(1, 1);
		anima6 = new AlphaAnimation(1, 1);
		anima7 = new AlphaAnimation(1, 1);
		anima8 = new AlphaAnimation(1, 1);
		animaBg = new AlphaAnimation(0, 1);
		// 访问sharedPreferences文件，读取是否第一次进入应用程序
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("isFirstIn", true);

		// 设置动画的时间
		anima1.setDuration(500);
		anima2.setDuration(500);
		anima3.setDuration(500);
		anima4.setDuration(500);
		anima5.setDuration(500);
		anima6.setDuration(500);
		anima7.setDuration(500);
		anima8.setDuration(500);
		animaBg.setDuration(500);

		// setFillAfter keeps the final alpha once the animation ends, so qd_bg stays fully visible
		// instead of reverting to transparent.
		anima1.setFillAfter(true);
		anima2.setFillAfter(true);
		anima3.setFillAfter(true);
		anima4.setFillAfter(true);
		anima5.setFillAfter(true);
		anima6.setFillAfter(true);
		anima7.setFillAfter(true);
		anima8.setFillAfter(true);
		animaBg.setFillAfter(true);

		startRun();
	}

	/**
	 * 进入主页，并带上推送或链接中的类型和房间号
	 */
	private void goHome() {

		// Carries the push or default type and room_id, then finishes so that back navigation does
		// not return to the splash.
		Intent i = new Intent(this, MainTabActivity.class);
		i.putExtra("type", type);
		i.putExtra("room_id", room_id);
		startActivity(i);
		finish();

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Returns a result only when the activity was opened by tapping a notification. This runs
		// right after onCreate, before the countdown and fade can reach goHome, so the values set
		// here are the ones forwarded.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			String customContent = click.getCustomContent();
			// avoid the case: null
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject obj = new JSONObject(customContent);
					Log.i("devtag", "json------------------>" + obj.toString());
					// getString throws JSONException when "type" is absent, which also skips the
					// room_id read. For example, {"type":"2","room_id":"105"} sets both fields,
					// while {"room_id":"105"} changes neither.
					type = obj.getString("type");
					if (!obj.isNull("room_id"))
						room_id = obj.getString("room_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 定义handler，处理动画、背景图加载和跳转主页
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The Handler uses the no-argument constructor while the activity is created on the
			// main thread, so every case here runs on that thread and may touch views; worker code
			// reaches it only through sendEmptyMessage.
			switch (msg.what) {
			// Starts the glyph animation chosen by field i, from 1 to 8; when i equals 15, it
			// cancels timer if one is set and moves on to the background fade.
			case 5:

				if (i == 1) {
					zi1.startAnimation(anima1);
				} else if (i == 2) {
					zi2.startAnimation(anima2);
				} else if (i == 3) {
					zi3.startAnimation(anima3);
				} else if (i == 4) {
					zi4.startAnimation(anima4);
				} else if (i == 5) {
					zi5.startAnimation(anima5);
				} else if (i == 6) {
					zi6.startAnimation(anima6);
				} else if (i == 7) {
					zi7.startAnimation(anima7);
				} else if (i == 8) {
					zi8.startAnimation(anima8);
				} else if (i == 15) {
					if (timer != null) {
						Log.i("devtag", "==============销毁了==============");
						timer.cancel();
					}
					mHandler.sendEmptyMessage(6);
				}

				break;
			case 6:
				// Fades qd_bg from transparent to opaque over 500 ms; the listener attached next
				// posts GO_HOME when that fade ends.
				qd_bg.startAnimation(animaBg);
				qd_bg.setVisibility(View.VISIBLE);

				animaBg.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mHandler.sendEmptyMessage(GO_HOME);
					}
				});

				break;

			case GO_HOME:
				// 跳转到主页面

				if (!isFinishing())
					goHome();
				break;
			case 7:
				// Sets up the shared image loader with one download thread and a weak-reference
				// memory cache. qd_bg_pic is shown while loading, for an empty address and on
				// failure, so qd_bg always has a picture. RGB_565 uses two bytes per pixel instead
				// of four, and IN_SAMPLE_INT downsamples by whole-number factors.
				ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
						SplashActivity.this)
						.threadPoolSize(1)
						.memoryCache(new WeakMemoryCache())
						.build();
				mImageLoader = ImageLoader.getInstance();
				mImageLoader.init(configuration);

				mOptions = new DisplayImageOptions.Builder()
						.bitmapConfig(Bitmap.Config.RGB_565)
						.showStubImage(R.drawable.qd_bg_pic)
						// 设置图片下栽期间显示的图片
						.showImageForEmptyUri(R.drawable.qd_bg_pic)
						// 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(R.drawable.qd_bg_pic)
						// 设置图片加载或解码过程中发生错误显示的图片
						.showImageOnLoading(R.drawable.qd_bg_pic)// 设置图片在下载期间显示的图片
						.cacheOnDisc()
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

				mImageLoader.displayImage(url, qd_bg, mOptions);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	int i = 0;

	/**
	 * 倒计时结束后开始显示背景图动画
	 */
	private void startRun() {
		// The interval equals the full 1500 ms, so onTick has nothing to do and only onFinish
		// matters; with the 500 ms fade added, the home screen opens about two seconds after
		// launch.
		CountDownTimer countDownTimer = new CountDownTimer(1500, 1500) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				mHandler.sendEmptyMessage(6);
			}
		};
		countDownTimer.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking; each onResume call here is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@SuppressWarnings("deprecation")
	public void getScreenWH() {
		// Reads the default display's size in pixels as it stands at launch.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	private void geturl() {

		final Runnable geturlrun = new Runnable() {

			@Override
			public void run() {
				try {
					// Utils.getImageUrl runs on this worker thread, and its result must parse as a
					// JSON object holding an "img" string.
					String result = Utils.getImageUrl();
					Log.i("devtag", "首页广告地址----》" + result);
					JSONObject object = new JSONObject(result);
					url = object.getString("img");

					// Message 7 is sent on both success and JSONException, so the image load
					// always runs, using the default url when "img" could not be read.
					mHandler.sendEmptyMessage(7);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(7);
				}

			}
		};
		// Runs geturlrun on the shared pool, keeping getImageUrl off the main thread.
		ThreadPoolWrap.getThreadPool().executeTask(geturlrun);
	}
}
