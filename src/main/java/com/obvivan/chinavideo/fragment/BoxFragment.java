/*
 * Builds a grid of live-room actions. Each tapped cell opens a list, a screen or a popup when the
 * stored login flag reads "true", and otherwise hands the activity to Utils.recharge. The card
 * popup checks the cached "beans" balance against a price for each tier, then draws a card on a
 * pool thread through Utils.GetMagicCard and flips the tapped image. Results come back through a
 * Handler as message codes, which become toasts on the main thread. The root view, and the user id
 * and secret read from the "mydata" preferences, are kept across view recreation.
 */
package com.obvivan.chinavideo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obvivan.chinavideo.LiveRoomActivity;
import com.obvivan.chinavideo.MyCarActivity;
import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.Strongbox_Activity;
import com.obvivan.chinavideo.adapter.BoxAdapter;
import com.obvivan.chinavideo.rechargecenter.RechargeActivity;
import com.obvivan.chinavideo.util.ConsumpUtil;
import com.obvivan.chinavideo.util.RotateAnimation;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class BoxFragment extends Fragment implements AdapterView.OnItemClickListener {

	private String anchor_id; // 主播uid
	/**
	 * Room id given to getIntance; it is passed to the recharge screen, the card draw request and
	 * the low-balance prompt.
	 */
	private String room_id;
	private GridView box_gridview;
	private BoxAdapter adapter;
	private ImageView card_copper, card_silver, card_gold;
	/**
	 * Holds the latest card popup; each showcardwindow call replaces it with a new one.
	 */
	private PopupWindow pw1;
	SharedPreferences sharedPreferences;
	private String user_id;
	private String secret;
	private String dingyue_data;

	/**
	 * Inflated once and reused, so onCreateView hands back the same view when the fragment's view
	 * is recreated.
	 */
	private View rootView;

	/**
	 * The ids are stored in fields rather than in an arguments Bundle, so they exist only on the
	 * instance built here.
	 */
	public static BoxFragment getIntance(String anchorid, String room_id) {
		BoxFragment boxFragment = new BoxFragment();
		boxFragment.anchor_id = anchorid;
		boxFragment.room_id = room_id;
		return boxFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Setup runs only on the first inflation, so user_id and secret keep the values read then,
		// even if the preferences change later.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_box, container, false);
			sharedPreferences = getActivity().getSharedPreferences("mydata",
					Context.MODE_PRIVATE);
			user_id = sharedPreferences.getString("id", "");
			secret = sharedPreferences.getString("secret", "");
			box_gridview = (GridView) rootView.findViewById(R.id.box_gridView);
			box_gridview.setOnItemClickListener(this);
			adapter = new BoxAdapter(getActivity());
			box_gridview.setAdapter(adapter);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view must be detached from its old parent, because adding a view that still
		// has a parent throws IllegalStateException when onCreateView returns it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 to 6 each check that the "login" preference is exactly "true", so a missing
		// key, read as the empty default, counts as logged out; other positions do nothing.
		switch (position) {
		case 0:
			// 粉丝
			if (sharedPreferences.getString("login", "").equals("true")) {
				LiveRoomActivity.showfanlist();
			} else {
					Utils.recharge(getActivity());
			}
			break;
		case 1:
			// 守护
			if (sharedPreferences.getString("login", "").equals("true")) {
				LiveRoomActivity.showshouhulist();
			} else {
				Utils.recharge(getActivity());
			}
			break;
		case 2:
			// 卡片
			if (sharedPreferences.getString("login", "").equals("true")) {
				showcardwindow(rootView);
			} else {
				Utils.recharge(getActivity());
			}
			break;
		case 3:
			// 我的车
			if (sharedPreferences.getString("login", "").equals("true")) {
				Intent intent = new Intent(getActivity(), MyCarActivity.class);
				getActivity().startActivity(intent);
			} else {
				Utils.recharge(getActivity());
			}
			break;
		case 4:
			// 宝箱
			if (sharedPreferences.getString("login", "").equals("true")) {
				Intent intentbaoxiangxiang = new Intent(getActivity(),
						Strongbox_Activity.class);
				getActivity().startActivity(intentbaoxiangxiang);
			} else {
				Utils.recharge(getActivity());
			}
			break;
		case 5:
			if (sharedPreferences.getString("login", "").equals("true")) {
				// Only this case adds room_id as an extra, and it starts the screen through the
				// fragment rather than the activity.
				Intent intent = new Intent(getActivity(),RechargeActivity.class);
				intent.putExtra("room_id", room_id);
				startActivity(intent);
			} else {
				Utils.recharge(getActivity());
			}
			break;
		case 6:
			if (sharedPreferences.getString("login", "").equals("true")) {
				LiveRoomActivity.showChooseSong();
			} else {
				Utils.recharge(getActivity());
			}
			break;
		}
	}

	
	/**
	 * Calls LiveRoomActivity.setcurrentpubchat before building the popup. Each of the three card
	 * images then gets a click handler that compares the balance with its own price (10000, 25000
	 * or 50000) and, if it is enough, requests a draw and plays a flip.
	 */
	public void showcardwindow(View parent) {
		LiveRoomActivity.setcurrentpubchat();
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View card_popview = inflater.inflate(R.layout.magic_card_window, null,
				false);

		card_copper = (ImageView) card_popview.findViewById(R.id.card_copper);
		card_silver = (ImageView) card_popview.findViewById(R.id.card_silver);
		card_gold = (ImageView) card_popview.findViewById(R.id.card_gold);

		card_copper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The balance comes from the cached "beans" preference, not from the server. An
				// empty value goes straight to the low-balance prompt, and the draw proceeds only
				// when ConsumpUtil.compareTo returns zero or more.
				String beans = sharedPreferences.getString("beans", "");
				if (!Utils.isEmpty(beans)) {
					if (ConsumpUtil.compareTo(beans, "10000") >= 0) {
						getMagicCard("copper");
						// The pivot is the image centre: a 200 by 300 px card turns about (100,
						// 150). setFillAfter keeps the last rotated frame after the 500 ms run.
						float cX = card_copper.getWidth() / 2.0f;
						float cY = card_copper.getHeight() / 2.0f;
						RotateAnimation rotateAnim = new RotateAnimation(cX, cY,
								true);
						rotateAnim.setDuration(500);
						rotateAnim.setFillAfter(true);
						// The flip starts as soon as the request is queued, so it plays before,
						// and apart from, the server's answer.
						card_copper.startAnimation(rotateAnim);
					} else {
						Utils.Moneynotenough(
								getActivity(), "余额不足！", room_id);
					}
				} else {
					Utils.Moneynotenough(
							getActivity(), "余额不足！", room_id);
				}
			}
		});

		card_silver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String beans = sharedPreferences.getString("beans", "");
				if (!Utils.isEmpty(beans)) {
					if (ConsumpUtil.compareTo(beans, "25000") >= 0) {
						getMagicCard("silver");
						float cX = card_silver.getWidth() / 2.0f;
						float cY = card_silver.getHeight() / 2.0f;
						RotateAnimation rotateAnim = new RotateAnimation(cX, cY,
								true);
						rotateAnim.setDuration(500);
						rotateAnim.setFillAfter(true);
						card_silver.startAnimation(rotateAnim);

					} else {
						Utils.Moneynotenough(
								getActivity(), "余额不足！", room_id);
					}
				} else {
					Utils.Moneynotenough(
							getActivity(), "余额不足！", room_id);
				}
			}
		});

		card_gold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String beans = sharedPreferences.getString("beans", "");
				if (!Utils.isEmpty(beans)) {
					if (ConsumpUtil.compareTo(beans, "50000") >= 0) {
						getMagicCard("gold");
						float cX = card_gold.getWidth() / 2.0f;
						float cY = card_gold.getHeight() / 2.0f;
						RotateAnimation rotateAnim = new RotateAnimation(cX, cY,
								true);
						rotateAnim.setDuration(500);
						rotateAnim.setFillAfter(true);
						card_gold.startAnimation(rotateAnim);
					} else {
						Utils.Moneynotenough(
								getActivity(), "余额不足！", room_id);
					}
				} else {
					Utils.Moneynotenough(
							getActivity(), "余额不足！", room_id);
				}
			}
		});
		// A focusable popup sized to its content. The transparent background drawable gives it a
		// background, which PopupWindow needs on older platforms to close on outside touches and
		// the back key.
		pw1 = new PopupWindow(card_popview, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pw1.setBackgroundDrawable(dw);
		pw1.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	/**
	 * 抽取魔法卡
	 */
	private void getMagicCard(final String type) {
		// Runs on a pool thread because Utils.GetMagicCard is called synchronously here. A
		// response whose "s" is 1 sends the name from data.name as code 1, and any other "s" sends
		// the "data" string as code 2.
		Runnable magiccardrun = new Runnable() {
			@Override
			public void run() {
				try {
					String result = Utils.GetMagicCard(user_id, secret, type,
							room_id);
					JSONObject obj = new JSONObject(result);
					int state = obj.getInt("s");
					if (state == 1) {
						Message msg = new Message();
						String card_msg = obj.getJSONObject("data").getString(
								"name");
						msg.obj = card_msg;
						msg.what = 1;
						handler.sendMessage(msg);

					} else {
						Message msg = new Message();
						String data = obj.getString("data");
						msg.obj = data;
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// Parsing failures send code 3, while handleMessage shows toasts only for
					// codes 1 and 2.
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(magiccardrun);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment,
	 * normally the main thread, so handleMessage can show toasts there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String card_datas = (String) msg.obj;
				Utils.showToast(getActivity(), "恭喜您获得" + card_datas);
				break;
			case 2:
				String datas = (String) msg.obj;
				Utils.showToast(getActivity(), datas);
				break;
			}
		};
	};

	
	/**
	 * Shows a full-width, content-height dialog at the bottom of the screen with the mystyle
	 * animations. The content is set after show() because AlertDialog installs its own layout when
	 * it is first shown, which would replace earlier content.
	 */
	private void showpaihang(Context context) {
		final AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(LayoutInflater.from(context).inflate(
				R.layout.dialog_logining, null));

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.mystyle);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private mChildFragmentManager by reflection, so a
			// reattached fragment gets a new child manager rather than one tied to the old
			// activity. If the field cannot be found or set, detaching throws.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}
}
