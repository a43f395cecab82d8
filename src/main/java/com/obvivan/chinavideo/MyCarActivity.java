/*
 * Shows the signed-in user's owned mounts. When there are none, or the user asks for more, it
 * shows a shop grid from which one can be bought. Each network call (owned list, shop list, buy,
 * turning the entry animation off) runs as a task on the shared thread pool. Each task reports
 * back with a numbered message to the one main-thread handler, which changes the views. The id and
 * secret read in onCreate go with the owned-list, buy and animation calls. is_xs, taken from the
 * owned-list reply, picks the checkbox image and what tapping it does, and a successful buy or
 * turn-off runs the owned-list load again.
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.obvivan.chinavideo.adapter.CarAdapter;
import com.obvivan.chinavideo.adapter.MyCarAdapter;
import com.obvivan.chinavideo.entity.Car;
import com.obvivan.chinavideo.util.ConsumpUtil;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的座驾
 * 
 * */
public class MyCarActivity extends Activity implements View.OnClickListener {
	private SharedPreferences preferences;
	/**
	 * Both stay "" when nothing is stored under these keys, and they are then sent as they are.
	 */
	private String user_id = "", secret = "";
	private ImageView title_back, mycar_checkbox;
	private TextView title_text, mycar_tv, more_car, buy_car;
	private RelativeLayout nocar_rl;
	private Dialog dialog;
	private ListView mycar_list;// 我的座驾
	private GridView mycar_grid;// 座驾商城
	private List<Car> cars;// 我的座驾集合
	private List<Car> car_list;// 座驾商城集合
	private MyCarAdapter adapter;
	private CarAdapter carlist_adapter;
	/**
	 * Written on the pool thread by each owned-list load and by the handler in case 9, and read on
	 * the main thread by the checkbox click and case 1; any value other than "1" counts as off.
	 */
	private String is_xs = "1";// 1表示显示进场动画，0表示不显示进场动画

