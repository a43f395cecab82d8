/*
 * Binds photos into a GridView and tracks which ones the user has selected for deletion. A photo
 * whose url is "upload" becomes the upload tile, and its position is recorded in uploadIndex.
 * Other photos load through the shared ImageLoader; the loaded bitmap is cropped by
 * Utils.centerSquareScaleBitmap and cached by URL in m_allshowMap, and notifyDataSetChanged makes
 * later binds use the cached copy. setLocation toggles a position in mVecSelect and its photo from
 * GlobalData's mPhotoAblumImgPath in mVecSelectPhotoPath. doDelete drains that second list through
 * MyPhotoAlbumActivity. doclean stops loading and nulls the collections, so the adapter cannot be
 * used after it.
 */
package com.obvivan.chinavideo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvivan.chinavideo.MyPhotoAlbumActivity;
import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.db.GlobalData;
import com.obvivan.chinavideo.entity.OnePhoto;
import com.obvivan.chinavideo.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PhotoWallAdapter extends ArrayAdapter<OnePhoto> {

	public DisplayImageOptions mOptions;
	private ImageLoader  mImageLoader;
	Context mContext;
	/**
	 * Maps a URL to its square-cropped drawable; doclean is the only place entries are removed.
	 */
	Map<String,Drawable> m_allshowMap;
	private boolean isSelecting;
	/**
	 * Stays 0 until setItemHeight is called, and getView forces every photo to this height.
	 */
	private int mItemHeight=0;
	private GridView mPhotoWall;
	/**
	 * Holds selected grid positions in step with mVecSelectPhotoPath; setLocation adds to or
	 * removes from both together.
	 */
	Vector<Integer> mVecSelect;
	Vector<OnePhoto> mVecSelectPhotoPath;
	/**
	 * Stays -1 until a row whose url is "upload" has been bound, because only getView sets it.
	 */
	private int uploadIndex = -1;
	private int location;
	
	/**
	 * doDelete casts the context to MyPhotoAlbumActivity, so the adapter must be built with that
	 * activity.
	 */
	@SuppressLint("NewApi")
	public PhotoWallAdapter(Context context, int textViewResourceId,
			List<OnePhoto> pathList, GridView photoWall) {
		super(context, textViewResourceId, pathList);
		mContext = context;
		uploadIndex = -1;
		mVecSelect = new Vector<Integer>();
		mVecSelectPhotoPath = new Vector<OnePhoto>();
		mPhotoWall = photoWall;
		mOptions=new DisplayImageOptions.Builder().showStubImage(R.drawable.empty_photo).cacheInMemory().cacheOnDisc().build();
		m_allshowMap=new HashMap<String, Drawable>();
		mImageLoader=ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	public boolean isSelecting() {
		return isSelecting;
	}

	public void setSelecting(boolean isSelecting) {
		this.isSelecting = isSelecting;
	}

	public int getUploadIndex(){
		return uploadIndex;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.item_photoshow, null);
		} else {
			view = convertView;
		}
		ImageView photo = (ImageView) view.findViewById(R.id.uploadphoto);
		if(photo.getLayoutParams().height != mItemHeight){
			photo.getLayoutParams().height = mItemHeight;
		}
		final ImageView img_select = (ImageView) view.findViewById(R.id.img_select);
		OnePhoto pkg = getItem(position);
		final String url =pkg.url;
		// An empty url skips all binding, so a recycled view keeps whatever image and selection
		// mark it showed last.
		if(!"".equals(url)){
			if (url.equals("upload")) {
				uploadIndex = position;
				photo.setImageResource(R.drawable.img_uploadphoto);
				photo.setTag(url);
				img_select.setVisibility(View.INVISIBLE);
			}
			else{
				
				// Only positions inside GlobalData's photo list are drawn; other positions keep
				// their recycled content.
				if(position < GlobalData.getInstance(mContext).mPhotoAblumImgPath.size()){
					photo.setTag(url);
					// The placeholder is set first so a recycled view does not show the previous
					// photo while this one loads.
					photo.setImageResource(R.drawable.empty_photo);
					if(m_allshowMap.containsKey(url)){					
						photo.setImageDrawable(m_allshowMap.get(url));	
					}else{

						// Only a completed load with a non-null bitmap does anything; cancel,
						// failure and start are ignored.
						mImageLoader.displayImage(url, photo, mOptions,new ImageLoadingListener(){
							
							@Override
							public void onLoadingComplete(String arg0, View arg1,
									Bitmap arg2) {
								if(arg2!=null){
									addBitMapInWindow (arg1,arg0,arg2);					
								}
							}
							
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
							}
							
							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
							}
							
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

						});

					}
				
					if (isSelecting) {
						img_select.setVisibility(View.VISIBLE);
						if (mVecSelect.contains(position)) {
							img_select.setImageResource(R.drawable.img_photoselect);
						} else {
							img_select.setImageResource(R.drawable.img_photoselnormal);
						}
					} else {
						img_select.setVisibility(View.INVISIBLE);
					}
						photo.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
			
			}
		photo.setPadding(2, 2, 2, 2);
		return view;
	}
	
	public void setItemHeight(int height) {
		// Skipping an unchanged height avoids a needless full rebind of the grid.
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		notifyDataSetChanged();
	}

	/**
	 * Tapping the same position twice adds it and then removes it. The location must be a valid
	 * index into mPhotoAblumImgPath, or elementAt throws.
	 */
	public void setLocation(int location) {
		if(location!= uploadIndex){
			GlobalData gd = GlobalData.getInstance(mContext);
			this.location = location;
			if(!mVecSelect.contains(location)){
				mVecSelect.add(location);
				mVecSelectPhotoPath.add(gd.mPhotoAblumImgPath.elementAt(location));
			}else{
				// Vector.removeElement takes an Object, so the boxed position is removed by value,
				// not by index.
				mVecSelect.removeElement(location);
				mVecSelectPhotoPath.removeElement(gd.mPhotoAblumImgPath.elementAt(location));
			}
		}
	}
	public void cleanSelect() {
		mVecSelect.clear();
		mVecSelectPhotoPath.clear();
	}
	public void doDelete() {
		// Each pass removes the first entry. The activity's delete call and the removal from the
		// global list happen only for photos still in that list.
		while (mVecSelectPhotoPath.size()>0) {
			OnePhoto photo = mVecSelectPhotoPath.elementAt(0);
			GlobalData gd = GlobalData.getInstance(mContext);
			if(gd.mPhotoAblumImgPath.contains(photo)){
				((MyPhotoAlbumActivity)mContext).callDeletePhoto(photo.id);
				gd.mPhotoAblumImgPath.remove(photo);
			}
			mVecSelectPhotoPath.remove(photo);
		}
		mVecSelect.clear();
	}
	public boolean canBeDelete(){
		return mVecSelect.size()>0;
	}
	/**
	 * After this, mImageLoader and the collections are null, so later getView, setLocation or
	 * cleanDownLoad calls throw NullPointerException.
	 */
	public void doclean(){
		cleanDownLoad();
		mVecSelectPhotoPath.clear();
		mVecSelect.clear();
		while(m_allshowMap.size()>0)
			m_allshowMap.clear();
		mVecSelectPhotoPath = null;
		mVecSelect = null;
		m_allshowMap = null;
		mImageLoader=null;
		mOptions=null;
		
	}
	private void addBitMapInWindow (final View view,final String url,final Bitmap img){
		// A null map means doclean has already run, so a late load result is dropped.
		if(m_allshowMap==null || view == null || img==null)
			return;
		final ImageView v=(ImageView)view;
		if(m_allshowMap.containsKey(url)){					
			v.setImageDrawable(m_allshowMap.get(url));
			return;
		}
		// cache a square-cropped copy so later rows reuse it
		final Bitmap map = Utils.centerSquareScaleBitmap(img);
		if(map!=null){
			Drawable drawable = new BitmapDrawable(map);
			m_allshowMap.put(url, drawable);
			v.setImageDrawable(m_allshowMap.get(url));
		}
		// Rebinds the grid so views already on screen pick up the new cached drawable.
		notifyDataSetChanged();
	}
	public void cleanBitmaoOutOfWindow(int firstVisibleItem,int visibleItemCount){
	}
	public void cleanDownLoad(){
		mImageLoader.stop();

	}
	
	
}
