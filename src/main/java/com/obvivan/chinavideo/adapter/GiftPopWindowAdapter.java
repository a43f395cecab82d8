/*
 * Lists strings, one per row, each shown as it is. getItem returns the string, and the item id is
 * the position.
 */
package com.obvivan.chinavideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivan.chinavideo.R;

import java.util.List;

/**
 * 礼物数量弹窗的列表
 */
public class GiftPopWindowAdapter extends BaseAdapter {

	private Context context;
	private List<String> gift_pop_list;

	public GiftPopWindowAdapter(Context context, List<String> gift_pop_list) {
		this.context = context;
		this.gift_pop_list = gift_pop_list;
	}

	@Override
	public int getCount() {
		return gift_pop_list.size();
	}

	@Override
	public Object getItem(int position) {
		return gift_pop_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching lets the row take its layout params
			// from the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_pop, parent, false);
		}
		((TextView) convertView.findViewById(R.id.gift_pop_text)).setText(gift_pop_list.get(position));
		return convertView;
	}
}
