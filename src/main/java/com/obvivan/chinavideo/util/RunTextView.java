/*
 * Scrolls one line of text with a linear Scroller from just off the right edge to just off the
 * left edge over duration ms. computeScroll moves the view on each frame and asks for redraws
 * until the scroller finishes. pauseScroll stops the run where it is, and resumeScroll starts a
 * new run from that spot. The listener is called only on the frame where a run reaches its end
 * while not paused.
 */
package com.obvivan.chinavideo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 跑道文字：文字从右边进入，向左滚出，滚完一遍调用 OnCompleteListener。
 */
public class RunTextView extends TextView {

	public interface OnCompleteListener {
		void onComplete();
	}

	private Scroller scroller;
	private OnCompleteListener listener;
	private int duration = 10000;
	private boolean paused = true;

	public RunTextView(Context context) {
		this(context, null);
	}

	public RunTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setHorizontallyScrolling(true);
		scroller = new Scroller(context, new LinearInterpolator());
	}

	public void init(OnCompleteListener listener) {
		this.listener = listener;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	// 文字的终点：整行滚出左边
	private int endX() {
		return (int) getPaint().measureText(getText().toString());
	}

	public void startScroll() {
		paused = false;
		// Example: width 300 and text 500 px scroll from -300, with the text just off the right,
		// to 500, with the text just off the left, a distance of 800.
		scroller.startScroll(-getWidth(), 0, getWidth() + endX(), 0, duration);
		invalidate();
	}

	public void pauseScroll() {
		paused = true;
		scroller.forceFinished(true);
	}

	// 从当前位置以新的时长滚完剩下的路程
	public void resumeScroll() {
		paused = false;
		scroller.startScroll(getScrollX(), 0, endX() - getScrollX(), 0, duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller != null && scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			if (!scroller.isFinished()) {
				postInvalidate();
			} else if (!paused && listener != null) {
				listener.onComplete();
			}
		}
	}
}
