/*
 * A FrameLayout that pins its first child to the bounds seen on its first layout pass, ignoring
 * later bounds unless setLayoutTopAmdBottom changes top and bottom.
 */
package com.obvivan.chinavideo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class StaticLayout extends FrameLayout {
	private int mL;
	private int mT;
	private int mR;
	private int mB;
	private boolean isFirst = true;

	public StaticLayout(Context context) {
		super(context);
	}

	public StaticLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StaticLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLayoutTopAmdBottom(int top, int bottom) {
		mT = top;
		mB = bottom;
		// Left and right stay as first recorded, or 0 if no layout pass has run yet.
		layout(mL, mT, mR, mB);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// keep the bounds from the first layout pass; later passes reuse them
		if (isFirst) {
			mL = left;
			mT = top;
			mR = right;
			mB = bottom;
			isFirst = false;
		}
		Log.e("JellyLive", "top=" + mT + ",bottom=" + mB);
		// Needs at least one child; only child 0 is placed, with the stored bounds.
		getChildAt(0).layout(mL, mT, mR, mB);
	}
	
}
