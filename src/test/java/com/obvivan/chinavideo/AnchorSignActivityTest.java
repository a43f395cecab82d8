/*
 * Robolectric tests of the anchor sign-up form against the stub server. They cover the province
 * and city spinners, the bank name taken from the card number, the order of missing-field toasts,
 * the contract photo upload through pick and crop, and the stored form. Each test logs in seed
 * account 2001 through AppTest and opens the screen. Background work is waited for by idling the
 * main looper until a toast appears.
 */
package com.obvivan.chinavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

public class AnchorSignActivityTest extends AppTest {

	private AnchorSignActivity open() {
		login("2001");
		AnchorSignActivity a = Robolectric.buildActivity(AnchorSignActivity.class).setup().get();
		// Runs whatever setup posted to the main looper before the test reads the views.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String commit(Activity a) {
		// Returns the latest toast, which is an earlier one if this click showed none.
		a.findViewById(R.id.commit_info).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void spinnersFromDatabaseAndBankFromCardNumber() throws Exception {
		AnchorSignActivity a = open();
		Spinner province = a.findViewById(R.id.bank_province), city = a.findViewById(R.id.bank_city);
		assertEquals(34, province.getCount());
		assertEquals("北京市", province.getSelectedItem());
		assertEquals(1, city.getCount());
		assertEquals("北京市", city.getSelectedItem());
		province.setSelection(2);
		// The city list refills on the selection callback, which runs only once the looper is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("石家庄市", city.getSelectedItem());
		assertEquals(11, city.getCount());
		// The lookup leaves the bank name empty for this 15-digit prefix and fills it for the
		// 16-digit number below.
		type(a, R.id.bank_num, "622202123456789");
		assertEquals("", ((EditText) a.findViewById(R.id.bank_name)).getText().toString());
		type(a, R.id.bank_num, "6222021234567890");
		assertEquals("中国工商银行", ((EditText) a.findViewById(R.id.bank_name)).getText().toString());
	}

	@Test
	public void eachMissingFieldToasts() throws Exception {
		AnchorSignActivity a = open();
		// Each commit toasts the first empty required field, so filling one field moves the toast
		// to the next.
		assertEquals("请填写您的真实姓名！", commit(a));
		type(a, R.id.anchor_name, "张三");
		assertEquals("请填写您的银行卡号！", commit(a));
		// 123 is enough to pass the card number check, because only the bank name lookup needs a
		// real number.
		type(a, R.id.bank_num, "123");
		assertEquals("请填写您的开户银行！", commit(a));
		type(a, R.id.bank_name, "某银行");
		assertEquals("请填写您的开户支行！", commit(a));
		type(a, R.id.bank_detailname, "某支行");
		assertEquals("请填写您的经纪人名称！", commit(a));
		// With the Alipay option chosen, the empty agent field no longer fails first, and the
		// Alipay account and name are asked for instead.
		a.findViewById(R.id.radiobtn_ali).performClick();
		assertEquals("请填写您的支付宝账号！", commit(a));
		type(a, R.id.ali_account, "a@b.c");
		assertEquals("请填写您的支付宝名称！", commit(a));
	}

	private static Intent cropped() {
		// A 40x40 bitmap under the data extra serves as the cropped picture.
		return new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
	}

	/** Picks a contract photo and hands back this crop result, which is then uploaded; returns the toast that ends it. */
	private static String uploadPhoto(AnchorSignActivity a, Intent cropResult) throws Exception {
		// The reset makes the wait below end only on a toast from this upload.
		ShadowToast.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.anchor_photo_btn).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		ListView items = choose.getWindow().findViewById(R.id.shop_pop_listview);
		// Item 1 of the choice list starts a picker whose result is a content Uri.
		items.performItemClick(null, 1, 1);
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The picked image's Uri is handed back, and the screen answers with a crop request.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropResult);
		// The upload runs off the main thread, so waitFor idles the looper until its toast is
		// posted.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void photoUploadedAndFullFormStored() throws Exception {
		AnchorSignActivity a = open();
		assertEquals("上传成功！", uploadPhoto(a, cropped()));
		// The only file on the stub server is the contract photo uploaded above.
		String file = server.files.keySet().iterator().next();

		type(a, R.id.anchor_name, "张三");
		type(a, R.id.bank_num, "6222021234567890");
		type(a, R.id.bank_detailname, "浦东支行");
		type(a, R.id.agent_name, "李四");
		// Bank name and province are left to the card lookup and the spinner default, and the
		// stored row checks both below.
		commit(a);
		waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> form = server.find("anchor_signs", "id", "2001");
		assertEquals("中国工商银行", form.get("bank_name"));
		assertEquals("北京市", form.get("bank_province"));
		assertEquals("张三", form.get("real_name"));
		assertEquals("李四", form.get("agent"));
		// The stored photo URL is the stub server's address plus /files/ and the saved file name.
		assertEquals(server.url() + "/files/" + file, form.get("photo_url"));
		assertTrue(server.files.get(file).length > 0);
	}

	@Test
	public void refusedPhotoUploadIsAFailure() throws Exception {
		AnchorSignActivity a = open();
		// A wrong openkey in the prefs makes the server refuse the upload, so no file is saved.
		mydata().edit().putString("openkey", "not-the-key").commit();
		assertEquals("上传失败！", uploadPhoto(a, cropped()));
		assertTrue(server.files.isEmpty());
	}

	@Test
	public void cropWithoutPictureOrStorageMissingIsAFailure() throws Exception {
		AnchorSignActivity a = open();
		// A crop result without the data extra fails with no upload.
		assertEquals("上传失败！", uploadPhoto(a, new Intent()));
		File storage = Environment.getExternalStorageDirectory();
		// Once the external storage directory is gone, the upload fails even with a picture.
		assertTrue(storage.delete() || !storage.exists());
		assertEquals("上传失败！", uploadPhoto(a, cropped()));
		assertTrue(server.files.isEmpty());
	}
}
