/*
 * A ViewPager that can swallow drag moves. When needCheck and right are set, left is clear and
 * curPage is 0 or 1, each ACTION_MOVE is consumed before ViewPager sees it, so that drag moves no
 * page. The flags and curPage are only set from outside, so the caller has to keep them current as
 * the page and direction change.
 */
package com.obvivan.chinavideo.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图的 ViewPager。needCheck 时（自己的相册）第 0 页是上传格，停在第 1 张照片上时不许再往右滑回去。
 */
public class MyPhotoPageView extends ViewPager {
	private boolean needCheck = false;
	private boolean right = false;// 向右滑（往前一页）
	private boolean left = false;// 向左滑（往后一页）
	private int curPage = 0;

	public MyPhotoPageView(Context context) {
		super(context);
	}

	public MyPhotoPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNeedCheck(boolean needCheck) {
		this.needCheck = needCheck;
	}

	public void setRight(boolean right) {
		this.right = right;
	}

	public void setLeft(boolean left) {
		this.left = left;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only the move is eaten, so down and up still reach ViewPager. For example, needCheck
		// true, right true, left false and curPage 1 return true here.
		if (needCheck && right && !left && curPage <= 1 && ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
