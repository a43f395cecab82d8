/*
 * Static helpers for screens: toasts, dialogs, hiding the keyboard, cropping a bitmap to a square
 * and framing a chat socket message. Most of the class is server calls. Each call lays out its
 * arguments as alternating name and value strings, call turns them into an ordered map, and
 * HttpUtils.post sends the map to the named api and returns its text. addRpcEvent does the same
 * with the names taken from an RpcEvent.
 */
package com.obvivan.chinavideo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.rechargecenter.RechargeActivity;
import com.obvivan.chinavideo.rpc.RpcEvent;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Toasts, dialogs, keyboard and number helpers, and every call to the server. Each server call
 * posts its parameters to SERVER + "/" + api and returns the JSON text of the answer, or "" when
 * the request fails, so that the callers' JSONException paths run.
 */
public class Utils {

	/** The server's address: the one setting that points the app at its backend. */
	public static String SERVER = System.getProperty("chinavideo.server", "http://127.0.0.1:8360");

	public static boolean isEmpty(String s) {
		// Null, whitespace-only text and the exact word null all count as empty; " null " with
		// spaces does not, because equals checks the untrimmed text.
		return s == null || s.trim().length() == 0 || "null".equals(s);
	}

	public static boolean isInteger(String s) {
		// An optional minus sign followed by digits only: "-12" passes, while "+12", "1.5" and ""
		// fail. A digit string too large for an int still passes.
		return s != null && s.matches("-?\\d+");
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static Dialog showProgressDialog(Context context, String text, boolean cancelable) {
		// The dialog is built but not shown, so the caller calls show and keeps the dialog to
		// dismiss it later.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(text);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * 余额不足: a dialog with the text whose confirm opens the recharge screen.
	 */
	public static void Moneynotenough(final Context context, String text, String room_id) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The custom view is set on the window after show, so it replaces the dialog's own content
		// rather than being overwritten when the dialog builds its views on show.
		dialog.show();
		Window window = dialog.getWindow();
		View view = View.inflate(context, R.layout.dialog_layout, null);
		((TextView) view.findViewById(R.id.moneynotenoth_title)).setText(text);
		Button queding = (Button) view.findViewById(R.id.queding);
		queding.setText("充值");
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				context.startActivity(new Intent(context, RechargeActivity.class));
			}
		});
		view.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		window.setContentView(view);
	}

	public static void hideInput(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** Whether the soft keyboard is open on this field. */
	public static boolean getinputisshow(Context context, EditText edit) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive reports whether this view is the input method's current target, and that answer
		// is taken as the keyboard being open on the field.
		return imm.isActive(edit);
	}

	public static void hintKbTwo(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The cast needs an Activity context. When nothing has focus there is no window token, so
		// nothing is hidden.
		View focus = ((Activity) context).getCurrentFocus();
		if (focus != null) {
			// HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** The largest centred square of the bitmap. */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight(), side = Math.min(w, h);
		// Example: a 400x300 bitmap gives side 300 and offsets 50 and 0, which cuts a 300x300
		// square starting at x 50.
		return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
	}

	/**
	 * A chat socket frame: the body's length (4 bytes), the message type (4 bytes), the UTF-8
	 * JSON body.
	 */
	public static byte[] getBytes(String json, int type) {
		// The length counts UTF-8 bytes, not characters, and a Chinese character takes 3 bytes.
		byte[] body = json.getBytes(Charset.forName("UTF-8"));
		ByteBuffer buffer = ByteBuffer.allocate(8 + body.length);
		// ByteBuffer is big-endian by default, so both ints go high byte first. For example, body
		// "{}" gives a 10-byte frame with length 2.
		buffer.putInt(body.length).putInt(type).put(body);
		return buffer.array();
	}

	private static String call(String api, String... keysAndValues) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Pairs are read two at a time, and an odd trailing name with no value is dropped.
		// LinkedHashMap keeps the order the names were given in.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return HttpUtils.post(api, params);
	}

	/** Runs an RPC event at once on the calling thread and returns the server's answer. */
	public static String addRpcEvent(RpcEvent event, Object... args) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Stops at the shorter of args and event.params, so extra args or extra names are ignored.
		// Each value goes through String.valueOf, so a null arg is sent as the text null.
		for (int i = 0; i < args.length && i < event.params.length; i++) {
			params.put(event.params[i], String.valueOf(args[i]));
		}
		return HttpUtils.post(event.api, params);
	}

	public static String getImageUrl() {
		// With only the api name, call sends an empty parameter map.
		return call("splash_image");
	}

	public static String getuserinfo(String id, String secret) {
		// The id and secret pair identifies the logged-in user, and most calls below send it
		// first.
		return call("get_userinfo", "id", id, "secret", secret);
	}

	public static String outlogin() {
		return call("guest_login");
	}

	public static String register(String username, String password) {
		return call("register", "username", username, "password", password);
	}

	public static String getyanzheng(String phone) {
		return call("send_sms_code", "phone", phone);
	}

	public static String resetnewpassword(String phone, String code, String password) {
		return call("reset_password", "phone", phone, "code", code, "password", password);
	}

	public static String feedback(String id, String secret, String content) {
		return call("feedback", "id", id, "secret", secret, "content", content);
	}

	public static String qiandaotoday(String id, String secret) {
		return call("sign_today", "id", id, "secret", secret);
	}

	public static String qiandao(String id, String secret) {
		return call("sign_info", "id", id, "secret", secret);
	}

	public static String qiandaogetpresent(String id, String secret, String type) {
		return call("sign_reward", "id", id, "secret", secret, "type", type);
	}

	public static String getanchorfile(String id, String secret, String anchor_id) {
		return call("get_profile", "id", id, "secret", secret, "anchor_id", anchor_id);
	}

	public static String follow(String id, String secret, String anchor_id) {
		return call("follow", "id", id, "secret", secret, "anchor_id", anchor_id);
	}

	public static String getmyphotos(String id, String secret) {
		return call("my_photos", "id", id, "secret", secret);
	}

	public static String getanchorphotos(String id, String secret, String anchor_id) {
		// The anchor's id goes under the name user_id here, whereas get_profile and follow send it
		// as anchor_id.
		return call("user_photos", "id", id, "secret", secret, "user_id", anchor_id);
	}

	public static String deletephotos(String id, String secret, String photo_ids) {
		return call("delete_photos", "id", id, "secret", secret, "photo_ids", photo_ids);
	}

	public static String AnchorSign(String id, String secret, String bank_name, String bank_province,
			String bank_city, String bank_branch, String card_no, String real_name, String agent,
			String photo_url, String alipay, String alipay_name) {
		// All twelve fields are sent as given, empty ones included.
		return call("anchor_sign", "id", id, "secret", secret, "bank_name", bank_name,
				"bank_province", bank_province, "bank_city", bank_city, "bank_branch", bank_branch,
				"card_no", card_no, "real_name", real_name, "agent", agent, "photo_url", photo_url,
				"alipay", alipay, "alipay_name", alipay_name);
	}

	public static String getmycar(String id, String secret) {
		return call("my_cars", "id", id, "secret", secret);
	}

	public static String getTheCarData() {
		return call("car_shop");
	}

	public static String BuyTheCar(String id, String secret, String mount_id) {
		return call("buy_car", "id", id, "secret", secret, "mount_id", mount_id);
	}

	public static String ChangeCar(String id, String secret, String mount_id) {
		return call("use_car", "id", id, "secret", secret, "mount_id", mount_id);
	}

	public static String nocar(String id, String secret) {
		return call("car_entry_switch", "id", id, "secret", secret);
	}

	/**
	 * No secret is sent here, and CheckOrder likewise takes only the id and the order number.
	 */
	public static String CardRecharge(String id, String money) {
		return call("card_order", "id", id, "money", money);
	}

	public static String CheckOrder(String id, String order_no) {
		return call("check_order", "id", id, "order_no", order_no);
	}

	public static String openguard(String id, String secret, String anchor_id, String room_id) {
		return call("open_guard", "id", id, "secret", secret, "anchor_id", anchor_id, "room_id", room_id);
	}

	public static String getLiveUrl(String id, String secret, String room_id) {
		return call("live_url", "id", id, "secret", secret, "room_id", room_id);
	}

	public static String get_room_viewer(String id, String secret, String room_id, int page, int size) {
		// page and size are sent as decimal strings.
		return call("room_viewers", "id", id, "secret", secret, "room_id", room_id, "page", page + "",
				"size", size + "");
	}

	public static String getgbnumber(String id, String secret) {
		return call("horn_count", "id", id, "secret", secret);
	}

	public static String send_gb(String id, String secret, String room_id, String text, String type) {
		return call("send_horn", "id", id, "secret", secret, "room_id", room_id, "text", text, "type", type);
	}

	public static String getStreamURL(String id, String secret) {
		return call("push_url", "id", id, "secret", secret);
	}

	public static String EndLiving(String id, String secret, String room_id) {
		return call("end_living", "id", id, "secret", secret, "room_id", room_id);
	}

	public static String get_present_list(String id, String secret) {
		return call("gift_list", "id", id, "secret", secret);
	}

	public static String get_canku_list(String id, String secret) {
		return call("backpack", "id", id, "secret", secret);
	}

	public static String send_present(String id, String secret, String to_id, String gift_id, String num,
			String room_id, String from_backpack, int is_guard) {
		// is_guard arrives as an int and is turned into text here, unlike the other arguments,
		// which are already strings.
		return call("send_gift", "id", id, "secret", secret, "to_id", to_id, "gift_id", gift_id, "num", num,
				"room_id", room_id, "from_backpack", from_backpack, "is_guard", is_guard + "");
	}

	public static String send_hearts(String id, String secret, String anchor_id, String room_id,
			String from_backpack, String num) {
		return call("send_hearts", "id", id, "secret", secret, "anchor_id", anchor_id, "room_id", room_id,
				"from_backpack", from_backpack, "num", num);
	}
}
