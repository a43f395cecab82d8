/*
 * Checked exception whose printStackTrace also logs that the VideoView is not initialized.
 */
package com.obvivan.chinavideo.player;

import android.util.Log;

public class MediaPlayerException extends Exception {

	private static final long serialVersionUID = 1L;

	@Override
	public void printStackTrace() {
		super.printStackTrace();
		Log.e("ChinaVideo", "The VideoView is not initialized");
	}

}
