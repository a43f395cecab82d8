/*
 * Shows one anchor's photo album in a grid whose cells are a third of the screen width high. The
 * view is inflated once and kept. GlobalData's album list is emptied and bound to a
 * PhotoWallAdapter, and a pool thread fetches and parses the photos. The result is then copied
 * into that list on the main thread before the adapter is notified. Tapping a cell opens
 * ImageDetailsActivity with the position, the anchor id and isMine set to false.
 */
package com.obvivan.chinavideo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obvivan.chinavideo.ImageDetailsActivity;
import com.obvivan.chinavideo.MyPhotoAlbumActivity;
import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.adapter.PhotoWallAdapter;
import com.obvivan.chinavideo.db.GlobalData;
import com.obvivan.chinavideo.entity.OnePhoto;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import org.json.JSONException;

/**
 * 主播相册
 *
 */
public class AnchorPhotoFragment extends Fragment {
	private View rootView;
	private String anchor_id;
	private PhotoWallAdapter adapter;
	/**
	 * Created with the fragment, so it posts to the thread that built it, normally the main
	 * thread; loadPhotos uses it to get back there.
	 */
	private Handler handler = new Handler();

	/**
	 * Writes anchor_id straight into the field, not into an arguments Bundle, so a fragment
	 * re-created by the system through its empty constructor has a null anchor_id.
	 */
	public static AnchorPhotoFragment getIntance(String anchor_id) {
		AnchorPhotoFragment anchorPhotoFragment = new AnchorPhotoFragment();
		anchorPhotoFragment.anchor_id = anchor_id;
		return anchorPhotoFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built only on the first call; later calls return the same view, which onDestroyView
		// detached, so the grid, adapter and fetch are not set up twice.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_anchorphoto, container, false);
			final GlobalData gd = GlobalData.getInstance(getActivity());
			// Cleared so the grid starts empty instead of showing whatever the shared list held
			// before the fetch returns.
			gd.mPhotoAblumImgPath.clear();
			GridView photoWall = (GridView) rootView.findViewById(R.id.anchorphoto_wall);
			adapter = new PhotoWallAdapter(getActivity(), 0, gd.mPhotoAblumImgPath, photoWall);
			// Example: on a 1080-pixel-wide screen each cell is 360 pixels high.
			adapter.setItemHeight(getResources().getDisplayMetrics().widthPixels / 3);
			photoWall.setAdapter(adapter);
			photoWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(getActivity(), ImageDetailsActivity.class);
					intent.putExtra("image_position", position);
					intent.putExtra("anchorID", anchor_id);
					intent.putExtra("isMine", false);
					startActivity(intent);
				}
			});
			loadPhotos(gd, getActivity().getSharedPreferences("mydata", Context.MODE_PRIVATE));
		}
		return rootView;
	}

	/** The anchor's photos from the server into GlobalData's album list; "暂无照片" when there are none or the server fails. */
	private void loadPhotos(final GlobalData gd, final SharedPreferences preferences) {
		ThreadPoolWrap.getThreadPool().executeTask(new Runnable() {
			@Override
			public void run() {
				OnePhoto[] found;
				try {
					// Credentials come from the "mydata" preferences; missing keys are sent as
					// empty strings.
					found = MyPhotoAlbumActivity.parsePhotos(Utils.getanchorphotos(preferences.getString("id", ""),
							preferences.getString("secret", ""), anchor_id));
				} catch (JSONException e) {
					e.printStackTrace();
					// Only a JSONException is turned into an empty result, which then shows the
					// empty label.
					found = new OnePhoto[0];
				}
				// Copied into a final variable so the posted Runnable can capture it.
				final OnePhoto[] list = found;
				// The list is the adapter's, so it changes on the main thread only.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Cleared again so a result replaces the list rather than appending to it.
						gd.mPhotoAblumImgPath.clear();
						for (OnePhoto photo : list) {
							gd.mPhotoAblumImgPath.add(photo);
						}
						adapter.notifyDataSetChanged();
						// Example: zero photos show the empty label; three photos hide it.
						rootView.findViewById(R.id.anchorphoto_empty).setVisibility(list.length == 0 ? View.VISIBLE : View.GONE);
					}
				});
			}
		});
	}

	
	/**
	 * 移除View
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the kept rootView from its old container so the next onCreateView can return it
		// and have it added to a new parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

}
