/*
 * Shows one page of up to eight shop gifts in a grid and keeps the gift choice that all gift and
 * backpack pages share. Each tap goes through selectGift. selectGift writes the choice into the
 * "mydata" preferences, where GiftManagerPhone reads it when sending, and it moves the highlight.
 * The static selAdapter remembers which page's adapter holds the highlight, so at most one page
 * shows a selected gift.
 */
package com.obvivan.chinavideo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物页，每页8个礼物
 */
public class GiftFragment extends Fragment {

	private Context context;
	private List<Gift> gifts;
	private GiftAdapter adapter;
	private View rootView;
	/** 选中礼物所在页的adapter，选中别页的礼物时清掉它的高亮 */
	private static GiftAdapter selAdapter;

	public static GiftFragment getIntance(Context context, List<Gift> list, int page) {
		GiftFragment giftFragment = new GiftFragment();
		giftFragment.context = context;
		giftFragment.gifts = pageOf(list, page);
		return giftFragment;
	}

	/** 第page页的8个礼物（复制一份，背包加载时原列表还会变） */
	static List<Gift> pageOf(List<Gift> list, int page) {
		// For page 1 of a 20-gift list the slice is indexes 8 to 15, and page 2 gets 16 to 19. A
		// page whose start lies past the end makes subList throw, so callers may ask only for
		// pages that exist.
		return new ArrayList<Gift>(list.subList(page * 8, Math.min(list.size(), page * 8 + 8)));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built once and reused, as on the backpack pages, so the grid keeps its adapter and
		// highlight.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_gift_grid, container, false);
			GridView gift_gridview = (GridView) rootView.findViewById(R.id.gift_gridview);
			adapter = new GiftAdapter(gifts, context, 0);
			gift_gridview.setAdapter(adapter);
			gift_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// "0" marks a shop gift, so its real price is stored as the unit price.
					selectGift(context, adapter, position, gifts.get(position), "0");
					GiftManagerPhone.getInstance().changeGiftTypeShow(true);
				}
			});
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	/**
	 * 赠送时 GiftManagerPhone 从 mydata 读取："1001" 礼物id，"giftprice" 单价，"gifticon" 图标，
	 * "0" 为 "1" 时从背包发送。背包礼物的 price 是拥有数量，不花钱，单价存 "0"。
	 */
	static void selectGift(Context context, GiftAdapter adapter, int position, Gift gift,
			String fromBack) {
		// commit writes synchronously, so the choice is saved before this tap returns and a send
		// right after reads the new values.
		SharedPreferences.Editor editor = context.getSharedPreferences("mydata",
				Context.MODE_PRIVATE).edit();
		editor.putString("1001", gift.getId());
		editor.putString("giftprice", "1".equals(fromBack) ? "0" : gift.getPrice());
		editor.putString("gifticon", gift.getIcon());
		editor.putString("0", fromBack);
		editor.commit();
		// If the previous choice sat on another page, that page's highlight is cleared with -1. If
		// it sat on this page, setting the new position below is enough.
		if (selAdapter != null && selAdapter != adapter) {
			selAdapter.setLocation(-1);
			selAdapter.notifyDataSetChanged();
		}
		selAdapter = adapter;
		adapter.setLocation(position);
		adapter.notifyDataSetChanged();
	}
}
