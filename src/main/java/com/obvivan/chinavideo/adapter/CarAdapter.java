/*
 * Shows each car's name, monthly price and image, and highlights the row chosen with setLocation.
 * Choosing also writes that car's id and price into MyCarActivity's static fields, which is how
 * the purchase learns what was picked. The highlight moves only after notifyDataSetChanged redraws
 * the rows.
 */
package com.obvivan.chinavideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.chinavideo.MyCarActivity;
import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.db.GlobalData;
import com.obvivan.chinavideo.entity.Car;
import com.obvivan.chinavideo.util.APP;

import java.util.List;

/**
 * The car shop grid. The picked car becomes MyCarActivity's car to buy.
 */
public class CarAdapter extends BaseAdapter {

	private Context context;
	private List<Car> cars;
	/**
	 * -1 means nothing is chosen, so no row matches and every row stays transparent.
	 */
	private int location = -1;

	public CarAdapter(Context context, List<Car> cars) {
		this.context = context;
		this.cars = cars;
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
		// Both branches below reset the background, so a reused row that was highlighted does not
		// keep the highlight.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_car, null);
		}
		Car car = cars.get(position);
		((TextView) convertView.findViewById(R.id.car_name)).setText(car.getName());
		((TextView) convertView.findViewById(R.id.car_price)).setText(car.getPrice() + "/月");
		GlobalData.getInstance(context).getmImageLoader().displayImage(APP.CAR_PATH + car.getImage(),
				(ImageView) convertView.findViewById(R.id.car_icon));
		if (location == position) {
			convertView.setBackgroundResource(R.drawable.gift_bg_shape);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	public void setLocation(int location) {
		this.location = location;
		// The location must be a valid index; -1 or a value past the end throws from the list.
		MyCarActivity.buycar_id = cars.get(location).getId();
		MyCarActivity.buycar_price = cars.get(location).getPrice();
	}
}
