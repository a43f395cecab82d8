/*
 * Draws its image through a matrix. fit centres the image at the largest size that fits the view,
 * and pinches scale that matrix around the fingers, keeping the total zoom between 1 and 4.
 * onTouchEvent passes each touch to both the scale detector and the tap detector. A confirmed
 * single tap calls doFinish on the attached activity. A new bitmap or a size change refits the
 * image and resets the zoom to 1.
 */
package com.obvivan.chinavideo.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.obvivan.chinavideo.ImageDetailsActivity;

/**
 * 可缩放的大图：两指缩放（1 到 4 倍），单击关闭 ImageDetailsActivity。
 */
public class ZoomImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	/**
	 * Total zoom relative to the fitted image; the matrix's scale is this value times the fit
	 * scale.
	 */
	private float scale = 1f;
	private ImageDetailsActivity act;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Example: at scale 3.5 a gesture factor of 1.5 would give 5.25, which is clamped
				// to 4, so the matrix is scaled by 4/3.5, about 1.14.
				float next = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
				float factor = next / scale;
				scale = next;
				// Back at 1 the image is refitted, which also removes any offset left by zooming
				// around different focus points.
				if (scale == 1f) {
					fit();
				} else {
					matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					setImageMatrix(matrix);
				}
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (act != null) {
					act.doFinish();
				}
				return true;
			}
		});
	}

	public void setAct(ImageDetailsActivity act) {
		this.act = act;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	// 图片按比例放进视图正中
	private void fit() {
		Drawable d = getDrawable();
		// Before layout the size is 0, and there may be no image yet; onSizeChanged and
		// setImageBitmap call this again once both exist.
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		scale = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true claims the whole gesture, so both detectors keep getting its later
		// events.
		return true;
	}
}
