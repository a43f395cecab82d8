/*
 * Turns a list of Tasks into list rows that show each task's name, its reward beans, an icon
 * chosen by row position and a claim button whose look depends on the task's status. Tapping a
 * claimable button calls GetTask_reward, which shows a progress dialog and runs the claim request
 * on a thread pool. The worker thread sends a message coded 1, 2 or 3 to mhandler. The handler
 * dismisses the dialog, updates the tapped button on success and shows ShowMsg's custom dialog.
 * The fields dialog, localbutton and dialogType are shared between these steps and are overwritten
 * by each new claim.
 */
package com.obvivan.chinavideo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvivan.chinavideo.MobileVerification;
import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.entity.Tasks;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskAdapter extends BaseAdapter {

	private Context context;
	private List<Tasks> task;
	/**
	 * Progress dialog for the running claim; the handler dismisses it in each of its three result
	 * cases.
	 */
	private Dialog dialog;

	public TaskAdapter(Context context, List<Tasks> task) {

		super();
		this.context = context;
		this.task = task;
	}

	@Override
	public int getCount() {
		return task.size();
	}

	@Override
	public Object getItem(int position) {
		return task.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder {
		ImageView task_cir, task_isget;
		TextView task_name;
		TextView task_lb;

		Button get_reward;
		RelativeLayout item_task_bg;
		View list_top, list_btm;
	}

	// Item views are cached per position
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	/**
	 * Indexed by row position, not by task, so the eleventh row gets the last icon and later rows
	 * get none.
	 */
	private int[] icon = { R.drawable.task_xrbd, R.drawable.task_shd,
			R.drawable.task_yzsj, R.drawable.task_qmz, R.drawable.task_smg,
			R.drawable.task_gzzb, R.drawable.task_xrbd, R.drawable.task_xrbd,
			R.drawable.task_xrbd, R.drawable.task_xrbd, R.drawable.task_wccz };

	/**
	 * Rows are cached in lmap by position and convertView is ignored, so each position inflates
	 * its view once and keeps it for the adapter's lifetime.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view;
		if (lmap.get(position) == null) {
			holder = new ViewHolder();

			view = LayoutInflater.from(context).inflate(R.layout.item_task,
					null);
			holder.task_cir = (ImageView) view.findViewById(R.id.task_img);
			holder.task_name = (TextView) view.findViewById(R.id.task_name);
			holder.task_lb = (TextView) view.findViewById(R.id.task_get);
			holder.get_reward = (Button) view.findViewById(R.id.get_reward);
			holder.task_isget = (ImageView) view.findViewById(R.id.task_isget);
			holder.item_task_bg = (RelativeLayout) view
					.findViewById(R.id.item_task_bg);

			holder.list_btm = view.findViewById(R.id.list_btm);
			holder.list_top = view.findViewById(R.id.list_top);

			lmap.put(position, view);
			view.setTag(holder);
		} else {
			view = lmap.get(position);
			holder = (ViewHolder) view.getTag();
		}

		holder.task_name.setText(task.get(position).getName());
		try {
			// A malformed award or one without "beans" throws JSONException; it is caught and the
			// label keeps its earlier text.
			String beans = new JSONObject(task.get(position).getAward())
					.getString("beans");
			holder.task_lb.setText("奖励:" + beans);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null status or "0" hides the button, "1" makes it claimable and "2" shows it as
		// claimed; any other value leaves the button as it was.
		if (task.get(position).getStatus() == null
				|| task.get(position).getStatus().equals("0")) {
			holder.get_reward.setVisibility(View.GONE);
		} else {
			if (task.get(position).getStatus().equals("1")) {
				holder.task_isget.setVisibility(View.VISIBLE);
				holder.get_reward.setText("  领取  ");
				holder.get_reward
						.setBackgroundResource(R.drawable.button_bg_shape);
				// Missing credentials come back as empty strings and are still sent with the
				// claim.
				SharedPreferences preferences = context.getSharedPreferences(
						"mydata", Context.MODE_PRIVATE);
				final String user_id = preferences.getString("id", "");
				final String secret = preferences.getString("secret", "");
				holder.get_reward.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id is read when the button is clicked, from whatever task is at this
						// position at that time.
						String id = task.get(position).getId();
						GetTask_reward(user_id, secret, id, v);

					}
				});

			} else if (task.get(position).getStatus().equals("2")) {
				holder.task_isget.setVisibility(View.VISIBLE);
				holder.get_reward.setText("已领取");
				holder.get_reward
						.setBackgroundResource(R.drawable.getok_button_shape);

			}

		}
		// Guards the icon array against positions past its end.
		if (position < icon.length) {
			holder.task_cir.setImageResource(icon[position]);
		}
		// Only the first row turns on its top and bottom separator views.
		if (position == 0) {
			holder.list_btm.setVisibility(View.VISIBLE);
			holder.list_top.setVisibility(View.VISIBLE);
		}
		return view;
	}

	private void GetTask_reward(final String userId, final String secret,
			final String task_id, final View view) {
		// The cast requires the adapter's context to be an Activity.
		dialog = Utils.showProgressDialog((Activity) context, "进行中", true);
		dialog.show();

		Runnable gettask_rewardrun = new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on a pool thread. An "s" of 1 means success and sends code 1; any other
					// value sends code 2 with the server's "data" text.
					String result = Utils.gettask_reward(userId, secret,
							task_id, "web", "0");
					JSONObject obj = new JSONObject(result);
					String data = obj.getString("data");
					int s = obj.getInt("s");
					if (s == 1) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = "领取成功！";
						// The tapped button is stored before the message is sent so the handler
						// can update it.
						localbutton = (Button) view;
						mhandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = data;
						mhandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(3);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(gettask_rewardrun);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so the
	 * dialog and button changes run on that thread.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			// Reset on every message, so only code 2 makes the confirm button open verification.
			dialogType = -1;
			switch (msg.what) {
			case 1:
				dialog.dismiss();

				localbutton.setText("已领取");
				localbutton.setBackgroundResource(R.drawable.getok_button_shape);
				// Removing the listener stops a second claim from the same button.
				localbutton.setOnClickListener(null);
				String res1 = msg.obj.toString();
				ShowMsg(res1);

				break;
			case 2:
				// Confirming this message leads to mobile verification
				dialogType = 1;
				dialog.dismiss();
				String res = msg.obj.toString();
				ShowMsg(res);
				break;
			case 3:
				dialog.dismiss();
				ShowMsg("领取失败");
				break;

			default:
				break;
			}

		}
	};
	private int dialogType;
	private Button localbutton;

	private void ShowMsg(String msg) {
		final AlertDialog localAlertDialog = new AlertDialog.Builder(context).create();
		// The dialog is shown first so that its window exists before the custom layout replaces
		// the window's content.
		localAlertDialog.show();
		Window localWindow = localAlertDialog.getWindow();
		View localView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_layout, null);
		Button quxiao = (Button) localView.findViewById(R.id.quxiao);
		TextView moneynotenoth_title = (TextView) localView.findViewById(R.id.moneynotenoth_title);
		moneynotenoth_title.setText(msg);
		Button queding = (Button) localView.findViewById(R.id.queding);
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				localAlertDialog.dismiss();
			}
		});
		queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				localAlertDialog.dismiss();
				// dialogType is read at click time, so a later message can change what this button
				// does.
				if (dialogType == 1) {
					Intent intent1 = new Intent(context,
							MobileVerification.class);
					context.startActivity(intent1);
				}
			}
		});

		localWindow.setContentView(localView);
	}

}
