/*
 * Holder for a personal card view: the constructor captures context, inflater, screen width and
 * handler and sets shared image-loading options, and show inflates personal_card lazily, reusing
 * it on later calls.
 */
package com.obvivan.chinavideo.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.entity.Viewers;

public class PersonalCardDialog {
	
	private int SCREEN_WIDTH = 0;

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private Dialog cardDialog;
	private View mainView;
	private final Handler mHandler;
	
	/**
	 * Static, so each new instance rebuilds it and every instance shares the latest options.
	 */
	public static DisplayImageOptions mOptions;
	
	
	public  PersonalCardDialog(Context cxt, Handler handler) {
		mContext = cxt;
		mLayoutInflater = LayoutInflater.from(cxt);
		
		// Pixel width of the display as of construction.
		SCREEN_WIDTH = cxt.getResources().getDisplayMetrics().widthPixels;
		// Shows loading_img until a picture arrives and caches pictures in memory and on disc.
		mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_img).cacheInMemory()
		.cacheOnDisc().build();
		
		mHandler = handler;
	}
	
	
	public void show(int userType,Viewers viewers,String roomId) {

		creatDialog(userType, viewers,roomId);
	}
	
	
	
	public void creatDialog(int userType,Viewers viewers,String roomId) {
		if (mainView == null) {
			mainView = mLayoutInflater.inflate(R.layout.personal_card, null);
		}
	}
	
}
