package com.obvivan.chinavideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import com.obvivan.chinavideo.db.GlobalData;
import com.obvivan.chinavideo.entity.OnePhoto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

public class MyPhotoAlbumActivityTest extends AppTest {

	static List<OnePhoto> album() {
		return GlobalData.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).mPhotoAblumImgPath;
	}

	/** My album, loaded from the server: the upload tile, then photos 1 and 2 of the seed. */
	static MyPhotoAlbumActivity openAlbum(AppTest test) throws Exception {
		test.login("1001");
		MyPhotoAlbumActivity a = Robolectric.buildActivity(MyPhotoAlbumActivity.class).setup().get();
		waitFor(() -> album().size() == 3);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static void tap(Activity a, int position) {
		GridView wall = a.findViewById(R.id.album_photo_wall);
		wall.performItemClick(wall.getChildAt(position), position, position);
	}

	/** Picks a picture through the upload tile; waits until the reloaded album has that many entries. */
	private static byte[] upload(MyPhotoAlbumActivity a, String content, int size) throws Exception {
		tap(a, 0);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = File.createTempFile("pick", ".jpg");
		byte[] bytes = content.getBytes("UTF-8");
		Files.write(picture.toPath(), bytes);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor(() -> album().size() == size);
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		return bytes;
	}

	@Test
	public void albumUploadsSelectsDeletesAndOpensDetails() throws Exception {
		MyPhotoAlbumActivity a = openAlbum(this);
		assertEquals("upload", album().get(0).url);
		assertEquals(1, album().get(1).id);
		assertEquals(1, album().get(1).likeCount);

		// the tile picks a picture; its bytes reach the server, which serves them at the listed url
		byte[] bytes = upload(a, "picture %zz bytes", 4);
		try (java.io.InputStream in = new URL(album().get(3).url).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
		String uploaded = album().get(3).url;

		// select mode marks photo 1 and the new one, the second tap deletes them here and on the server
		Button select = a.findViewById(R.id.album_select);
		select.performClick();
		assertEquals("删除", select.getText().toString());
		tap(a, 1);
		tap(a, 3);
		select.performClick();
		assertEquals("选择", select.getText().toString());
		assertEquals(2, album().size());
		assertEquals(2, album().get(1).id);
		waitFor(() -> server.find("photos", "id", 1) == null && server.list("photos").size() == 3);
		assertTrue(server.find("photos", "id", 2) != null);

		// a photo uploaded after the newest was deleted gets an id and file never used
		upload(a, "second picture", 3);
		assertNotEquals(uploaded, album().get(2).url);
		assertEquals(6, album().get(2).id);

		tap(a, 1);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1, details.getIntExtra("image_position", -1));
		assertEquals("1001", details.getStringExtra("anchorID"));
		assertTrue(details.getBooleanExtra("isMine", false));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
