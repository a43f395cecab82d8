/*
 * Shows a swipeable full-screen pager of album photos from the shared GlobalData photo list, with
 * a page counter and a like button for the photo on screen. onCreate reads the start position,
 * anchor ID and isMine flag from the intent, sets up the adapter, then calls showCurPage, which
 * each page change repeats to refresh the counter and curPhoto. Drag callbacks work out the swipe
 * direction and pass it to the pager view. Tapping like checks login, runs a like RPC on the
 * thread pool and posts the result to handler, which toggles the photo's like state on the main
 * thread.
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.chinavideo.db.GlobalData;
import com.obvivan.chinavideo.entity.OnePhoto;
import com.obvivan.chinavideo.fragment.ZoomImageView;
import com.obvivan.chinavideo.rpc.RpcEvent;
import com.obvivan.chinavideo.util.MyPhotoPageView;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import java.io.File;

import org.json.JSONObject;

public class ImageDetailsActivity extends Activity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private MyPhotoPageView viewPager;// 存放图片的viewpager
	private TextView pageText;// 显示图片位置
	/**
	 * Set only while the user is dragging, from the change in pixel offset between scroll
	 * callbacks.
	 */
	private boolean left = false;// 左滑事件
	private boolean right = false;// 右滑事件

	private boolean isScrolling = false;// 是否在滚动
	/**
	 * Pixel offset from the previous onPageScrolled call; -1 before the first call, so a first
	 * offset of 0 counts as increasing.
	 */
	private int lastValue = -1;
	boolean isMine;
	private String m_anchorid;
	private OnePhoto curPhoto;
	public Context context;
	private GlobalData gd;
	private ImageView m_imageView_like;
	private TextView m_textView_likeCount;

	private final static int M_Handler_DoLikeSuccess = 1;
	private final static int M_Handler_DoLikeFailed = 2;

	/**
	 * Created on the main thread, so messages posted from pool threads are handled there and may
	 * touch views.
	 */
	Handler handler = new Handler() {
    	
        @Override  
		public void handleMessage(final Message msg) {
			switch (msg.what) 
			{
			case M_Handler_DoLikeSuccess:
			{
				// The photo carried in the message is the one tapped, which may no longer be
				// curPhoto. Its state is toggled, e.g. isLike false and likeCount 4 become true
				// and 5, then the photo now on screen is redrawn.
				final OnePhoto photo = (OnePhoto) msg.obj;
				if (photo.isLike)
				{
					photo.isLike = false;
					photo.likeCount--;
				}
				else
				{
					photo.isLike= true;
					photo.likeCount++;
				}
				updateLike(curPhoto);
			}
			break;
			}
		    
	   }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_details);
		gd = GlobalData.getInstance(this);
		final int imagePosition = getIntent().getIntExtra("image_position", 0);
		m_anchorid = getIntent().getStringExtra("anchorID");
		isMine = getIntent().getBooleanExtra("isMine", false);
		pageText = (TextView) findViewById(R.id.tv_showphotocount);
		viewPager = (MyPhotoPageView) findViewById(R.id.view_pager);
		final ViewPagerAdapter adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(imagePosition);
		viewPager.setOnPageChangeListener(this);
		viewPager.setEnabled(false);
		viewPager.setNeedCheck(isMine);
		ImageView back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		m_imageView_like = (ImageView) findViewById(R.id.imageView_photo_like);
		m_textView_likeCount = (TextView) findViewById(R.id.tv_showlike);
		m_imageView_like.setOnClickListener(this);
		
		showCurPage(imagePosition);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Only DRAGGING turns tracking on; settling and idle both clear it, so direction follows
		// the finger alone.
		if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
			isScrolling = true;
		} else {
			isScrolling = false;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (isScrolling) {
			// arg2 is the pixel offset; e.g. 120 then 80 means decreasing, so right is set, while
			// 80 then 120 sets left and equal values clear both.
			if (lastValue > arg2) {
				// 递减，向右侧滑动
				right = true;
				left = false;
			} else if (lastValue < arg2) {
				// 递增，向左滑动
				right = false;
				left = true;
			} else if (lastValue == arg2) {
				left = false;
				right = false;
			}
			viewPager.setRight(right);
			viewPager.setLeft(left);
		}
		// Updated even when not dragging so the next comparison starts from the current offset.
		lastValue = arg2;
	}

	@Override
	public void onPageSelected(int currentPage) {
		showCurPage(currentPage);
	}
	
	/**
	 * Own album shows page/(size-1) and passes the index as is; others show a 1-based count, e.g.
	 * size 5 and page 2 give "2/4" or "3/5" with setCurPage(3). page must be a valid index into
	 * the shared list.
	 */
	private void showCurPage(final int page)
	{
		if (isMine) {
			pageText.setText(page + "/"
					+ (gd.mPhotoAblumImgPath.size() - 1));
			viewPager.setCurPage(page);
		} else {
			pageText.setText((page + 1) + "/"
					+ gd.mPhotoAblumImgPath.size());
			viewPager.setCurPage(page + 1);
		}
		
		curPhoto = gd.mPhotoAblumImgPath.elementAt(page);
		updateLike(curPhoto);
	}

	/**
	 * Public wrapper around finish() for code holding a reference to this activity.
	 */
	public void doFinish() {
		finish();
	}

	/**
	 * One page per entry of the shared photo list; pages are built on demand and removed in
	 * destroyItem.
	 */
	class ViewPagerAdapter extends PagerAdapter {

        @Override  
        public Object instantiateItem(ViewGroup container, final int position) {  
        	Bitmap bitmap = null;
        	// Looks only in the image loader's disk cache by the photo's URL; nothing is
        	// downloaded here.
        	File fbitmap = gd.getmImageLoader().getDiskCache().get(gd.mPhotoAblumImgPath.elementAt(position).url);
        	if (fbitmap.exists()) {
        		android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inJustDecodeBounds = false;

				bitmap = BitmapFactory.decodeFile(fbitmap.getPath(), options);
				
        	}
        	// Falls back to the empty_photo drawable when the cached file is absent or cannot be
        	// decoded.
        	if (bitmap == null) {
        		bitmap = BitmapFactory.decodeResource(getResources(),
        				R.drawable.empty_photo);
        	}
        	// Inflated without a parent and added by hand; the view itself is returned as the page
        	// key, which isViewFromObject compares by identity.
        	final View view = LayoutInflater.from(ImageDetailsActivity.this).inflate(
        			R.layout.zoom_image_layout, null);
        	final ZoomImageView zoomImageView = (ZoomImageView) view
        			.findViewById(R.id.zoom_image_view);
        	zoomImageView.setImageBitmap(bitmap);
        	zoomImageView.setAct(ImageDetailsActivity.this);
        	container.addView(view);
        	
            return view;  
        }  
          
      
        @Override  
        public int getCount() 
        {  
        	return isMine ? gd.mPhotoAblumImgPath.size() : gd.mPhotoAblumImgPath.size();
        }  
  
        @Override  
        public boolean isViewFromObject(View arg0, Object arg1) 
        {  
            return arg0 == arg1;  
        }  
  
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) 
        {  
            View view = (View) object;  
            container.removeView(view);  
        }  

    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_photo_like:
		{
			doLikePhot();
		}
		break;
		}
	}
	
	/**
	 * 更新点赞
	 */
	private void updateLike(final OnePhoto photo)
	{
		if (photo != null) {
			if (photo.isLike)
			{
				m_imageView_like.setImageResource(R.drawable.img_photo_dianzan_select);
			}
			else
			{
				m_imageView_like.setImageResource(R.drawable.img_photo_dianzan_normal);
			}
			
			m_textView_likeCount.setText(String.valueOf(photo.likeCount));
		}
	}
	
	/**
	 * 点赞
	 */
	private void doLikePhot()
	{
		// A logged-out user is sent to LoginActivity and no like request is made.
		if (!GlobalData.getInstance(context).checkLogin()) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
		else {
			// Only a photo not yet liked sends the request, so a success here takes isLike from
			// false to true in handler.
			if (curPhoto != null && !curPhoto.isLike) {
				// The photo tapped, which stays the one liked if the user swipes on meanwhile.
				final OnePhoto photo = curPhoto;
				Runnable runnable = new Runnable() 
				{
					
					@Override
					public void run()
					{
						try 
						{
							// Blocking call on a pool thread with the stored id and secret (empty
							// when absent), the anchor ID and the photo ID.
							final String reslut = Utils.addRpcEvent(RpcEvent.CallLikePhoto,
									gd.getSharedPreferences().getString("id", ""), 
									gd.getSharedPreferences().getString("secret", ""),
									m_anchorid,
									photo.id);
							final JSONObject jsonObject = new JSONObject(reslut);
							final int s = jsonObject.getInt("s");
							// A status field "s" of 1 marks success; any other value or any
							// exception posts M_Handler_DoLikeFailed.
							if (s == 1) 
							{
								final Message msg = new Message();
								msg.obj = photo;
								msg.what = M_Handler_DoLikeSuccess;
								handler.sendMessage(msg);
							}
							else
							{
								handler.sendEmptyMessage(M_Handler_DoLikeFailed);
							}
						}
						catch (final Exception e)
						{
							e.printStackTrace();
							handler.sendEmptyMessage(M_Handler_DoLikeFailed);
						}
						// Reached on every path, success or exception, so the task always takes
						// itself off the pool wrapper.
						ThreadPoolWrap.getThreadPool().removeTask(this);
					}
				};
				ThreadPoolWrap.getThreadPool().executeTask(runnable);
			}
		}
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
		setContentView(R.layout.activity_null);
	}
}
