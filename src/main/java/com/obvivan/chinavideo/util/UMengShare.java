package com.obvivan.chinavideo.util;

import android.app.Activity;

import com.obvivan.chinavideo.manager.ShareManage;

/**
 * Static face of ShareManage: the share panel for a screen.
 */
public class UMengShare {

	private static ShareManage shareManage;

	/** Forgets the last screen's share manager, so the next share builds one for its screen. */
	public static void initShare() {
		shareManage = null;
	}

	public static void callShare(Activity activity, String title, String text, String icon, String url) {
		shareManage = new ShareManage(activity);
		shareManage.initShare();
		shareManage.startShareWithView(title, text, icon, url);
	}
}
