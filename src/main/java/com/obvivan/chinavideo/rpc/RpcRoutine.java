package com.obvivan.chinavideo.rpc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;
import com.obvivan.chinavideo.db.GlobalData;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs RPC events on the pool and answers the caller's handler by codes: login 10012 accepted,
 * 10013 refused (GlobalData.mLoginErrorInfo holds the server's text), 10014 failed; room info 10007
 * (GlobalData's room info filled), 10008 failed; first-charge gift 10017 given, 10018 already
 * taken, 10019 other, 10020 pay first, 10021 paid too little (GlobalData.mGetShouchongTips holds
 * the text).
 */
public class RpcRoutine {

	private static RpcRoutine instance;

	public static synchronized RpcRoutine getInstance() {
		if (instance == null) {
			instance = new RpcRoutine();
		}
		return instance;
	}

	public void addRpc(final RpcEvent event, final Handler handler, final Context context, final Object... args) {
		ThreadPoolWrap.getThreadPool().executeTask(new Runnable() {
			@Override
			public void run() {
				String result = Utils.addRpcEvent(event, args);
				GlobalData gd = GlobalData.getInstance(context);
				try {
					JSONObject obj = new JSONObject(result);
					int s = obj.getInt("s");
					if (event == RpcEvent.GetRoomInfo) {
						gd.mRoomInfo = new Gson().fromJson(obj.getJSONObject("data").toString(), GlobalData.RoomInfo.class);
						handler.sendEmptyMessage(10007);
					} else if (event == RpcEvent.GetShouChongGift) {
						gd.mGetShouchongTips = obj.getString("data");
						int[] codes = { 10019, 10017, 10018, 10020, 10021 };
						handler.sendEmptyMessage(s >= 1 && s < codes.length ? codes[s] : 10019);
					} else if (s == 1) {
						saveLogin(gd, obj.getJSONObject("data"), event == RpcEvent.CallUserLogin ? args : null);
						handler.sendEmptyMessage(10012);
					} else {
						gd.mLoginErrorInfo = obj.optString("data");
						handler.sendEmptyMessage(10013);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					gd.mLoginErrorInfo = "";
					handler.sendEmptyMessage(event == RpcEvent.GetRoomInfo ? 10008
							: event == RpcEvent.GetShouChongGift ? 10019 : 10014);
				}
			}
		});
	}

	/** Keeps the accepted account in "mydata"; a name and password login is remembered for the form. */
	private void saveLogin(GlobalData gd, JSONObject data, Object[] nameAndPassword) throws JSONException {
		SharedPreferences.Editor editor = gd.getSharedPreferences().edit();
		editor.putString("login", "true");
		editor.putString("id", data.getString("id"));
		editor.putString("secret", data.getString("secret"));
		editor.putString("openid", data.getString("openid"));
		editor.putString("openkey", data.getString("openkey"));
		editor.putString("timestamp", data.getString("timestamp"));
		editor.putString("user_type", data.getString("user_type"));
		editor.putString("nickname", data.getString("nickname"));
		editor.putString("room_id", data.optString("room_id"));
		if (nameAndPassword != null) {
			editor.putString("lasttimeusername", String.valueOf(nameAndPassword[0]));
			editor.putString("lasttimepassword", String.valueOf(nameAndPassword[1]));
		}
		editor.commit();
	}
}
