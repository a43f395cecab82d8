// Stand-in for the ChinaNetCenter stream pusher SDK: a camera/encoder device is not here, so it only
// records the publish url it is handed and whether pushing is on.
package com.chinanetcenter.StreamPusher.sdk;

public class SPManager {

	private static boolean pushing;
	private static String pushUrl;

	public static void setPushUrl(String url) {
		pushUrl = url;
	}

	public static String getPushUrl() {
		return pushUrl;
	}

	public static void startPushStream() {
		pushing = true;
	}

	public static void stopPushStream() {
		pushing = false;
	}

	public static boolean isPushing() {
		return pushing;
	}
}
