/*
 * Fills a list of anchors, one row per AnchorInfo, using a view holder so recycled rows skip the
 * layout lookups. Each bind sets only the nickname and anchor id text. The icon and subscribe
 * button are looked up but keep whatever the layout or an earlier bind gave them.
 */
package com.obvivan.chinavideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.entity.AnchorInfo;

import java.util.List;

public class SubscribeListAdapter extends BaseAdapter {
	private Context context;
	private List<AnchorInfo> list;
	public SubscribeListAdapter(List<AnchorInfo> list,Context context){
		this.list = list;
		this.context = context;
	}
	/**
	 * Leaves list and context null, so getCount or getView would throw until the other constructor
	 * is used.
	 */
	public SubscribeListAdapter(){}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its four views are cached in the tag; a recycled row reads
		// them back from the tag.
		if(convertView==null){
			holder =new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.subscribelist_item, null);
			holder.anchor_icon=(ImageView)convertView.findViewById(R.id.anchor_list_icon);
			holder.anchor_name=(TextView)convertView.findViewById(R.id.anchor_list_name);
			holder.anchor_id=(TextView)convertView.findViewById(R.id.anchor_list_id);
			holder.subscribe_button=(Button)convertView.findViewById(R.id.anchor_list_subscribe);
			convertView .setTag(holder);
			}else{
			holder=(ViewHolder)convertView.getTag();
			}
		// Both text fields are rewritten on every bind, so a recycled row never shows the previous
		// anchor.
		holder.anchor_name.setText(list.get(position).getNickname());
		holder.anchor_id.setText(list.get(position).getAnchor_id());
		return convertView;
	}
	/**
	 * Holds the row views found once per inflated row.
	 */
	class ViewHolder{
		ImageView anchor_icon;
		TextView anchor_name,anchor_id;
		Button subscribe_button;
		
	}

}
