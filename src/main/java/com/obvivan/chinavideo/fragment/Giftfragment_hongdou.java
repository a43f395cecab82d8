/*
 * Shows the red-bean count on its page. The count lives in a static field, so rushadapter can
 * update it even while no page view exists, and the next onCreateView shows the stored value.
 */
package com.obvivan.chinavideo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivan.chinavideo.R;

/**
 * 红豆页（礼物id 100000），显示红豆数
 */
public class Giftfragment_hongdou extends Fragment {

	/** Null until the server has told the count. */
	private static String hearts;
	/**
	 * Static, and cleared in onDestroyView, so an update that arrives while the page is off screen
	 * only stores the count.
	 */
	private static TextView hongdou_num;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_gift_hongdou, container, false);
		hongdou_num = (TextView) rootView.findViewById(R.id.hongdou_num);
		rushadapter(hearts);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		hongdou_num = null;
	}

	/** 送红豆成功后刷新红豆数 */
	public static void rushadapter(String hearts_num) {
		hearts = hearts_num;
		if (hongdou_num != null && hearts != null) {
			hongdou_num.setText("红豆：" + hearts);
		}
	}
}
