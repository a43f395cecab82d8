/*
 * Draws a two-state switch from three bitmaps that setImageResource loads: an on background, an
 * off background and a square thumb. A click flips the state, redraws and then tells the listener
 * the new state, while setSwitchState changes the state without calling the listener. Once the on
 * bitmap is loaded, the view takes its size from it.
 */
package com.obvivan.chinavideo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：画开/关背景和滑块，点一下切换并通知 OnSwitchListener。
 */
public class MySlipSwitch extends View {

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	private Bitmap switchOn, switchOff, thumb;
	private boolean isSwitchOn = false;
	private OnSwitchListener listener;
	private final Rect rect = new Rect();

	public MySlipSwitch(Context context) {
		this(context, null);
	}

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without clickable, taps would not reach performClick and the switch would never toggle.
		setClickable(true);
	}

	public void setImageResource(int onBkg, int offBkg, int thumbRes) {
		switchOn = BitmapFactory.decodeResource(getResources(), onBkg);
		switchOff = BitmapFactory.decodeResource(getResources(), offBkg);
		thumb = BitmapFactory.decodeResource(getResources(), thumbRes);
		// requestLayout is needed because onMeasure takes its size from the newly loaded on
		// bitmap.
		requestLayout();
		invalidate();
	}

	public void setSwitchState(boolean isSwitchOn) {
		this.isSwitchOn = isSwitchOn;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so the listener receives the new value.
		isSwitchOn = !isSwitchOn;
		invalidate();
		if (listener != null) {
			listener.onSwitched(isSwitchOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Before setImageResource there is no bitmap to size from, so the default measure applies.
		if (switchOn == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(switchOn.getWidth(), widthMeasureSpec),
				resolveSize(switchOn.getHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bkg = isSwitchOn ? switchOn : switchOff;
		int w = getWidth(), h = getHeight();
		if (bkg != null) {
			rect.set(0, 0, w, h);
			canvas.drawBitmap(bkg, null, rect, null);
		}
		if (thumb != null) {
			// 滑块是一个高度等于开关高度的方块，开在右端，关在左端
			int left = isSwitchOn ? w - h : 0;
			// Example: with w 100 and h 40, on draws the thumb from 60 to 100 and off draws it
			// from 0 to 40.
			rect.set(left, 0, left + h, h);
			canvas.drawBitmap(thumb, null, rect, null);
		}
	}
}
