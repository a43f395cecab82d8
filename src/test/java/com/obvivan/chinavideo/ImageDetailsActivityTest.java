/*
 * Checks the photo details pager opened from the user's own album: the position counter, the like
 * count, and a single like that the server records. The details screen and the album screen share
 * the list that MyPhotoAlbumActivityTest.album() exposes, so a like shows there as well. Reopening
 * the album after destroying the details screen shows the like was saved on the server.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ImageDetailsActivityTest extends AppTest {

	private static String text(ImageDetailsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void myPhotoPagesAndIsLikedOnce() throws Exception {
		MyPhotoAlbumActivity album = MyPhotoAlbumActivityTest.openAlbum(this);
		// Tapping album position 2 starts the details screen on that photo, shown as "2/2".
		MyPhotoAlbumActivityTest.tap(album, 2);
		Intent intent = shadowOf(album).getNextStartedActivity();
		ActivityController<ImageDetailsActivity> details = Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup();
		ImageDetailsActivity a = details.get();
		assertEquals("2/2", text(a, R.id.tv_showphotocount));
		((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
		// The counter follows the pager item: item 1 reads "1/2".
		assertEquals("1/2", text(a, R.id.tv_showphotocount));
		assertEquals("1", text(a, R.id.tv_showlike));
		((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
		assertEquals("0", text(a, R.id.tv_showlike));
		ImageView like = a.findViewById(R.id.imageView_photo_like);
		// The page is changed right after the tap, so the like must land on the photo that was
		// showing when it was tapped.
		like.performClick();
		// swiped on before the server answers: the tapped photo is the one liked
		((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
		// The album list entry at index 2 is set liked once the server answers.
		waitFor(() -> MyPhotoAlbumActivityTest.album().get(2).isLike);
		assertEquals("1", text(a, R.id.tv_showlike));
		((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
		assertEquals("1", text(a, R.id.tv_showlike));
		// The like icon switches to the selected resource for the liked photo.
		assertEquals(R.drawable.img_photo_dianzan_select, shadowOf(like.getDrawable()).getCreatedFromResId());
		// the server counted it: the album reloaded says liked by me, once
		details.pause().stop().destroy();
		MyPhotoAlbumActivityTest.openAlbum(this);
		assertEquals(1, MyPhotoAlbumActivityTest.album().get(2).likeCount);
		assertTrue(MyPhotoAlbumActivityTest.album().get(2).isLike);
	}
}
