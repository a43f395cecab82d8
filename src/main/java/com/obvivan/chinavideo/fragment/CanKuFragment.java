/*
 * Shows one page of the backpack's gifts in a grid. The factory takes that page's slice through
 * GiftFragment.pageOf. A tap records the gift as coming from the backpack through
 * GiftFragment.selectGift. It then tells GiftManagerPhone whether the gift is to be sent, or
 * opened in the case of the gift pack.
 */
package com.obvivan.chinavideo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.adapter.GiftAdapter;
import com.obvivan.chinavideo.entity.Gift;
import com.obvivan.chinavideo.manager.GiftManagerPhone;

import java.util.List;

/**
 * 背包页，每页8个礼物，价格处显示拥有数量
 */
public class CanKuFragment extends Fragment {

	private Context context;
	private List<Gift> gifts;
	private GiftAdapter adapter;
	private View rootView;

	/**
	 * Context and gifts are set straight on the instance, so the fragment has them only when it is
	 * made through this factory. page only picks the slice.
	 */
	public static CanKuFragment getIntance(Context context, List<Gift> list, int page, int type) {
		CanKuFragment canKuFragment = new CanKuFragment();
		canKuFragment.context = context;
		canKuFragment.gifts = GiftFragment.pageOf(list, page);
		return canKuFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused each time the pager asks for it again, so the grid and
		// its adapter keep their state.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_gift_grid, container, false);
			GridView gift_gridview = (GridView) rootView.findViewById(R.id.gift_gridview);
			adapter = new GiftAdapter(gifts, context, 9);
			gift_gridview.setAdapter(adapter);
			gift_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Gift gift = gifts.get(position);
					// "1" marks the gift as coming from the backpack, so selectGift stores a unit
					// price of "0" instead of the owned count.
					GiftFragment.selectGift(context, adapter, position, gift, "1");
					// 礼包（700042）是打开，不是赠送
					GiftManagerPhone.getInstance().changeGiftTypeShow(!"700042".equals(gift.getId()));
				}
			});
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A reused view may belong to only one parent, so it is detached here; otherwise returning
		// it from the next onCreateView would make adding it fail.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}
}
