package com.obvivan.chinavideo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivan.chinavideo.R;

/**
 * 主播相册
 *
 */
public class AnchorPhotoFragment extends Fragment {
	private View rootView;

	public static AnchorPhotoFragment getIntance() {
		AnchorPhotoFragment anchorPhotoFragment = new AnchorPhotoFragment();
		return anchorPhotoFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once per instance and reused, so a recreated view is the same object.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_anchorphoto, container, false);
		}
		return rootView;
	}

	
	/**
	 * 移除View
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detach the cached view, because reattaching a view that still has a parent throws.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

}
