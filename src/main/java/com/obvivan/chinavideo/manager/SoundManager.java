/*
 * Lazily made singleton that owns one SoundPool. initAllSound creates the pool only on its first
 * call, with up to 4 streams at once on the music stream.
 */
package com.obvivan.chinavideo.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The app's sound pool, made once at start.
 */
public class SoundManager {

	private static SoundManager instance;

	private SoundPool soundPool;

	public static synchronized SoundManager getIntance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public void initAllSound(Context context) {
		if (soundPool == null) {
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		}
	}
}