	/**
	 * Static, so these outlive this instance; initview clears both to "" on every create, and
	 * buy_car refuses while either is empty, so a pick from an earlier screen is not bought.
	 */
	public static String buycar_id, buycar_price;// 点击购买的座驾id\价格

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycar);
		preferences = getSharedPreferences("mydata", Context.MODE_PRIVATE);
		// 用来缓存用户uid，用户登陆状态
		user_id = preferences.getString("id", "");
		secret = preferences.getString("secret", "");
		
		dialog = Utils.showProgressDialog(this, "进行中...", true);
		car_list = new ArrayList<Car>();//座驾商城
		initview();
		initmycar();
	}

	private void initmycar() {
		// A new list on every load, so a reload after buying or turning the animation off never
		// appends to the old one; case 1 builds a new adapter around it.
		cars = new ArrayList<Car>();
		Runnable getmycarrun = new Runnable() {

			@Override
			public void run() {
				try {
					String result = Utils.getmycar(user_id, secret);
					Log.i("lvjian", "我的座驾------------》" + result);
					JSONObject obj = new JSONObject(result);
					int statusCode = obj.getInt("s");
					// Read before the status check, so a reply without ride_status throws and ends
					// in code 2 even when s is 1.
					is_xs = obj.getString("ride_status");
					if (statusCode == 1) {
						JSONArray data = obj.getJSONArray("data");

						Gson gson = new Gson();
						for (int i = 0; i < data.length(); i++) {
							Car car = new Car();
							car = gson.fromJson(data.getJSONObject(i)
									.toString(), Car.class);
							// Filled on the pool thread; the handler reads it only after message
							// 1, which is sent once the loop has ended.
							cars.add(car);
						}

						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}

			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(getmycarrun);
	}

	// 初始化控件
	private void initview() {
		title_back = (ImageView) findViewById(R.id.title_back);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("我的座驾");
		title_back.setOnClickListener(this);
		mycar_list = (ListView) findViewById(R.id.mycar_list);
		mycar_grid = (GridView) findViewById(R.id.mycar_grid);
		mycar_checkbox = (ImageView) findViewById(R.id.mycar_checkbox);
		
		carlist_adapter = new CarAdapter(MyCarActivity.this, car_list);
		mycar_grid.setAdapter(carlist_adapter);
		
		mycar_tv = (TextView) findViewById(R.id.mycar_tv);
		buy_car = (TextView) findViewById(R.id.buy_car);
		more_car = (TextView) findViewById(R.id.more_car);
		nocar_rl = (RelativeLayout) findViewById(R.id.nocar_rl);
		more_car.setOnClickListener(this);
		buy_car.setOnClickListener(this);
		buycar_id = "";
		buycar_price = "";
		mycar_checkbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With the animation on, a tap asks the server to turn it off; with it off, the
				// tap only shows a hint to pick a mount.
				if("1".equals(is_xs)) {
					nocarxianshi();
				} else {
					Utils.showToast(MyCarActivity.this, "请选择要使用的座驾");
				}
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.buy_car:// 购买
			// This is the balance cached in preferences, not a fresh server value, and it is ""
			// when nothing was stored.
			String my_beans=preferences.getString("beans", "");
			if(Utils.isEmpty(buycar_id)||Utils.isEmpty(buycar_price)){
				Utils.showToast(MyCarActivity.this, "请选择座驾");	
			}else{
				// When ConsumpUtil.compare returns false, the not-enough-balance prompt is shown
				// and no request is sent.
				if(ConsumpUtil.compare(my_beans, buycar_price)){//购买
					BuyCar(buycar_id);
				}else{
					Utils.Moneynotenough(MyCarActivity.this, "余额不足！", "");
				}
			}
			break;
		case R.id.more_car:// 更多
			title_text.setText("座驾商城");
			getcarlist();
			break;

		default:
			break;
		}
	}

	/**
	 * Created during construction on the main thread, so this Handler runs on the main looper.
	 * Pool tasks must touch views only by posting here. Codes: 1 my cars loaded, 2 load failed, 3
	 * shop list loaded (the list in obj), 4 shop list failed, 5 bought, 6 buy failed (text in
	 * obj), 8 switching or turning off failed (text in obj), 9 entry animation turned off.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// An empty list switches to the shop: the no-mount text and buy button appear, and
				// getcarlist fills the grid, ending in code 3 or 4.
				if (cars.size() > 0) {
					adapter = new MyCarAdapter(MyCarActivity.this, cars,
							user_id, secret, handler,dialog);
					mycar_list.setAdapter(adapter);
					mycar_list.setVisibility(View.VISIBLE);
					nocar_rl.setVisibility(View.VISIBLE);
					mycar_grid.setVisibility(View.GONE);
					more_car.setVisibility(View.VISIBLE);
				} else {// 没有座驾
					mycar_tv.setVisibility(View.VISIBLE);
					buy_car.setVisibility(View.VISIBLE);
					more_car.setVisibility(View.GONE);
					getcarlist();

				}
				// The checkbox image follows the ride_status of the load that just finished.
				if("1".equals(is_xs)) {
					mycar_checkbox.setImageResource(R.drawable.xuanzhexianshi);
				} else {
					mycar_checkbox.setImageResource(R.drawable.zuojiaduigou);
				}
				break;
			case 2:
				Utils.showToast(MyCarActivity.this, "获取我的座驾信息失败");
				break;
			case 3:
				dialog.dismiss();
				// The grid adapter holds car_list itself, so it is refilled here, on the main
				// thread, from the worker's list and the grid is told to redraw.
				car_list.clear();
				car_list.addAll((List<Car>) msg.obj);
				carlist_adapter.notifyDataSetChanged();
				mycar_list.setVisibility(View.GONE);
				nocar_rl.setVisibility(View.GONE);
				mycar_grid.setVisibility(View.VISIBLE);
				more_car.setVisibility(View.GONE);
				buy_car.setVisibility(View.VISIBLE);
				// Set again on each code 3; the listener only records the tapped position in the
				// adapter and redraws, and it sets neither buycar_id nor buycar_price itself.
				mycar_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						carlist_adapter.setLocation(arg2);//选中
						carlist_adapter.notifyDataSetChanged();
						
					}
					
				});
				break;
			case 4:
				dialog.dismiss();
				Utils.showToast(MyCarActivity.this, "获取座驾列表失败！");
				break;
			case 5:
				dialog.dismiss();
				Utils.showToast(MyCarActivity.this, "购买成功");
				initmycar();
				break;
			case 6:
				dialog.dismiss();
				String data=msg.obj.toString();
				Utils.showToast(MyCarActivity.this, data);
				break;
			case 7:
				dialog.dismiss();
				// Reloads the owned list and shows the same image that case 1 uses for animation
				// on, until that reload's case 1 sets it again from ride_status.
				initmycar();
				mycar_checkbox.setImageResource(R.drawable.xuanzhexianshi);
				break;
			case 8:
				// Like 6, this dismisses the dialog, which a switch request showed; the turn-off
				// request shows none, and dismissing a closed dialog does nothing.
				dialog.dismiss();
				String content=msg.obj.toString();
				Utils.showToast(MyCarActivity.this, content);
				break;
			case 9:
				// Set at once, so a second tap while the reload runs shows the hint instead of
				// sending another request; the reload then overwrites it from ride_status.
				is_xs = "0";
				initmycar();
				break;
			}

		};
	};

	private void getcarlist() {
		if(dialog!=null){
			dialog.show();
		}
		Runnable getcarlistrun = new Runnable() {

			@Override
			public void run() {
				String s = Utils.getTheCarData();
				try {
					JSONObject obj = new JSONObject(s);
					int statuscode = obj.getInt("s");
					if (statuscode == 1) {
						// The shop reply nests its array one level deeper than the owned-list
						// reply, as data.data; a reply missing either level throws and ends in
						// code 4.
						JSONArray jo = obj.getJSONObject("data").getJSONArray(
								"data");
						Gson gson = new Gson();
						// Built on the pool thread and handed over in msg.obj, so car_list, which
						// the grid adapter reads, changes only on the main thread.
						List<Car> list = new ArrayList<Car>();
						for (int i = 0; i < jo.length(); i++) {
							JSONObject json = jo.getJSONObject(i);
							list.add(gson.fromJson(
									json.toString(),
									Car.class));
						}
						Message msg = new Message();
						msg.what = 3;
						msg.obj = list;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(getcarlistrun);
	}

	private void BuyCar(final String mount_id) {
		// Every outcome of the task below sends code 5 or 6, and both of those dismiss this
		// dialog.
		dialog.show();
		Runnable buycarrun = new Runnable() {

			@Override
			public void run() {
				String s = Utils.BuyTheCar(user_id, secret,mount_id);
				try {
					JSONObject obj = new JSONObject(s);
					int statuscode = obj.getInt("s");
					if (statuscode == 1) {
						handler.sendEmptyMessage(5);
					} else {
						// On a refusal the server's data text is shown as it comes; if data is
						// absent, getString throws and the fixed error text is shown instead.
						String str=obj.getString("data");
						Message msg=new Message();
						msg.what=6;
						msg.obj=str;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg=new Message();
					msg.what=6;
					msg.obj="接口异常！";
					handler.sendMessage(msg);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(buycarrun);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library can time this screen's
		// sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	// 不显示进场动画
	private void nocarxianshi() {
		// Unlike BuyCar, this shows no progress dialog while the request runs.
		Runnable nocarrun = new Runnable() {
			
			@Override
			public void run() {
				String s = Utils.nocar(user_id, secret);
				Log.i("lvjian", "-不显示进场动画------------->" + s);
				try {
					JSONObject obj = new JSONObject(s);
					int ss = obj.getInt("s");
					if(ss == 1) {
						handler.sendEmptyMessage(9);
					} else {
						Message msg = new Message();
						msg.what = 8;
						// optString gives "" instead of throwing when data is absent, so a refusal
						// without text still reaches code 8, with an empty toast.
						msg.obj = obj.optString("data");
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 8;
					msg.obj = "接口异常！";
					handler.sendMessage(msg);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(nocarrun);
	}
}
