// Stand-in for the Tencent XG push SDK: the device token is made once per install and kept in the
// stand-in's own preferences "xg_stub".
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {

	public static String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("xg_stub", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).commit();
		}
		return token;
	}
}
