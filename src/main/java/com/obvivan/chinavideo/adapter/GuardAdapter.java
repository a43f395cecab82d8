/*
 * Binds guards to recycled rows that show a round avatar and a nickname, coloring the name by the
 * guard's ol flag. Avatars load through the ImageLoader singleton from a fixed 200x200 folder
 * joined with the guard's icon file name.
 */
package com.obvivan.chinavideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.entity.Guard;
import com.obvivan.chinavideo.util.CircularImage;

import java.util.List;

public class GuardAdapter extends BaseAdapter {

	private List<Guard> guards;

	private Context context;

	private ImageLoader mImageLoader = null;

	public static DisplayImageOptions mOptions;

	public GuardAdapter(List<Guard> guards, Context context) {
		super();
		this.guards = guards;
		this.context = context;
	}

	@Override
	public int getCount() {
		return guards.size();
	}

	@Override
	public Object getItem(int position) {
		return guards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.guard_item_layout, null);
			holder.guard_item_icon = (CircularImage) convertView.findViewById(R.id.guard_item_icon);
			holder.guard_item_name = (TextView) convertView.findViewById(R.id.guard_item_name);

			// The holder is stored as the tag so that recycled views skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.guard_item_name.setText(guards.get(position).getNickname());
		// Only the string "1" selects guard_color_1; any other value, including null, gives
		// guard_color_0. Both branches are needed because a recycled row keeps its last color.
		if("1".equals(guards.get(position).getOl())){
			holder.guard_item_name.setTextColor(context.getResources().getColor(R.color.guard_color_1));
		}else {
			holder.guard_item_name.setTextColor(context.getResources().getColor(R.color.guard_color_0));
		}

		// Options are rebuilt on every getView and stored in a static field shared by all
		// GuardAdapter instances; loading_img shows until the avatar arrives.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_img).cacheInMemory().cacheOnDisc().build();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		String iconUrl = "http://static.video.example/xtuserlogo/200x200/" + guards.get(position).getIcon();
		mImageLoader.displayImage(iconUrl, holder.guard_item_icon, mOptions);

		return convertView;
	}

	/**
	 * Caches the avatar and name views of one row.
	 */
	class ViewHolder {
		CircularImage guard_item_icon;
		TextView guard_item_name;

	}

}
