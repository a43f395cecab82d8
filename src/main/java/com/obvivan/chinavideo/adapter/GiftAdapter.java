/*
 * Binds gift items to recycled rows that show name, price, icon and an optional marker, with one
 * position highlighted as selected. The constructor's type decides whether canku_top_icon is
 * visible, and setLocation chooses the highlighted row. Image options and the loader are set up on
 * the first getView.
 */
package com.obvivan.chinavideo.adapter;

import android.content.Context;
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
import com.obvivan.chinavideo.entity.Gift;
import com.obvivan.chinavideo.util.APP;
import com.obvivan.chinavideo.util.Utils;

import java.util.List;

public class GiftAdapter extends BaseAdapter {

	private List<Gift> gifts;

	private Context context;

	public DisplayImageOptions mOptions;
	private ImageLoader mImageLoader = null;
	/**
	 * -1 matches no position, so no row is highlighted until setLocation is called.
	 */
	private int location = -1;
	private int type = 0;

	/**
	 * Shared holder that is reassigned on every getView; it refers only to the row currently being
	 * bound.
	 */
	ViewHolder holder = null;

	public GiftAdapter() {
		super();
	}

	public GiftAdapter(List<Gift> gifts, Context context, int type) {
		super();
		this.gifts = gifts;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gift_item, null);

			holder = new ViewHolder();
			holder.gift_name = (TextView) convertView.findViewById(R.id.gift_name);
			holder.gift_price = (TextView) convertView.findViewById(R.id.gift_price);
			holder.gift_img = (ImageView) convertView.findViewById(R.id.gift_img);
			holder.canku_top_icon = (ImageView) convertView.findViewById(R.id.canku_top_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set in both branches because a recycled row keeps whatever state it had
		// before.
		if (type == 9) {
			holder.canku_top_icon.setVisibility(View.VISIBLE);
		} else {
			holder.canku_top_icon.setVisibility(View.GONE);
		}

		holder.gift_name.setText(gifts.get(position).getName());

		String price = gifts.get(position).getPrice();
		if (!Utils.isEmpty(price)) {
			// price must be a whole decimal number, or parseInt throws NumberFormatException.
			// Amounts above 10000 are shown in 万 units by integer division: 25000 shows "2万" and
			// 19999 shows "1万", while 10000 itself stays "10000".
			int p = Integer.parseInt(price);
			if (p > 10000) {
				holder.gift_price.setText(p / 10000 + "万");
			} else {
				holder.gift_price.setText(price);
			}
		} else {
			holder.gift_price.setText("");
		}

		// mOptions is null only on the first bind, so options and loader setup happen once per
		// adapter.
		if (mOptions == null) {
			mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_liwu_on)
					.cacheInMemory().cacheOnDisc().build();
			mImageLoader = ImageLoader.getInstance();
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		String iconUrl = APP.GIFT_PATH + gifts.get(position).getIcon();
		mImageLoader.displayImage(iconUrl, holder.gift_img, mOptions);

		// The else branch clears any highlight a recycled row may carry from another position.
		if (location == position) {
			convertView.setBackgroundResource(R.drawable.gift_bg_shape);
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}

		return convertView;
	}

	/**
	 * Takes effect the next time rows are bound, for example after notifyDataSetChanged.
	 */
	public void setLocation(int location) {
		this.location = location;
	}

	class ViewHolder {
		TextView gift_name;
		TextView gift_price;
		ImageView gift_img;
		ImageView canku_top_icon;
	}

	class ViewHolder1 {
		TextView gift_name1;
		TextView gift_price1;
		ImageView gift_img1;
		TextView num;
	}

}
