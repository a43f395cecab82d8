package com.obvivan.chinavideo.util;

import android.content.Context;
import android.widget.ImageView;

import com.obvivan.chinavideo.R;

/**
 * App-wide picture paths and the level and VIP badges.
 */
public class APP {

	public static String GIFT_PATH = "";
	public static String CAR_PATH = "";

	private static final int[] VIP_BADGES = { R.drawable.vip_1, R.drawable.vip_2, R.drawable.vip_3 };

	/** Gift and car pictures are served beside the server the app talks to. */
	public static void init() {
		GIFT_PATH = Utils.SERVER + "/static/gift/";
		CAR_PATH = Utils.SERVER + "/static/car/";
	}

	public static int parseVIPLevel(int level) {
		return VIP_BADGES[Math.max(1, Math.min(level, VIP_BADGES.length)) - 1];
	}

	/** 富豪等级 badge: its colour steps with the level. */
	public static void setCost_level(String level, ImageView view, Context context) {
		view.setImageResource(R.drawable.level_cost);
		view.setImageLevel(Utils.isInteger(level) ? Integer.parseInt(level) : 0);
	}

	/** 明星等级 badge. */
	public static void setReceived_level(String level, ImageView view, Context context) {
		view.setImageResource(R.drawable.level_received);
		view.setImageLevel(Utils.isInteger(level) ? Integer.parseInt(level) : 0);
	}
}
