package com.obvivan.chinavideo.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvivan.chinavideo.entity.OnePhoto;

import java.util.Vector;

/**
 * The app's shared state: the "mydata" preferences, the room info of the live room, the last
 * login error and first-charge texts, the photo album being shown and the image loader.
 */
public class GlobalData {

	private static GlobalData instance;

	private Context context;

	public boolean mUseUrlJump = false;
	public String mCurRoomIdFormAnchorCenter = "";
	public String mLoginErrorInfo = "";
	public String mGetShouchongTips = "";
	public RoomInfo mRoomInfo = new RoomInfo();
	public Vector<OnePhoto> mPhotoAblumImgPath = new Vector<OnePhoto>();

	/** Room info as the server's room_info answer gives it. */
	public static class RoomInfo {
		public String timestamp = "";
		public String openid = "";
		public String openkey = "";
		public int is_guard;
		public int is_follow;
		public String anchor_name = "";
		public String anchor_id = "";
		public String anchor_icon = "";
		public String anchor_head_icon = "";
		public String status = "0";
		public String name = "";
		public String url_poster = "";
		public String url_touch = "";
		public String text_share = "";
	}

	private GlobalData(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized GlobalData getInstance(Context context) {
		if (instance == null) {
			instance = new GlobalData(context);
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** Drops what an earlier visit left in memory. */
	public void clearDemoData() {
		mUseUrlJump = false;
		mCurRoomIdFormAnchorCenter = "";
		mLoginErrorInfo = "";
		mGetShouchongTips = "";
		mRoomInfo = new RoomInfo();
		mPhotoAblumImgPath.clear();
	}

	public SharedPreferences getSharedPreferences() {
		return context.getSharedPreferences("mydata", Context.MODE_PRIVATE);
	}

	public boolean checkLogin() {
		return "true".equals(getSharedPreferences().getString("login", ""));
	}

	public RoomInfo getmRoomInfo() {
		return mRoomInfo;
	}

	public ImageLoader getmImageLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		return loader;
	}
}
