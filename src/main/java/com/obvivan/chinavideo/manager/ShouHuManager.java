/*
 * Manages the live room's guard-list panel as one shared instance, created on first use and
 * discarded by exit(). initShouHuManager must run first: it stores the context, the stub and the
 * anchor and room ids, and reads user_id and secret from the "mydata" preferences. The first
 * showshouhulistView inflates the stub, wires the clicks and starts a fetch on a pool thread. The
 * fetch parses the JSON reply into Guard objects with Gson and posts them to the Handler, which
 * appends them to the adapter's list on the handler's thread. Tapping the header hides the panel,
 * and the open button starts GuardActivity with the anchor and room ids.
 */
package com.obvivan.chinavideo.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvivan.chinavideo.GuardActivity;
import com.obvivan.chinavideo.LiveRoomActivity;
import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.adapter.FansAdapter;
import com.obvivan.chinavideo.adapter.GuardAdapter;
import com.obvivan.chinavideo.entity.Guard;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouHuManager implements View.OnClickListener {

	private Context context;

	private ViewStub viewstub_shouhu;

	// 守护列表view
	private View shouview;

	private GridView shouhu_lsit;

	private String anchor_id;
	private String room_id;
	
	// 判断守护面板是否显示
	private boolean isshowing = false;
	
	private List<Guard>  guards;
	
	private GuardAdapter guardAdapter;
	
	private SharedPreferences sharedPreferences;

	private String user_id;
	private String secret;
	
	// 守护标题view
	private View room_guardlist_top;
	private TextView kaitongshouhu_btn;
    private TextView shouhu_list_num;
	
	/**
	 * Shared by every getInstance caller until exit() clears it, after which the next call builds
	 * a manager with no inflated view.
	 */
	private static ShouHuManager instance;

	private FansAdapter adapter;
	private int sum=0;
	private int online_num=0;

	public static ShouHuManager getInstance() {
		if (instance == null) {
			instance = new ShouHuManager();
		}
		return instance;
	}

	public void exit() {
		instance = null;
	}
	

	/**
	 * Must be called before showshouhulistView, because that method reads viewstub_shouhu and
	 * initViews reads context.
	 */
	public void initShouHuManager(Context context, ViewStub viewstub_shouhu,
			String anchor_id, String room_id) {
		this.context = context;
		this.viewstub_shouhu = viewstub_shouhu;
		this.anchor_id = anchor_id;
		this.room_id = room_id;
		
	    sharedPreferences=context.getSharedPreferences("mydata", Context.MODE_PRIVATE);
		user_id=sharedPreferences.getString("id", "");
		secret=sharedPreferences.getString("secret", "");
		
	}

	/**
	 * Only the first call inflates and fetches the list, so the list is loaded once per manager
	 * and later calls just make the panel visible again.
	 */
	public void showshouhulistView() {
		isshowing=true;

		if (shouview == null) {
			viewstub_shouhu.setLayoutResource(R.layout.shouhumanager);
			shouview = viewstub_shouhu.inflate();
			initViews();

		} else {
			shouview.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * isshowing is cleared even when the panel was never inflated. The exit animation and GONE are
	 * applied only while the view is visible.
	 */
	public void goneshouhulistview() {
		isshowing=false;
		if (shouview != null) {
			if (shouview.getVisibility() == View.VISIBLE) {
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.input_exit);
				shouview.startAnimation(animation);
				shouview.setVisibility(View.GONE);
			}
		}
	}

	private void initViews() {
		shouhu_lsit = (GridView) shouview.findViewById(R.id.shouhu_lsit);
		room_guardlist_top=shouview.findViewById(R.id.room_guardlist_top);

		kaitongshouhu_btn=(TextView) shouview.findViewById(R.id.kaitongshouhu_btn);
		shouhu_list_num =(TextView) shouview.findViewById(R.id.shouhu_list_num);
		
		
		
		kaitongshouhu_btn.setOnClickListener(this);
		
		room_guardlist_top.setOnClickListener(this);
		// The adapter holds this same list object. The fetch hands its entries to the handler,
		// which appends them and refreshes.
		guards=new ArrayList<Guard>();
		guardAdapter=new GuardAdapter(guards, context);
		shouhu_lsit.setAdapter(guardAdapter);
		shouhu_lsit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
				     // position indexes the same list object the adapter displays, so item and
				     // guard always match.
				     LiveRoomActivity.shoushouhudialog(guards.get(position));
				}
			});
		
		getshouhulist();
	}

	
	public boolean getshowing(){
		return isshowing;
	}

	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the manager, so
	 * list and text updates run there. Code 1 carries the parsed List<Guard>, and code 2 logs a
	 * failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				guards.addAll((List<Guard>) msg.obj);
				guardAdapter.notifyDataSetChanged();
				// sum and online_num are written by the worker before it sends the message, so
				// online_num 3 and sum 10 show as "TA的守护(3/10)".
				shouhu_list_num.setText("TA的守护" + "(" + online_num + "/" + sum + ")");
				break;
			case 2:
				Log.i("debuglog", "-----------------获取本场粉丝失败或异常---------------------");
				break;

			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.room_guardlist_top:
			goneshouhulistview();
			break;

		case R.id.kaitongshouhu_btn:
			Intent in = new Intent(context, GuardActivity.class);
			in.putExtra("anchor_id", anchor_id);
			in.putExtra("room_id", room_id);
			context.startActivity(in);
			
			
			break;
		}

	}

	
	/**
	 * "data" is read before the state is checked, so a reply without it takes the JSONException
	 * path and sends message 2. State 0 also sends 2, and any other state sends nothing.
	 */
	private void getshouhulist(){
		Runnable getshouhulistrun = new Runnable() {
			@Override
			public void run() {
				try {
					Gson gson=new Gson();
					String s = Utils.getguardlistnew(anchor_id, room_id);
					Log.i("debuglog", "获取守护列表-------------》" + s);
					JSONObject obj = new JSONObject(s);
					int state = obj.getInt("s");
					JSONObject data = obj.getJSONObject("data");
					if (state == 1) {
						sum=data.getInt("sum");
						online_num=data.getInt("online_num");
						JSONArray data1 = data.getJSONArray("data");
						List<Guard> list = new ArrayList<Guard>();
						for (int i = 0; i < data1.length(); i++) {
							JSONObject j = (JSONObject) data1.get(i);
							Guard guard = gson.fromJson(j.toString(),Guard.class);
							list.add(guard);
						}
						handler.sendMessage(handler.obtainMessage(1, list));

					} else if(state==0){
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(2);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(getshouhulistrun);
	}
	
}
