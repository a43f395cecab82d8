/*
 * Shows a user's cars in a list and handles the per-row buy or switch button. getView fills each
 * row with a price, a picture from APP.CAR_PATH, and a badge, day count and button colour chosen
 * by the car's status string. A tap on the button switches to the car when its status is "2".
 * Otherwise it buys the car, but only when ConsumpUtil.compare accepts the "beans" value saved in
 * the "mydata" preferences against the price. Both requests run on ThreadPoolWrap and report back
 * only through the Handler given to the constructor: codes 5/6 for buying and 7/8 for switching,
 * with any message text in Message.obj. This class only shows the shared Dialog and never hides
 * it.
 */
package com.obvivan.chinavideo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.entity.Car;
import com.obvivan.chinavideo.util.APP;
import com.obvivan.chinavideo.util.ConsumpUtil;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCarAdapter extends BaseAdapter {
	private List<Car> cars;
	private Context context;
	/**
	 * Static and rebuilt on every getView call, so all instances end up sharing the options from
	 * the most recent bind.
	 */
	public static DisplayImageOptions mOptions;
	/**
	 * Passed unchanged to Utils.BuyTheCar and Utils.ChangeCar as the request credentials.
	 */
	private String user_id,secret;
	private Dialog dialog;
	/**
	 * Receives every request result; the what codes are 5 and 6 for buying and 7 and 8 for
	 * switching.
	 */
	private Handler handler;
	private ImageLoader mImageLoader = null;
	/**
	 * Read at click time rather than at bind time, so a "beans" value saved after the list was
	 * drawn is still used.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Leaves cars and context null, so getCount or getView would throw until the adapter is built
	 * with the other constructor.
	 */
	public MyCarAdapter(){}
	public MyCarAdapter(Context context,List<Car> cars,String user_id,String secret,Handler handler,Dialog dialog){
		this.context = context;
		this.cars = cars;
		this.user_id = user_id;
		this.secret = secret;
		this.handler= handler;
		this.dialog = dialog;
		sharedPreferences = context.getSharedPreferences("mydata", Context.MODE_PRIVATE);
	}
	@Override
	public int getCount() {
		return cars.size();
	}

	@Override
	public Object getItem(int position) {
		return cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the views cached in its tag. Every field below must therefore be
		// set on each bind, or the row keeps the previous car's values.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mycar, null);
			holder.mycar_item_tv1 = (TextView) convertView.findViewById(R.id.mycar_item_tv1);
			holder.mycar_item_tv3 = (TextView) convertView.findViewById(R.id.mycar_item_tv3);
			holder.mycar_item_icon = (ImageView) convertView.findViewById(R.id.mycar_item_icon);
			
			holder.end_time = (TextView) convertView.findViewById(R.id.end_time);
			holder.mycar_guoqi = (ImageView) convertView.findViewById(R.id.mycar_guoqi_lala);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		String price = "";
		// An empty or missing price shows no number; any other getPrice() must hold a whole number.
		int p  = Utils.isEmpty(cars.get(position).getPrice()) ? 0 : Integer.parseInt(cars.get(position).getPrice());
		// Prices above 10000 are shown in 万 using integer division. For example, 25000 becomes
		// "2万" and 19999 becomes "1万". Exactly 10000 is not above the limit and shows as "10000".
		if(p>10000){
			price = p/10000+"万"; 
		}else if(!Utils.isEmpty(cars.get(position).getPrice())){
			price= cars.get(position).getPrice();
		}
		holder.mycar_item_tv1.setText("价格："+price+"/月");
		String imageUrl = APP.CAR_PATH+cars.get(position).getImage();
		mOptions=new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_img).cacheInMemory()
				.cacheOnDisc().build();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		mImageLoader.displayImage(imageUrl, holder.mycar_item_icon, mOptions);	
		
		// Captured per bind, so a recycled row's listener acts on the status of the car it now
		// shows.
		final String status = cars.get(position).getStatus();
		
		holder.mycar_item_tv3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if("2".equals(status)){
					//选择此车
					ChangeTheCar(cars.get(position).getId());
				}else{
					//购买此车
					String beans=sharedPreferences.getString("beans", "");
					// If the stored balance or the price is empty, the tap does nothing and shows
					// no message.
					if(!Utils.isEmpty(beans)&&!Utils.isEmpty(cars.get(position).getPrice())){
						if(ConsumpUtil.compare(beans, String.valueOf(cars.get(position).getPrice()))){
							BuyCar(cars.get(position).getId());			
						}else {
							Utils.Moneynotenough(context, "余额不足！", "");
						}
					}
				}
			}
		});
		
		// The badge is made visible on every bind, so all three status branches show it.
		holder.mycar_guoqi.setVisibility(View.VISIBLE);
		// "0" shows the expired text and "1" shows the remaining days; both label the button 续费.
		// Any other status, including null, shows 点击使用 and a title_bg button.
		if("0".equals(status)){
			holder.mycar_guoqi.setImageResource(R.drawable.yiguoqi);
			holder.end_time.setText("已过期");
			holder.mycar_item_tv3.setText("续费");
			holder.mycar_item_tv3.setBackgroundColor(context.getResources().getColor(R.color.second));
		}else if ("1".equals(status)) {
			holder.end_time.setText("还剩"+cars.get(position).getRemain_days()+"天");
			holder.mycar_guoqi.setImageResource(R.drawable.zhengzaishiyong);
			holder.mycar_item_tv3.setText("续费");
			holder.mycar_item_tv3.setBackgroundColor(context.getResources().getColor(R.color.second));
		}else {
			holder.mycar_item_tv3.setText("点击使用");
			holder.mycar_guoqi.setImageResource(R.drawable.weishiyong);
			holder.end_time.setText("还剩"+cars.get(position).getRemain_days()+"天");
			holder.mycar_item_tv3.setBackgroundColor(context.getResources().getColor(R.color.title_bg));
		}
		return convertView;
	}
	//购买座驾
	private void BuyCar(final String mount_id){
		// Shown on the calling thread before the task is queued, so it appears before any network
		// work starts.
		dialog.show();
		Runnable buycarrun = new Runnable() {
			
			@Override
			public void run() {
				String s = Utils.BuyTheCar(user_id, secret, mount_id);
				try {
					JSONObject obj = new JSONObject(s);
					// getInt throws JSONException if "s" is missing. That lands in the catch block
					// and produces a what 6 message.
					int state = obj.getInt("s");
					if(state==1){
						handler.sendEmptyMessage(5);
					}else {
						// When "s" is not 1, the server's "data" text becomes the failure message.
						// A missing "data" key also falls into the catch block.
						String data = obj.getString("data");
						Message msg = new Message();
						msg.what = 6;
						msg.obj = data;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 6;
					msg.obj = "接口异常！";
					handler.sendMessage(msg);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(buycarrun);
	}
	//切换座驾
	private void ChangeTheCar(final String mount_id){
		dialog.show();
		Runnable changecarrun = new Runnable() {
			
			@Override
			public void run() {
				String s = Utils.ChangeCar(user_id, secret, mount_id);
				try {
					JSONObject obj = new JSONObject(s);
					int state = obj.getInt("s");
					// Unlike buying, a failed switch reports the fixed text 切换失败 and ignores any
					// text from the server.
					if(state==1){
						handler.sendEmptyMessage(7);
					}else {
						Message msg = new Message();
						msg.what = 8;
						msg.obj = "切换失败";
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
		ThreadPoolWrap.getThreadPool().executeTask(changecarrun);
	}

	/**
	 * Holds the five row views looked up once per inflated row.
	 */
	class ViewHolder{
		TextView mycar_item_tv1,mycar_item_tv3,end_time;
		ImageView mycar_item_icon,mycar_guoqi;
	}
}
