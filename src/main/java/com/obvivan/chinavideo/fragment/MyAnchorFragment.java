/*
 * Loads a list of anchors for the stored user on a pool thread and shows it in a ListView. sign
 * chooses the request: 0 calls Utils.getmyguard, 1 calls getsubscribelist and any other value
 * calls getdingyuelist. The worker parses the JSON reply and posts either the list (what 1) or a
 * failure (what 2) to a Handler. For 1, the Handler hides the loading view, toggles the empty view
 * and sets a new MyAnchorAdapter; for 2, it only hides the loading view. The static state flag
 * lets code elsewhere request a reload on resume, and tapping ll_nowifi retries the load.
 */
package com.obvivan.chinavideo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.adapter.MyAnchorAdapter;
import com.obvivan.chinavideo.entity.AnchorInfo;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAnchorFragment extends Fragment implements View.OnClickListener {
	private View rootView;// 缓存Fragment view
	private ListView listview;

	private int sign; 
/**
 * 0 守护页面  1 关注   
 */
	private View myanchor_loading;
	private MyAnchorAdapter adapter;
	private List<AnchorInfo> list;
	private List<AnchorInfo> tmplist;
	/**
	 * Static, so one flag is shared by every instance; the first successful load resets it to "1",
	 * and instances resumed after that do not reload.
	 */
	public static String state = "1";// 刷新数据使用：1表示没有新刷新 2表示有新数据 ，需要刷新
	private View myanchor_nowifi;
	private LinearLayout ll_nowifi;
	private SharedPreferences sharedPreferences;
	private String secret;
	private String user_id;
	// 异常
	private TextView yichang_tv;

	/**
	 * sign is passed on to the adapter as well as used to choose the request.
	 */
	public static MyAnchorFragment getIntance(int sign) {
		MyAnchorFragment subscribeListFragment = new MyAnchorFragment();
		subscribeListFragment.sign = sign;
		return subscribeListFragment;
	}

	@Override
	public void onResume() {
		// onCreateView runs before onResume, so with state "2" a first display starts two loads.
		if (state.equals("2")) {
			initData();
		}
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_myanchorlist,
					container, false);

			// The stored id and secret are read once and sent with every load.
			sharedPreferences = getActivity().getSharedPreferences("mydata",
					Context.MODE_PRIVATE);
			user_id = sharedPreferences.getString("id", "");
			secret = sharedPreferences.getString("secret", "");
			listview = (ListView) rootView.findViewById(R.id.subcribe_list);
			myanchor_loading = rootView.findViewById(R.id.myanchor_loading);
			myanchor_nowifi = rootView.findViewById(R.id.myanchor_nowifi);
			ll_nowifi = (LinearLayout) rootView.findViewById(R.id.ll_nowifi);
			// 异常
			yichang_tv = (TextView) rootView.findViewById(R.id.yichang_tv);
			yichang_tv.setText("空空如也");
			ll_nowifi.setOnClickListener(this);
			initData();
		}
		return rootView;
	}

	private void initData() {
		myanchor_loading.setVisibility(View.VISIBLE);
		// A new list is made for every load and handed to the handler, so the contains() check
		// (AnchorInfo.equals) only drops repeats within one response.
		final List<AnchorInfo> list = new ArrayList<AnchorInfo>();
		// 创建工作线程来获得网络上主台的数据
		Runnable getmyguardrun = new Runnable() {
			String result;

			@Override
			public void run() {
				// For example, sign 2 falls through to getdingyuelist.
				if (sign == 0) {
					result = Utils.getmyguard(user_id, secret);
				} else if (sign == 1){
					result = Utils.getsubscribelist(user_id, secret);
				} else{
					result = Utils.getdingyuelist(user_id, secret);
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					Log.i("sumao", "s:" + result);
					// Only "s" equal to 1 counts as success; any other value, a missing key or bad
					// JSON sends what 2.
					int status = jsonObject.getInt("s");
					if (status == 1) {
						JSONArray ja = jsonObject.getJSONArray("data");
						// Each element is turned back into a string and parsed by Gson into
						// AnchorInfo.
						for (int i = 0; i < ja.length(); i++) {
							Gson gson = new Gson();
							AnchorInfo an = gson.fromJson(ja.getJSONObject(i)
									.toString(), AnchorInfo.class);
							Log.i("sumao", "an:" + an.toString());
							if (!list.contains(an)) {
								list.add(an);
							}
						}
						Log.i("sumao", "list" + list.size());
						// The list travels as the message object, so the UI thread receives the
						// list that this worker built.
						handler.sendMessage(handler.obtainMessage(1, list));
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		};
		// 添加工作线程到线程池中
		ThreadPoolWrap.getThreadPool().executeTask(getmyguardrun);
	}

	// 创建Handler对象
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created with no Looper argument, so it runs on the thread that builds
			// the fragment, and the views are changed there.
			switch (msg.what) {
			case 1:
				// Resetting the shared flag here stops further reloads on resume until something
				// sets it to "2" again.
				state = "1";
				list = (List<AnchorInfo>) msg.obj;
				myanchor_loading.setVisibility(View.GONE);
				// An empty result shows the "空空如也" view; a later non-empty one hides it again.
				if (list.size() == 0) {
					myanchor_nowifi.setVisibility(View.VISIBLE);
				} else {
					myanchor_nowifi.setVisibility(View.GONE);
				}
				if (adapter != null) {
					adapter = null;
				}
				  // A new adapter is built because each load hands over a new list object.
				  adapter = new MyAnchorAdapter(getActivity(), list, sign);
                  listview.setAdapter(adapter);
				break;
			// A failure keeps the previous adapter and empty-view state unchanged.
			case 2:
				myanchor_loading.setVisibility(View.GONE);
				break;

			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The no-network view acts as a retry button and starts a full reload.
		case R.id.ll_nowifi:
			initData();
			break;

		}
	}

}
