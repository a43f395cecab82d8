/*
 * Expandable list adapter for fan lists. Each group title comes from father, and sons holds that
 * group's fans at the same index, in display order. A child row shows the fan's avatar, nickname,
 * contribution, a badge picked by position and a cost-level icon set by APP.setCost_level, and
 * tapping it opens AnchorCenterActivity for that fan. Rows are recycled through convertView, with
 * HoldView and HoldView2 stored as tags to skip repeated view lookups.
 */
package com.obvivan.chinavideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvivan.chinavideo.AnchorCenterActivity;
import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.entity.Fans;
import com.obvivan.chinavideo.util.APP;
import com.obvivan.chinavideo.util.CircularImage;

import java.util.List;

public class FansAdapter extends BaseExpandableListAdapter {

	private ImageLoader mImageLoader = null;
	public static DisplayImageOptions mOptions;

	Context context;
	List<String> father;
	private List<List<Fans>> sons;// 子项

	/**
	 * Badges for child positions 0 to 4; a child at position 5 or later would index past this
	 * array, so each group may hold at most five fans.
	 */
	private int[] fan_draw = {R.drawable.ranklist_1, R.drawable.ranklist_2, R.drawable.ranklist_3, R.drawable.ranklist_4,
			R.drawable.ranklist_5};

	private HoldView holdView;

	/**
	 * father and sons must have the same length, because group counts come from father while child
	 * lookups index sons by group position.
	 */
	public FansAdapter(List<String> father, Context context, List<List<Fans>> sons) {

		this.father = father;
		this.context = context;
		this.sons = sons;
		holdView = new HoldView();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return sons.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// This local holder shadows the holdView field; each row uses the holder stored on its own
		// view.
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.fans_sons, null);
			holdView.fans_icon = (CircularImage) convertView.findViewById(R.id.fan_icon);
			holdView.fans_name = (TextView) convertView.findViewById(R.id.fans_names);
			holdView.con_num = (TextView) convertView.findViewById(R.id.contribution);
			holdView.mingci_img = (ImageView) convertView.findViewById(R.id.fan_mingci);
			holdView.cost_level = (ImageView) convertView.findViewById(R.id.fans_cost_level);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		// Every field is set on each bind, because a recycled view still shows the data of the row
		// it last displayed.
		holdView.fans_name.setText(sons.get(groupPosition).get(childPosition).getNickname());
		// Contribution count with the 乐币 unit appended; for example, num 350 shows "350乐币".
		holdView.con_num.setText(sons.get(groupPosition).get(childPosition).getNum() + "乐币");
		holdView.mingci_img.setImageResource(fan_draw[childPosition]);
		APP.setCost_level(sons.get(groupPosition).get(childPosition).getCost_level(), holdView.cost_level, context);
		// 加载头像
		String iconUrl = "http://static.video.example/xtuserlogo/200x200/" + sons.get(groupPosition).get(childPosition).getIcon();
		// The static options are rebuilt on every bind and shared by all FansAdapter instances;
		// loading_img shows until the avatar arrives.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_img).cacheInMemory().cacheOnDisc().build();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		mImageLoader.displayImage(iconUrl, holdView.fans_icon, mOptions);

		// A new listener is attached on every bind, so a recycled row opens the fan now at its
		// position, captured through the final groupPosition and childPosition.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, AnchorCenterActivity.class);
				intent.putExtra("id", sons.get(groupPosition).get(childPosition).getId());
				context.startActivity(intent);

			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return sons.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return father.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return father.size();
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		HoldView2 holdView2;
		// Group rows recycle the same way as child rows, with HoldView2 kept as the view's tag.
		if(convertView==null){
			holdView2 = new HoldView2();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fans_father, null);
			holdView2.father_name = (TextView) convertView
					.findViewById(R.id.father_name);
			convertView.setTag(holdView2);
		}else{
			holdView2 = (HoldView2) convertView.getTag();
		}

		holdView2.father_name.setText(father.get(groupPosition));

		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	/**
	 * Holds the child row's views so that recycled rows skip findViewById.
	 */
	public class HoldView {
		CircularImage fans_icon;
		TextView fans_name;
		TextView con_num;
		ImageView mingci_img;
		ImageView cost_level;
	}

	public class HoldView2 {
		TextView father_name;
	}
}
