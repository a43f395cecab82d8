/*
 * Shows each viewer's nickname and a 45x45 avatar, which the image loader fetches from a fixed
 * static path plus the viewer's icon name. A tap on the row passes that nickname to
 * LivePhoneActivity's static showprichat.
 */
package com.obvivan.chinavideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvivan.chinavideo.LivePhoneActivity;
import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.entity.Viewers;

import java.util.List;

/**
 * The audience row of the live room; a tapped viewer opens the private-chat dialog.
 */
public class PlayerListAdapter extends BaseAdapter {

	private Context context;
	private List<Viewers> viewers;

	public PlayerListAdapter(Context context, List<Viewers> viewers) {
		this.context = context;
		this.viewers = viewers;
	}

	@Override
	public int getCount() {
		return viewers.size();
	}

	@Override
	public Object getItem(int position) {
		return viewers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_player, null);
		}
		final Viewers viewer = viewers.get(position);
		((TextView) convertView.findViewById(R.id.player_name)).setText(viewer.getNickname());
		ImageLoader.getInstance().displayImage("http://static.videohost.example/xtuserlogo/45x45/" + viewer.getIcon(),
				(ImageView) convertView.findViewById(R.id.player_icon), LivePhoneActivity.mOptions);
		// A new listener is set on every bind, so a reused row always targets the viewer it now
		// shows. The final local keeps that viewer for the click.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LivePhoneActivity.showprichat(viewer.getNickname());
			}
		});
		return convertView;
	}
}
