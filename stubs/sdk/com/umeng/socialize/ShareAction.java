// Stand-in for the Umeng share SDK: no platform app is installed here, so share() and open() report
// onError (platform app not installed) to the listeners on the calling thread. open() reports for the
// first platform of the display list, as if it were picked from the panel.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

	private SHARE_MEDIA platform;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private UMShareListener[] listeners = new UMShareListener[0];

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction withTitle(String title) {
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		listeners = new UMShareListener[] { listener };
		return this;
	}

	public ShareAction setListenerList(UMShareListener... list) {
		listeners = list;
		return this;
	}

	public void share() {
		for (UMShareListener l : listeners) {
			l.onError(platform, new Throwable("platform app not installed: " + platform));
		}
	}

	public void open() {
		platform = displayList.length > 0 ? displayList[0] : null;
		share();
	}
}
