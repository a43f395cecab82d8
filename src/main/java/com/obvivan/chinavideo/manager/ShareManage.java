/*
 * Wraps UMShareAPI for authorization and sharing from an Activity. The constructor stores the
 * context, and initShare must run next so that the share and deauthorize calls have an API object.
 * startShare sends content straight to one platform, and startShareWithView opens a picker limited
 * to four platforms. Both first request OAuth verification, and outcomes come back as short toasts
 * through the two listener fields.
 */
package com.obvivan.chinavideo.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ShareManage {

	private Context context;
	private UMShareAPI mShareAPI;

	public ShareManage(Context context) {
		this.context = context;
	}

	/**
	 * Must be called before startShare, startShareWithView or deleteOauth, since they use
	 * mShareAPI without a null check.
	 */
	public void initShare() {
		mShareAPI = UMShareAPI.get(context);
	}

	public UMShareAPI getmShareAPI() {
		return mShareAPI;
	}

	/**
	 * Authorization results show a short toast on the application context for success, failure or
	 * cancel.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			Toast.makeText(context.getApplicationContext(), "Authorize succeed",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(context.getApplicationContext(), "Authorize fail",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(context.getApplicationContext(), "Authorize cancel",
					Toast.LENGTH_SHORT).show();
		}
	};

	public void startShare(SHARE_MEDIA share_media,String mTitle, String mContent, String mIconurl,
			String mTargetUrl) {
		// Authorization for the chosen platform is requested first. The share action is then built
		// with title, text and target URL and sent to that platform, reporting through
		// umShareListener.
		mShareAPI.doOauthVerify((Activity) context, share_media, umAuthListener);
		mShareAPI.isInstall((Activity) context, share_media);
		new ShareAction((Activity) context).setPlatform(share_media)
				.withTitle(mTitle)
				.withText(mContent)
				.withTargetUrl(mTargetUrl).setCallback(umShareListener)
				.share();
	}

	public void startShareWithView(String mTitle, String mContent,
			String mIconurl, String mTargetUrl) {
		// With no single platform chosen, a share panel opens offering only WEIXIN, QQ,
		// WEIXIN_CIRCLE and QZONE.
		mShareAPI.doOauthVerify((Activity) context, null, umAuthListener);
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE };
		new ShareAction((Activity) context).setDisplayList(displaylist)
				.withTitle(mTitle).withText(mContent)
				.withTargetUrl(mTargetUrl).setListenerList(umShareListener).open();
	}

	/**
	 * Share results toast on the stored context, which every share call also casts to Activity.
	 */
	UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(context, "取消分享成功！", Toast.LENGTH_SHORT).show();
		}
	};

	public void deleteOauth(SHARE_MEDIA share_media) {
		// Removes the stored authorization for the platform; the result is reported through
		// umAuthListener's toasts.
		mShareAPI.deleteOauth((Activity) context, share_media, umAuthListener);
	}
}
