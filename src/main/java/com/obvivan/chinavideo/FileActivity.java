/*
 * Shows a profile screen for the account whose id arrives in the launching intent. onCreate binds
 * views and reads the stored id and secret, then hands a task to ThreadPoolWrap that fetches the
 * profile JSON, copies its fields into this activity's string fields and posts message 1 or 2 to
 * the handler. The handler fills either the anchor layout with a two-tab pager or the plain user
 * layout, depending on the returned user_type. Tapping the follow label hands off a second task
 * whose result also comes back through the handler, so the views are updated on the main thread.
 */
package com.obvivan.chinavideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.obvivan.chinavideo.fragment.AnchorPhotoFragment;
import com.obvivan.chinavideo.fragment.FileFragment;
import com.obvivan.chinavideo.util.APP;
import com.obvivan.chinavideo.util.CircularImage;
import com.obvivan.chinavideo.util.PagerSlidingTabStrip;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fetch task writes the fields below, and the handler reads them only after message 1, which
 * is posted once every field has been assigned.
 */
public class FileActivity extends FragmentActivity implements View.OnClickListener {
	public DisplayImageOptions mOptions;
	private ImageLoader mImageLoader = null;
	private ImageView user_file_icon_back;
	private CircularImage user_file_icon;
	private TextView user_file_name;
	private TextView user_file_xingbie;
	private TextView user_file_diqu;
	private ImageView user_file_cfdj;
	private ImageView user_file_mxdj;
	private ImageView user_file_zhanghao;
	private TextView user_file_user_id;
	private LinearLayout user_file_linearlayout;
	private LinearLayout anchor_file_linearlayout;
	private View file_loading;
	private TextView is_guanzhu;
	private TextView is_kaibo;
	private PagerSlidingTabStrip indicator;
	private RelativeLayout user_vip_lv_rl;

	private ViewPager viewPager;
	private PersonfileAdapter adapter;
	/**
	 * Tab titles. Their count sets the pager's page count, and getItem maps index 0 to the profile
	 * fragment and index 1 to the photo fragment.
	 */
	private String[] TITLES = { "档案", "相册" };
	/**
	 * The default is a value other than "1", so the live label reads not live when the response
	 * carries no room_status.
	 */
	private String room_state = "4";

	private ImageView back;
	private CircularImage file_icon;
	private TextView file_anchor_name;
	private String icon = "";
	private String nickname = "";
	private String received_level = "";
	private String cost_level = "";
	private String id = "";
	private String username = "";
	private String anchor_id;
	/**
	 * Starts as anchor but is overwritten from the response before message 1 is handled. A value
	 * that is neither anchor nor user leaves both layouts as the layout file sets them.
	 */
	private String user_type = "anchor";
	/**
	 * The user branch parses this as an int. The default "1" stays only if the fetch stops before
	 * vip_lv is read.
	 */
	private String vip_lv = "1";
	private String user_id;
	private String secret;
	private String pos;
	private String gender;
	private String guanzhu;
	private String room_id;

	private SharedPreferences sharedPreferences;

