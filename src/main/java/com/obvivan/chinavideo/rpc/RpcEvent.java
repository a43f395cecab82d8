package com.obvivan.chinavideo.rpc;

/**
 * A server call that RpcRoutine runs: the api it posts to and the names of its arguments, in the
 * order the callers pass them.
 */
public class RpcEvent {

	public static final RpcEvent CallUserLogin = new RpcEvent("user_login", "username", "password", "source", "device_token");
	public static final RpcEvent CallWXLogin = new RpcEvent("wx_login", "openid", "access_token", "source", "device_token", "channel");
	public static final RpcEvent CallQQLogin = new RpcEvent("qq_login", "openid", "access_token", "source", "device_token", "channel");
	public static final RpcEvent GetRoomInfo = new RpcEvent("room_info", "id", "secret", "room_id");
	public static final RpcEvent GetShouChongGift = new RpcEvent("first_pay_gift", "id", "secret", "tier");
	public static final RpcEvent CallLikePhoto = new RpcEvent("like_photo", "id", "secret", "anchor_id", "photo_id");
	public static final RpcEvent CallOpenGift = new RpcEvent("open_gift", "id", "secret", "gift_id");

	public final String api;
	public final String[] params;

	private RpcEvent(String api, String... params) {
		this.api = api;
		this.params = params;
	}
}
