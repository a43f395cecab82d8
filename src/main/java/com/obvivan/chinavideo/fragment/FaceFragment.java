/*
 * Shows a grid of icons built from a list of maps, where each map holds an "icon" drawable
 * resource id and a "text" string, and tapping a cell passes its text to EditManager.setEditText.
 * getIntance supplies the context and the list, and the inner adapter reads both when it builds
 * and clicks cells. The view is inflated once and cached in rootView, and onDestroyView detaches
 * it from its parent so the same view can be returned again.
 */
package com.obvivan.chinavideo.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.manager.EditManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FaceFragment extends Fragment {

	private View rootView;// 缓存Fragment view
	private GridView face_gridview;
	private FaceAdapter adapter;
	private Context context;

	List<Map<String, ?>> frag_data = new ArrayList<Map<String, ?>>();

	/**
	 * Stores the context and the list as given; the adapter uses this context to inflate cells and
	 * reads this list for its count, icons and texts.
	 */
	public static FaceFragment getIntance(Context context,
			List<Map<String, ?>> frag_data) {
		FaceFragment faceFragment = new FaceFragment();
		faceFragment.context = context;
		faceFragment.frag_data = frag_data;
		return faceFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and wires the grid; later calls return the cached view with
		// its adapter still attached.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_face, container,
					false);
			face_gridview = (GridView) rootView.findViewById(R.id.face_gridview);
			adapter = new FaceAdapter();
			face_gridview.setAdapter(adapter);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view still belongs to the old container; removing it lets the next
		// onCreateView return it without Android refusing a child that already has a parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	class FaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return frag_data.size();
		}

		@Override
		public Object getItem(int position) {
			return frag_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused, so its listener is replaced on every call and always
			// refers to the cell's current position.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.face_item, null);
			}
			ImageView face_icon = (ImageView) convertView.findViewById(R.id.face_icon);
			
			// The "icon" entry must be an Integer resource id, or this cast fails.
			Drawable d = getResources().getDrawable((Integer) frag_data.get(position).get("icon"));
			face_icon.setImageDrawable(d);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The text is read from the list when the tap happens, not when the cell is
					// built.
					String text=(String) frag_data.get(position).get("text");
					EditManager.setEditText(text);
				}
			});
			return convertView;
		}
	}
}
