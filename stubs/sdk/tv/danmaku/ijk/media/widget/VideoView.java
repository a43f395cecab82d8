// Stand-in for the ijk player SDK's VideoView: a renderer, so nothing is decoded or drawn. For a
// non-empty path it posts onPrepared on the main looper; start() marks it playing and reports
// onInfo(3 = video rendering start, 0). It has no controls, so the hide delegate is never asked.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoView extends View {

	private final IMediaPlayer player = new IMediaPlayer() {
	};
	private IMediaPlayer.OnPreparedListener onPrepared;
	private IMediaPlayer.OnInfoListener onInfo;
	private boolean playing;

	public VideoView(Context context) {
		super(context);
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
		onInfo = l;
	}

	public void setVideoPath(String path) {
		if (path == null || path.length() == 0) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (onPrepared != null) {
					onPrepared.onPrepared(player);
				}
			}
		});
	}

	public void start() {
		playing = true;
		if (onInfo != null) {
			onInfo.onInfo(player, 3, 0);
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setHideDelegate(HideDelegate delegate) {
	}
}
