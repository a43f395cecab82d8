/*
 * Shows an anchor's room number and a level image, with two tappable rows that open other screens.
 * The profile values come in through getIntance. onCreateView builds and caches the view, reads
 * the stored id and secret from the "mydata" preferences and fills the room number and level
 * image. onClick forwards the profile fields to AnchorMsgActivity or the room id to
 * LivePhoneActivity. onDestroyView detaches the cached view so it can be returned again.
 */
package com.obvivan.chinavideo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvivan.chinavideo.AnchorMsgActivity;
import com.obvivan.chinavideo.LivePhoneActivity;
import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.util.APP;

public class FileFragment extends Fragment implements View.OnClickListener {
	private View rootView;// 缓存Fragment view
	private RelativeLayout zhubo_file_rl,rl_anchor_room;
	private SharedPreferences sharedPreferences;
	
	private String user_id;
	private String secret;
	/**
	 * These start as empty strings, but getIntance overwrites every one of them, so a null
	 * argument stays null.
	 */
	private String icon="";
	private String nickname="";
	private String room_id="";
	private String received_level="";
	private String cost_level="";
	private String id="";
	private String username="";
	
	// 主播房间号
	private TextView file_room_id;
	// 主播等级
	private ImageView file_anchor_level;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the cached view from its old container allows onCreateView to hand back the
		// same instance later.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}
	/**
	 * Returns a new fragment with seven profile values set on it; the order of the arguments
	 * differs from the order of the fields.
	 */
	public static FileFragment getIntance(String icon, String nickname,
			String received_level, String cost_level, String id,String username,String room_id) {
		FileFragment fileFragment = new FileFragment();
		fileFragment.icon = icon;
		fileFragment.nickname = nickname;
		fileFragment.received_level = received_level;
		fileFragment.cost_level = cost_level;
		fileFragment.id = id;
		fileFragment.room_id = room_id;
		fileFragment.username = username;
		return fileFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// All lookups, listeners and texts are set up only once; later calls reuse the view as it
		// is, so profile values changed afterwards are not redrawn.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_file, container,
					false);
			sharedPreferences = getActivity().getSharedPreferences("mydata",
					Context.MODE_PRIVATE);
			user_id = sharedPreferences.getString("id", "");
			secret = sharedPreferences.getString("secret", "");
			
			zhubo_file_rl = (RelativeLayout) rootView.findViewById(R.id.zhubo_file_rl);
			rl_anchor_room = (RelativeLayout) rootView.findViewById(R.id.rl_anchor_room);
			rl_anchor_room.setOnClickListener(this);
			zhubo_file_rl.setOnClickListener(this);
			
			//主播等级
			file_anchor_level = (ImageView)rootView.findViewById(R.id.file_anchor_level);
			 // Only cost_level is given to APP.setCost_level together with the image view;
			 // received_level is used only as an extra for AnchorMsgActivity.
			 APP.setCost_level(cost_level,file_anchor_level,getActivity());
			
			//主播房间号
			 file_room_id = (TextView)rootView.findViewById(R.id.file_room_id);

		        file_room_id.setText(room_id);
		}
		return rootView;
	}
	@Override
	public void onClick(View v) {
		// Both rows use this fragment as their listener, so the view id decides which screen
		// opens.
		switch(v.getId()){
		case R.id.zhubo_file_rl:
			// Six profile fields go to AnchorMsgActivity under keys equal to their names; room_id
			// is not among them.
			Intent intent = new Intent(getActivity(),
					AnchorMsgActivity.class);
			intent.putExtra("icon", icon);
			intent.putExtra("nickname", nickname);
			intent.putExtra("received_level", received_level);
			intent.putExtra("cost_level", cost_level);
			intent.putExtra("id", id);
			intent.putExtra("username", username);
			getActivity().startActivity(intent);
			break;
		case R.id.rl_anchor_room:
			// The room screen receives only room_id.
			Intent	in = new Intent(getActivity(),
				LivePhoneActivity.class);
			in.putExtra("room_id", room_id);
			getActivity().startActivity(in);
			break;
		}
	}
}
