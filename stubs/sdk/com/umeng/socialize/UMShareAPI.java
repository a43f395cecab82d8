// Stand-in for the Umeng share SDK: no platform app is installed here, so isInstall answers false and
// authorization (and its removal) reports onError on the calling thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

	private static final UMShareAPI API = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return API;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onError(platform, 0, new Throwable("platform app not installed: " + platform));
	}

	public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onError(platform, 1, new Throwable("platform app not installed: " + platform));
	}

	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		return false;
	}
}
