/*
 * Manages a smiley picker panel through one shared instance. initFaceManager stores the context
 * and stub and parses the smiley data. showfaceView inflates the panel only on its first call and
 * later just shows it again. On inflation, a ViewPager of five FaceFragment pages is built, each
 * fed 24 entries of the parsed data, and a row of five dots is set up to mark the selected page.
 * goneFaceView plays an exit animation and hides the panel, and isShow tracks the state for
 * callers.
 */
package com.obvivan.chinavideo.manager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.fragment.FaceFragment;
import com.obvivan.chinavideo.util.SmilyParse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FaceManager implements View.OnClickListener{

	private static FaceManager instance;

	private Context context;
	private boolean isShow = false;

	private ViewPager face_viewpager;

	private FaceAdapter adapter;

	private FragmentActivity localActivity;

	private ImageView[] imageViews; // 每个点

	private ImageView imageView;

	// facelayout
	private View faceview;

	private ViewStub viewstub_face;

	/**
	 * Static, so the parsed data is replaced on each initFaceManager call and shared by every
	 * instance.
	 */
	private static SmilyParse sp;

	public static FaceManager getInstance() {
		if (instance == null) {
			instance = new FaceManager();
		}
		return instance;
	}

	public void exit() {
		// Clears the singleton, so the next getInstance returns a fresh manager with no context,
		// stub or panel set.
		instance = null;
	}

	public void initFaceManager(Context context, ViewStub viewstub_face) {
		this.context = context;

		this.viewstub_face = viewstub_face;
		
		sp = new SmilyParse(context);
	}

	/**
	 * 显示表情
	 */
	public void showfaceView() {
		isShow = true;
		// The stub is inflated only when no panel exists yet; after that only visibility changes.
		if (faceview == null) {
			viewstub_face.setLayoutResource(R.layout.face_layout);
			faceview = viewstub_face.inflate();
			findviewbyid();
		} else {
			faceview.setVisibility(View.VISIBLE);
		}
	}

	public boolean getIsShow() {
		return isShow;
	}

	/**
	 * 隐藏表情
	 */
	public boolean goneFaceView() {
		// Returns true only when a visible panel was actually hidden; otherwise nothing changes
		// and false is returned.
		if (faceview != null && faceview.getVisibility() == View.VISIBLE) {
			// 离开动画
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.input_exit);
			faceview.startAnimation(anim);
			faceview.setVisibility(View.GONE);
			isShow = false;
			return true;
		}
		return false;
	}

	private void findviewbyid() {
		// The context given to initFaceManager must be a FragmentActivity, because its support
		// fragment manager backs the pager adapter.
		localActivity = (FragmentActivity) context;
		face_viewpager = (ViewPager) faceview.findViewById(R.id.face_viewpager);
		adapter = new FaceAdapter(localActivity.getSupportFragmentManager());
		face_viewpager.setAdapter(adapter);

		initCirclePoint(); // 初始化小圆点

		face_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				// Each pass marks the selected dot red and every other dot white; selecting page 2
				// leaves dot 2 red and dots 0, 1, 3 and 4 white.
				for (int i = 0; i < imageViews.length; i++) {
					// 不断改变imageview里面的background

					imageViews[position]
							.setBackgroundResource(R.drawable.dot_red);
					if (position != i) {
						imageViews[i]
								.setBackgroundResource(R.drawable.dot_white);
					}
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	private void initCirclePoint() {
		ViewGroup group = (ViewGroup) faceview.findViewById(R.id.face_viewGroup);

		// Five dots match the five pages from getCount; dot 0 starts red because the pager opens
		// on page 0.
		imageViews = new ImageView[5];
		for (int i = 0; i < 5; i++) {
			// 循环生成相应的dot
			imageView = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(layoutParams);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.dot_red);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.dot_white);
			}
			group.addView(imageViews[i]);
		}
	}

	class FaceAdapter extends FragmentPagerAdapter {

		public FaceAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Each page fragment gets the slice of smiley data for its own index, built from the
			// shared parser.
			return FaceFragment.getIntance(context, initfacedata(arg0));
		}

		// 返回产生的几个总界面
		@Override
		public int getCount() {
			return 5;
		}

	}

	private List<Map<String, ?>> initfacedata(int page) {
		List<Map<String, ?>> frag_data = new ArrayList<Map<String, ?>>();
		for (int i = 0; i < sp.getData().size(); i++) {
			// Page p takes indices 24p through 24p+23, so page 1 gets 24 to 47. A shorter list
			// leaves the later pages partly or wholly empty.
			if (i>=page*24&&i<(page+1)*24) {
				frag_data.add((Map<String, ?>) sp.getData().get(i));
			}
		}
		return frag_data;
	}

}
