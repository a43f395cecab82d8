/*
 * Checked exception whose printStackTrace also logs that the VideoView's parent is not a
 * RelativeLayout.
 */
package com.obvivan.chinavideo.player;

import android.util.Log;

public class NotRelativeLayoutException extends Exception {
	
	private static final long serialVersionUID = 1L;

	@Override
	public void printStackTrace() {
		super.printStackTrace();
		Log.e("ChinaVideo", "The ViewGroup of  VideoView is not RelativeLayout");
	}

}
