/*
 * Keeps the shared album list in GlobalData, with an "upload" placeholder at the front followed by
 * the photos fetched from the server, and shows it in a grid. Loading, uploading and deleting run
 * on pool threads and report back through Handler codes. Changes to the list are posted to the
 * main thread. The upload tile picks an image and uploads it, and the album then reloads. In
 * select mode a tap marks a tile; otherwise a tap opens the photo details.
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.obvivan.chinavideo.adapter.PhotoWallAdapter;
import com.obvivan.chinavideo.db.GlobalData;
import com.obvivan.chinavideo.entity.OnePhoto;
import com.obvivan.chinavideo.util.HttpUtils;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的相册: the "upload" tile first, then my photos from the server (GlobalData's album list). The
 * tile uploads a picked picture; in select mode the marked photos are deleted.
 */
public class MyPhotoAlbumActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code that ties the picker result in onActivityResult to this screen's own launch.
	 */
	private static final int PICK_PHOTO = 1;

	private GridView photoWall;
	private PhotoWallAdapter adapter;
	private Button selectBtn;
	private SharedPreferences preferences;
	private GlobalData gd;

	// 1: album loaded, 2: load failed, 3: uploaded, 4: upload failed, 5: delete refused
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				Utils.showToast(MyPhotoAlbumActivity.this, "获取相册失败");
				break;
			case 3:
				Utils.showToast(MyPhotoAlbumActivity.this, "上传成功！");
				loadPhotos();
				break;
			case 4:
				Utils.showToast(MyPhotoAlbumActivity.this, "上传失败！");
				break;
			case 5:
				Utils.showToast(MyPhotoAlbumActivity.this, "删除失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myphotoalbum);
		((TextView) findViewById(R.id.title_text)).setText("我的相册");
		findViewById(R.id.title_back).setOnClickListener(this);
		selectBtn = (Button) findViewById(R.id.album_select);
		selectBtn.setOnClickListener(this);
		preferences = getSharedPreferences("mydata", MODE_PRIVATE);
		gd = GlobalData.getInstance(this);
		// The list is shared through GlobalData, so entries left from an earlier visit are cleared
		// before the adapter is built on it.
		gd.mPhotoAblumImgPath.clear();
		photoWall = (GridView) findViewById(R.id.album_photo_wall);
		adapter = new PhotoWallAdapter(this, 0, gd.mPhotoAblumImgPath, photoWall);
		// Each tile is one third of the screen width tall, for example 360 px on a screen 1080 px
		// wide.
		adapter.setItemHeight(getResources().getDisplayMetrics().widthPixels / 3);
		photoWall.setAdapter(adapter);
		photoWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The upload tile's index comes from the adapter. It is checked first, so that
				// tile opens the picker even in select mode.
				if (position == adapter.getUploadIndex()) {
					startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_PHOTO);
				} else if (adapter.isSelecting()) {
					adapter.setLocation(position);
					adapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent(MyPhotoAlbumActivity.this, ImageDetailsActivity.class);
					// The position is the grid's own, in which the upload tile is index 0 once a
					// load has finished.
					intent.putExtra("image_position", position);
					intent.putExtra("anchorID", preferences.getString("id", ""));
					intent.putExtra("isMine", true);
					startActivity(intent);
				}
			}
		});
		loadPhotos();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.album_select:
			// The first tap starts select mode; the second deletes what is marked.
			if (adapter.isSelecting() && adapter.canBeDelete()) {
				adapter.doDelete();
			}
			// The toggle comes after the delete, so a second tap always leaves select mode,
			// whether or not anything was deleted. The marks are cleared either way.
			adapter.setSelecting(!adapter.isSelecting());
			adapter.cleanSelect();
			// The label names what the next tap will do.
			selectBtn.setText(adapter.isSelecting() ? "删除" : "选择");
			adapter.notifyDataSetChanged();
			break;
		}
	}

	private void loadPhotos() {
		ThreadPoolWrap.getThreadPool().executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					final OnePhoto[] list = parsePhotos(Utils.getmyphotos(preferences.getString("id", ""),
							preferences.getString("secret", "")));
					// The placeholder tile is marked by the url "upload" rather than by a server
					// id.
					final OnePhoto upload = new OnePhoto();
					upload.url = "upload";
					// The list is the adapter's, so it changes on the main thread only.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Cleared again here, so a reload after an upload replaces the list
							// instead of adding to it.
							gd.mPhotoAblumImgPath.clear();
							gd.mPhotoAblumImgPath.add(upload);
							for (OnePhoto photo : list) {
								gd.mPhotoAblumImgPath.add(photo);
							}
							// Message 1 only tells the adapter to redraw. The list is already
							// filled by then, because both run in order on the main thread.
							handler.sendEmptyMessage(1);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					// Only a JSON failure reaches this point. The old list stays as it was and a
					// toast is shown.
					handler.sendEmptyMessage(2);
				}
			}
		});
	}

	/** The photos of an album call's answer (mine, or an anchor's in AnchorPhotoFragment). */
	public static OnePhoto[] parsePhotos(String answer) throws JSONException {
		// Each element needs "id", "url", "like_count" and "is_like", and one missing key throws
		// for the whole answer. An empty "data" array gives an empty result. "is_like" counts as
		// liked only when it is exactly 1.
		JSONArray photos = new JSONObject(answer).getJSONArray("data");
		OnePhoto[] list = new OnePhoto[photos.length()];
		for (int i = 0; i < photos.length(); i++) {
			JSONObject one = photos.getJSONObject(i);
			list[i] = new OnePhoto();
			list[i].id = one.getInt("id");
			list[i].url = one.getString("url");
			list[i].likeCount = one.getInt("like_count");
			list[i].isLike = one.getInt("is_like") == 1;
		}
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without a URI, does nothing.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			final android.net.Uri uri = data.getData();
			ThreadPoolWrap.getThreadPool().executeTask(new Runnable() {
				@Override
				public void run() {
					try {
						// The picked image is copied to a fixed cache file, because
						// HttpUtils.upload takes a file path. Each upload overwrites the previous
						// copy.
						File file = new File(getCacheDir(), "upload.jpg");
						InputStream in = getContentResolver().openInputStream(uri);
						FileOutputStream out = new FileOutputStream(file);
						byte[] buffer = new byte[4096];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
						in.close();
						out.close();
						// The account id and secret travel in the query string of the upload URL.
						String url = Utils.SERVER + "/upload_photo?id=" + preferences.getString("id", "") + "&secret="
								+ preferences.getString("secret", "");
						JSONObject obj = new JSONObject(HttpUtils.upload(url, file.getPath()));
						// Any failure, including an IO error while copying, ends in code 4. Code 3
						// also reloads the album.
						handler.sendEmptyMessage(obj.getInt("s") == 1 ? 3 : 4);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(4);
					}
				}
			});
		}
	}

	/** Deletes one photo on the server; PhotoWallAdapter.doDelete calls it for each marked photo. */
	public void callDeletePhoto(final int photoId) {
		ThreadPoolWrap.getThreadPool().executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(Utils.deletephotos(preferences.getString("id", ""),
							preferences.getString("secret", ""), String.valueOf(photoId)));
					// Success sends nothing and does not reload the grid here. Only a refusal or a
					// bad answer shows a toast.
					if (obj.getInt("s") != 1) {
						handler.sendEmptyMessage(5);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(5);
				}
			}
		});
	}
}