	// 1: profile loaded, 2: loading failed, 3: follow succeeded, 4: follow failed
	private Handler handler = new Handler() {
		// Runs on the main thread, because the no-argument Handler binds to the looper of the
		// thread that constructs the activity.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				file_loading.setVisibility(View.GONE);
				if (user_type.equals("anchor")) {
					user_file_linearlayout.setVisibility(View.GONE);
					anchor_file_linearlayout.setVisibility(View.VISIBLE);
					mOptions = new DisplayImageOptions.Builder().showStubImage(
							R.drawable.loading_img).cacheInMemory()
							.cacheOnDisc().build();
					mImageLoader = ImageLoader.getInstance();
					mImageLoader.init(ImageLoaderConfiguration
							.createDefault(FileActivity.this));
					// The icon field is appended to a fixed 45x45 avatar path, so an empty icon
					// gives the bare directory path.
					mImageLoader.displayImage(
							"http://static.video-host.example/xtuserlogo/45x45/" + icon,
							file_icon, mOptions);
					file_anchor_name.setText(nickname);
					// The adapter is created only now because getItem reads icon, nickname and the
					// other fields that the fetch task has just set.
					adapter = new PersonfileAdapter(getSupportFragmentManager());
					viewPager.setAdapter(adapter);
					indicator.setViewPager(viewPager);
					indicator
							.setSelectedTextColorResource(R.color.title_bg);
					indicator
							.setIndicatorColorResource(R.color.title_bg);
					indicator
							.setTextSize(getResources()
									.getDimensionPixelSize(
											R.dimen.livehall_tab_textsize));
					// Only the exact string "1" counts as live. Any other room_status, including
					// the default "4", shows not live.
					if ("1".equals(room_state)) {
						is_kaibo.setText("正在直播");
					} else {
						is_kaibo.setText("未开播");
					}
					// guanzhu stays null when followed_by is absent, and "1".equals(null) is
					// false, so the label then offers to follow.
					if("1".equals(guanzhu)){
						is_guanzhu.setText("已关注");
					} else {
						is_guanzhu.setText("关注");
					}
					
				} else if (user_type.equals("user")) {
					user_file_linearlayout.setVisibility(View.VISIBLE);
					anchor_file_linearlayout.setVisibility(View.GONE);
					mOptions = new DisplayImageOptions.Builder().showStubImage(
							R.drawable.loading_img).cacheInMemory()
							.cacheOnDisc().build();
					mImageLoader = ImageLoader.getInstance();
					mImageLoader.init(ImageLoaderConfiguration
							.createDefault(FileActivity.this));
					mImageLoader
							.displayImage("http://static.video-host.example/xtuserlogo/45x45/"
									+ icon, user_file_icon, mOptions);
					user_file_name.setText(nickname);
					// Gender "0" maps to male, any other non-null value maps to female, and null
					// (field absent) maps to unknown.
					if (gender == null) {
						user_file_xingbie.setText("未知");
					} else if (gender.equals("0")) {
						user_file_xingbie.setText("男");
					} else {
						user_file_xingbie.setText("女");
					}
					if (pos == null) {
						user_file_diqu.setText("未知");
					} else {
						user_file_diqu.setText(pos);
					}
					APP.setCost_level(cost_level, user_file_cfdj, FileActivity.this);
					APP.setReceived_level(received_level, user_file_mxdj, FileActivity.this);

					// A level below 1 hides the whole VIP row. Level 1 or more picks an icon
					// through APP.parseVIPLevel; for example, "3" becomes parseVIPLevel(3).
					if (!Utils.isEmpty(vip_lv)) {
						int vlv = Integer.parseInt(vip_lv);
						if (vlv < 1) {
							user_vip_lv_rl.setVisibility(View.GONE);
						} else {
							user_file_zhanghao.setImageResource(APP
									.parseVIPLevel(vlv));
						}
					}

					user_file_user_id.setText(id);
				}
				break;
			// A fetch failure, whether a non-1 status or any caught exception, shows a toast and
			// closes the screen.
			case 2:
				file_loading.setVisibility(View.GONE);
				Utils.showToast(FileActivity.this, "获取主播信息失败");
				finish();
				break;
			// Only the label changes here; the guanzhu field keeps its earlier value.
			case 3:
				Utils.showToast(FileActivity.this, "关注成功！");
				is_guanzhu.setText("已关注");
				break;
			case 4:
				Utils.showToast(FileActivity.this, "关注失败，请重新尝试！");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personfiles);
		// Id of the profile to show. It is sent with both the profile request and the follow
		// request.
		anchor_id = getIntent().getStringExtra("id");
		back = (ImageView) findViewById(R.id.file_icon_back);
		back.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.file_viewpager);
		indicator = (PagerSlidingTabStrip) findViewById(R.id.file_indicator);

		// Credentials saved under "mydata". Missing entries become empty strings and are sent as
		// they are.
		sharedPreferences = getSharedPreferences("mydata",
				Context.MODE_PRIVATE);
		user_id = sharedPreferences.getString("id", "");
		secret = sharedPreferences.getString("secret", "");

		file_icon = (CircularImage) findViewById(R.id.file_icon);
		file_anchor_name = (TextView) findViewById(R.id.file_anchor_name);
		user_file_linearlayout = (LinearLayout) findViewById(R.id.user_file_linearlayout);
		anchor_file_linearlayout = (LinearLayout) findViewById(R.id.anchor_file_linearlayout);

		is_kaibo = (TextView) findViewById(R.id.is_kaibo);
		is_guanzhu = (TextView) findViewById(R.id.is_guanzhu);
		is_guanzhu.setOnClickListener(this);
		
		file_loading = findViewById(R.id.file_loading);

		// Message 1 needs both the anchor views bound above and the user views bound in initviews,
		// and the handler processes it only after onCreate returns to the looper.
		initviews();
		initAnchorData();
	}

	@Override
	public void onClick(View v) {
		// There is one back button per layout, and both close the activity. The follow label sends
		// a new follow request on every tap.
		switch (v.getId()) {
		case R.id.file_icon_back:
			finish();
			break;
		case R.id.user_file_icon_back:
			finish();
			break;
		case R.id.is_guanzhu:
			FollowAnchor();
			break;
		}
	}

	private void initAnchorData() {
		Runnable getanchordatarun = new Runnable() {

			@Override
			public void run() {
				try {
					String string = Utils.getanchorfile(user_id, secret,
							anchor_id);
					JSONObject jsonObject = new JSONObject(string);
					// Status "s" equal to 1 means success. Any other value, or any exception from
					// the request or the parsing, leads to message 2.
					int code = jsonObject.getInt("s");
					if (code == 1) {
						JSONObject jsonObject1 = jsonObject.getJSONObject("data");
						JSONObject jsonObject2 = jsonObject1
								.getJSONObject("userinfo");
						// getString throws when a key is missing, so each of these keys is
						// required. pos, gender, room_id, room_status and followed_by are optional
						// and keep their previous values when absent.
						user_type = jsonObject2.getString("user_type");
						icon = jsonObject2.getString("icon");
						nickname = jsonObject2.getString("nickname");
						received_level = jsonObject2
								.getString("received_level");
						cost_level = jsonObject2.getString("cost_level");
						id = jsonObject2.getString("id");
						username = jsonObject2.getString("username");
						user_type = jsonObject2.getString("user_type");
						vip_lv = jsonObject2.getString("vip_lv");
						if (jsonObject2.has("pos")) {
							pos = jsonObject2.getString("pos");
						}
						if (jsonObject2.has("gender")) {
							gender = jsonObject2.getString("gender");
						}
						if (jsonObject1.has("room_id")) {
							room_id = jsonObject1.getString("room_id");
						}
						if(jsonObject1.has("room_status")) {
							room_state = jsonObject1.getString("room_status");
						}
						if(jsonObject1.has("followed_by")){
							guanzhu = jsonObject1.getString("followed_by");
						}
						// Posted last, so every field above is already set when the handler reads
						// them.
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(getanchordatarun);
	}

	private void initviews() {
		user_file_icon_back = (ImageView) findViewById(R.id.user_file_icon_back);
		user_file_icon_back.setOnClickListener(this);
		user_file_icon = (CircularImage) findViewById(R.id.user_file_icon);
		user_file_name = (TextView) findViewById(R.id.user_file_name);
		user_file_xingbie = (TextView) findViewById(R.id.user_file_xingbie);
		user_file_diqu = (TextView) findViewById(R.id.user_file_diqu);
		user_file_cfdj = (ImageView) findViewById(R.id.user_file_cfdj);
		user_file_mxdj = (ImageView) findViewById(R.id.user_file_mxdj);
		user_file_zhanghao = (ImageView) findViewById(R.id.user_file_zhanghao);
		user_file_user_id = (TextView) findViewById(R.id.user_file_user_id);
		user_vip_lv_rl = (RelativeLayout) findViewById(R.id.user_vip_lv_rl);
	}
	
	/**
	 * Sends a follow request for anchor_id with the stored credentials. s == 1 posts 3, while any
	 * other status or a JSONException posts 4.
	 */
	private void FollowAnchor(){
		Runnable guanzhurun = new Runnable() {
			
			@Override
			public void run() {
				try {
					String followresult = Utils.follow(user_id, secret, anchor_id);
					JSONObject jsonObject = new JSONObject(followresult) ;
					int s = jsonObject.getInt("s");
					if(s == 1) {
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(guanzhurun);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent's session calls are paired with this activity's resume and pause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Builds each page from the activity's fields at the moment the page is requested, so a page
	 * built again reflects the current values.
	 */
	public class PersonfileAdapter extends FragmentStatePagerAdapter {

		public PersonfileAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gets the profile fragment with the fetched fields. Every other position
			// gets the photo fragment for the same id.
			return position == 0 ? FileFragment.getIntance(icon, nickname,
					received_level, cost_level, anchor_id, username, room_id)
					: AnchorPhotoFragment.getIntance(anchor_id);
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		public String[] getTITLES() {
			return TITLES;
		}
	}

}
