/*
 * Shows the user's guard status for an anchor's room. A pool thread fetches the record and parses
 * the JSON into string fields, then posts a message code to a Handler that picks one of two
 * layouts. initAnchorShouhuFragment must run before the view is created, because both the request
 * and the GuardActivity intents read room_id and anchor_id. The root view is inflated once and
 * reused when the view is recreated. A "chinavideo_shouhu" broadcast shows the loading view and
 * repeats the fetch; the receiver registered in onCreateView is unregistered in onDestroy.
 */
package com.obvivan.chinavideo.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvivan.chinavideo.GuardActivity;
import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.util.APP;
import com.obvivan.chinavideo.util.CircularImage;
import com.obvivan.chinavideo.util.MyProgress;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AnchorShouhuFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private RelativeLayout layout1;
	private LinearLayout layout2;
	private TextView guard_endtime, kaitong_guard, shouhu_xufei, anchor_guard_name;
	private ImageView anchor_shouhu_level, anchor_shouhu_level_left, anchor_shouhu_level_right;
	private String room_id, anchor_id;
	private CircularImage anchor_shouhu_icon;

	private String nick_name;
	private String user_icon;
	private String guard_expire;
	private String exp;
	private String max_exp;
	private String guard_lv;
	/**
	 * Defaults to "1", so silver level images are used unless the response sets type; only "1" and
	 * "2" set the level images, and any other value leaves them as they are.
	 */
	private String type = "1";

	private ImageLoader mImageLoader = null;
	public DisplayImageOptions mOptions;
	private MyProgress anchor_shouhu_level_progress;
	private SharedPreferences sharedPreferences;
	private View loadinglayout;

	public static AnchorShouhuFragment getIntance() {
		AnchorShouhuFragment fragment = new AnchorShouhuFragment();
		return fragment;
	}

	/**
	 * Sets the identifiers sent with the request and passed as extras to GuardActivity; if this is
	 * not called before onCreateView, null is used for both.
	 */
	public void initAnchorShouhuFragment(String room_id, String anchor_id) {
		this.room_id = room_id;
		this.anchor_id = anchor_id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept after onDestroyView, so the receiver is registered and the first fetch
		// started only on the first inflation, which matches the single unregister in onDestroy.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_shouhu_anchor, container, false);
			loadinglayout = rootView.findViewById(R.id.shouhu_loading);
			sharedPreferences = getActivity().getSharedPreferences("mydata", Context.MODE_PRIVATE);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("chinavideo_shouhu");
			getActivity().registerReceiver(dynamicReceiver, intentFilter);

			getguardandvip();// 获取vip和守护信息

		}
		return rootView;
	}

	/**
	 * Mode 1 shows the guard layout filled from the fields that getguardandvip parsed; any other
	 * value shows the no-guard layout. The views are looked up again on each call because every
	 * completed fetch calls this.
	 */
	private void initview(int mode) {
		layout1 = (RelativeLayout) rootView.findViewById(R.id.not_shouhu_layout);
		layout2 = (LinearLayout) rootView.findViewById(R.id.is_shouhu_layout);
		guard_endtime = (TextView) rootView.findViewById(R.id.guard_endtime);
		kaitong_guard = (TextView) rootView.findViewById(R.id.kaitong_guard);
		shouhu_xufei = (TextView) rootView.findViewById(R.id.shouhu_xufei);
		anchor_shouhu_level_left = (ImageView) rootView.findViewById(R.id.anchor_shouhu_level_left);
		anchor_shouhu_level_right = (ImageView) rootView.findViewById(R.id.anchor_shouhu_level_right);
		kaitong_guard.setOnClickListener(this);
		shouhu_xufei.setOnClickListener(this);
		anchor_shouhu_icon = (CircularImage) rootView.findViewById(R.id.anchor_shouhu_icon);
		anchor_guard_name = (TextView) rootView.findViewById(R.id.anchor_guard_name);
		anchor_shouhu_level = (ImageView) rootView.findViewById(R.id.anchor_shouhu_level);
		anchor_shouhu_level_progress = (MyProgress) rootView.findViewById(R.id.anchor_shouhu_level_progress);
		if (mode == 1) {
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
			if ("1".equals(type)) {
				anchor_shouhu_level.setImageResource(APP.parseSilverGuardId(guard_lv));
				anchor_shouhu_level_left.setImageResource(APP.parseSilverGuardId(guard_lv));
				// The right icon shows the next level: guard_lv "3" gives "4". guard_lv must be an
				// integer string, or parseInt throws here on the Handler's thread.
				anchor_shouhu_level_right.setImageResource(APP.parseSilverGuardId(Integer.parseInt(guard_lv) + 1 + ""));
			} else if ("2".equals(type)) {
				anchor_shouhu_level.setImageResource(APP.parseGoldGuardId(guard_lv));
				anchor_shouhu_level_left.setImageResource(APP.parseGoldGuardId(guard_lv));
				anchor_shouhu_level_right.setImageResource(APP.parseGoldGuardId(Integer.parseInt(guard_lv) + 1 + ""));
			}
			mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_img).cacheInMemory().cacheOnDisc().build();
			// ImageLoader配置
			mImageLoader = ImageLoader.getInstance();
			mImageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			mImageLoader.displayImage("http://static.media.example/xtuserlogo/200x200/" + user_icon, anchor_shouhu_icon, mOptions);
			anchor_guard_name.setText(nick_name);
			guard_endtime.setText("有效期至:" + guard_expire);
			// Set the max before the progress so the progress is measured against the right range:
			// max_exp "100" and exp "40" fill 40% of the bar.
			anchor_shouhu_level_progress.setMax(Integer.parseInt(max_exp));
			anchor_shouhu_level_progress.setProgress(Integer.parseInt(exp));
		} else {
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the cached rootView from its parent lets onCreateView return it again, because
		// a view that still has a parent cannot be added to another container.
		ViewGroup localViewGroup = (ViewGroup) rootView.getParent();
		if (localViewGroup != null)
			localViewGroup.removeView(rootView);
	}

	/**
	 * Created when the fragment is constructed, so it runs on that thread's Looper. Code 1 means a
	 * guard record, 2 means none, 3 means failure; code 3 leaves the loading view visible.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initview(1);
				loadinglayout.setVisibility(View.GONE);
				break;
			case 2:
				initview(2);
				loadinglayout.setVisibility(View.GONE);
				break;
			case 3:
				Utils.showToast(getActivity(), "请求失败，请重试");
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Both buttons open GuardActivity with the same two extras.
		switch (v.getId()) {
		case R.id.kaitong_guard:
			Intent in = new Intent(getActivity(), GuardActivity.class);
			in.putExtra("anchor_id", anchor_id);
			in.putExtra("room_id", room_id);
			getActivity().startActivity(in);
			break;
		case R.id.shouhu_xufei:
			Intent xufeiintent = new Intent(getActivity(), GuardActivity.class);
			xufeiintent.putExtra("anchor_id", anchor_id);
			xufeiintent.putExtra("room_id", room_id);
			getActivity().startActivity(xufeiintent);
			break;

		}
	}

	/**
	 * Runs on a pool thread and writes fields that initview reads after the message arrives.
	 * Credentials come from the "mydata" preferences and fall back to "" when absent. An "s" of 1
	 * plus a "guard" key gives code 1, an "s" of 1 without it gives 2, and any other "s" gives 3.
	 */
	private void getguardandvip() {
		Runnable getguardandviprun = new Runnable() {
			public void run() {
				try {
					String user_id = sharedPreferences.getString("id", "");
					String secret = sharedPreferences.getString("secret", "");
					String result = Utils.getvipandguard(user_id, secret, anchor_id, room_id);
					JSONObject obj = new JSONObject(result);
					int s = obj.getInt("s");
					if (s == 1) {
						JSONObject data = obj.getJSONObject("data");
						if (data.has("guard")) {
							JSONObject userinfo = data.getJSONObject("userinfo");
							nick_name = userinfo.getString("nickname");
							user_icon = userinfo.getString("icon");
							JSONObject guard = data.getJSONObject("guard");
							guard_expire = guard.getString("expire");
							exp = guard.getString("exp");
							max_exp = guard.getString("max_exp");
							guard_lv = guard.getString("lv");
							type = guard.getString("type");
							// Sent only after every field is assigned, so initview never sees part
							// of a record.
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(getguardandviprun);
	}

	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Filtered again by action, although the filter registers only this one action.
			if (intent.getAction().equals("chinavideo_shouhu")) {
				loadinglayout.setVisibility(View.VISIBLE);
				getguardandvip();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(dynamicReceiver);
	}
}
