/*
 * Collects a streamer's sign-up details (name, photo, a bank or "ali" payout method, agent) and
 * sends them to the server. Province and city spinners are filled from MyDatabase. Typing a card
 * number fills in the bank name. The photo passes through camera or gallery, then a crop activity,
 * then a JPEG file, then an HTTP upload, and the server reply is stored in photoUrl. Background
 * work reports back only through the handler's numbered messages, which show toasts, start the
 * upload or finish it. Commit runs JudgeInputValid first and then sends every field, including
 * photoUrl, on a pooled thread.
 */
package com.obvivan.chinavideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvivan.chinavideo.cityseleced.MyDatabase;
import com.obvivan.chinavideo.util.AssetsBankInfo;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorSignActivity extends Activity {
	private ImageView backBtn;
	private TextView titleText;
	private LinearLayout signRoot;
	private EditText anchorName;
	private RadioGroup radioGroup;
	private RadioButton radioBank,radioAli;
	private EditText bankNum;
	private EditText bankName;
	private Spinner bankProvince;
	private Spinner bankCity;
	private EditText bankDetailName;
	private EditText aliAccount;
	private EditText aliName;
	private EditText agentName;
	private Button commitBtn;
	private LinearLayout bankMethod,aliMethod;
	
	private ArrayAdapter<String> adapterProvince,adapterCity;

	private boolean selectProvince = false;
	/**
	 * 0 means bank payout and 1 means the "ali" payout; checkListener sets it and JudgeInputValid
	 * reads it. It starts at 0, so the bank fields are validated until the other radio button is
	 * checked.
	 */
	private int selectType = 0;
	
	
	private SharedPreferences sharedPreferences;
	private Dialog dialog;
	/**
	 * Stays empty until handler message 4 stores the upload reply here; the commit sends whatever
	 * it holds, and validation never checks it.
	 */
	private String photoUrl = "";
	/**
	 * Rows of {id, name} in cursor order, so row i matches position i of the province spinner;
	 * spinnerListener depends on that alignment.
	 */
	private String[][] provinces;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_anchor_sign);
		// The commit reads the keys "id" and "secret" from these preferences, while the photo
		// upload reads "openid", "openkey" and "timestamp".
		sharedPreferences = getSharedPreferences("mydata", Activity.MODE_PRIVATE);
		initView();
		// Must run after initView, because it puts the adapter on the bankProvince spinner found
		// there.
		initProvince();
	}

	private void initView(){
		backBtn = (ImageView)findViewById(R.id.title_back);
		backBtn.setOnClickListener(listener);
		titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText("主播签约");
		
		signRoot = (LinearLayout)findViewById(R.id.sign_root);
		// Tapping the form background hides the soft keyboard.
		signRoot.setOnClickListener(listener);
		anchorName = (EditText)findViewById(R.id.anchor_name);
		
		Button photoBtn = (Button)findViewById(R.id.anchor_photo_btn);
		photoBtn.setOnClickListener(listener);
		
		radioGroup = (RadioGroup)findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(checkListener);
		radioBank = (RadioButton)findViewById(R.id.radiobtn_bank);
		radioAli = (RadioButton)findViewById(R.id.radiobtn_ali);
		
		bankMethod = (LinearLayout)findViewById(R.id.bank_method);
		
		bankNum = (EditText)findViewById(R.id.bank_num);
		bankNum.addTextChangedListener(textWatch);
		bankName = (EditText)findViewById(R.id.bank_name);
		bankProvince = (Spinner)findViewById(R.id.bank_province);
		bankProvince.setOnItemSelectedListener(spinnerListener);
		bankCity = (Spinner)findViewById(R.id.bank_city);
		bankDetailName = (EditText)findViewById(R.id.bank_detailname);
		
		aliMethod = (LinearLayout)findViewById(R.id.ali_method);
		aliAccount = (EditText)findViewById(R.id.ali_account);
		aliName = (EditText)findViewById(R.id.ali_name);
		agentName = (EditText)findViewById(R.id.agent_name);
		
		commitBtn = (Button)findViewById(R.id.commit_info);
		commitBtn.setOnClickListener(listener);
		
		// Kept for reuse: onActivityResult shows it when a cropped bitmap returns, and handler
		// messages 4 and 5 dismiss it.
		dialog = Utils.showProgressDialog(this, "正在上传", true);
	}
	
	
	/**
	 * One listener serves four views and dispatches on the id of the clicked view.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				hideSoftInput(v);
				AnchorSignActivity.this.finish();
				break;
				
			case R.id.sign_root:
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				break;
			case R.id.anchor_photo_btn:
				uploadHeadIcon();
				break;

			case R.id.commit_info:
				CommitAnchorInfo();
				break;
			}
		}
	};

	RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Toggles which block of payout fields is visible and records the choice in selectType
			// for validation.
			if (checkedId == radioBank.getId()) {
				bankMethod.setVisibility(View.VISIBLE);
				aliMethod.setVisibility(View.GONE);
				selectType = 0;
			} else if (checkedId == radioAli.getId()) {
				bankMethod.setVisibility(View.GONE);
				aliMethod.setVisibility(View.VISIBLE);
				selectType = 1;
			}
		}
	};
	
	/**
	 * Builds the provinces array and the spinner list from one cursor pass, so spinner position
	 * and array index refer to the same province.
	 */
	private void initProvince() {
		
		int i = 0;
		MyDatabase myDB = new MyDatabase(this);
		Cursor cProvinces = myDB.getProvinces();
		
		int count = cProvinces.getCount();
		provinces = new String[cProvinces.getCount()][2];
		List<String> listProvince = new ArrayList<String>();
		// Reads exactly count rows, advancing the cursor after each row is copied.
		while (i < count) {
			provinces[i][0] = cProvinces.getString(0);
			provinces[i][1] = cProvinces.getString(1);
			String pName = provinces[i][1] = cProvinces.getString(1);
			listProvince.add(pName);
			cProvinces.moveToNext();
			i++;
		}
		cProvinces.close();

		adapterProvince = new ArrayAdapter<String>(this,
				R.layout.spinner_item, listProvince);
		adapterProvince
				.setDropDownViewResource(R.layout.dropdown_style);
		// Once set, a spinner selection reaches spinnerListener, which fills the city spinner for
		// that province.
		bankProvince.setAdapter(adapterProvince);
	}
	
	AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the spinner position, which doubles as the row index into provinces.
			String pId = provinces[arg2][0];

			// No cities for this province: the province itself is the only entry
			if (!initCity(pId)) {
				// Uses the province name as the single city choice, so bankCity always has a
				// selected item for the commit.
				List<String> list = new ArrayList<String>();
				list.add(provinces[arg2][1]);
				adapterCity = new ArrayAdapter<String>(AnchorSignActivity.this,
						R.layout.spinner_item, list);
				bankCity.setAdapter(adapterCity);
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};
	
	/**
	 * Returns false without touching bankCity when the province has no city rows, leaving the
	 * caller to install its fallback. Otherwise it replaces the city adapter and returns true.
	 */
	private boolean initCity(String provinceid) {
		int i = 0;
		selectProvince = true;
		MyDatabase myDB = new MyDatabase(this);
		Cursor cCity = myDB.getCities(provinceid);
		int count = cCity.getCount();
		// For an empty result the cursor is closed before returning, so the early exit still
		// releases it.
		if (count == 0) {
			cCity.close();
			return false;
		}
		List<String> listCity = new ArrayList<String>();
		listCity.clear();

		String[][] citys = new String[count][2];
		while (i < count) {
			citys[i][0] = cCity.getString(0);
			citys[i][1] = cCity.getString(1);
			String cName = citys[i][1] = cCity.getString(1);
			listCity.add(cName);
			cCity.moveToNext();
			i++;
		}
		cCity.close();
		adapterCity = new ArrayAdapter<String>(this,
				R.layout.spinner_item, listCity);

		adapterCity
				.setDropDownViewResource(R.layout.dropdown_style);
		bankCity.setAdapter(adapterCity);
		return true;
	}

	TextWatcher textWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field directly rather than s; both hold the same text.
			String text = bankNum.getText().toString();
			// The first six digits of the card number identify the bank
			if (text.length() >= 16) {
				String prefix = text.substring(0, 6);
				String bankName = AssetsBankInfo.getNameOfBank(AnchorSignActivity.this, Integer.parseInt(prefix));
				// The qualified field name is needed because the local variable bankName shadows
				// the EditText field.
				AnchorSignActivity.this.bankName.setText(bankName);
			}
		}
	};
	
	
	/**
	 * Only valid input gets this far. The credentials are read here, and the network call and JSON
	 * parsing happen on a pooled thread whose result returns through handler messages 0, 1 or 2.
	 */
	private void CommitAnchorInfo(){
		if (JudgeInputValid()) {
			final String openid = sharedPreferences.getString("id", "");
			final String scerct = sharedPreferences.getString("secret", "");
			
			Runnable signTask = new Runnable() {
				
				@Override
				public void run() {
					try {
						
						// Both the bank fields and the "ali" fields are sent whichever payout type
						// is selected; the spinner values are their current selections.
						String json = Utils.AnchorSign(openid, scerct, bankName.getText().toString(), 
								bankProvince.getSelectedItem().toString(), 
								bankCity.getSelectedItem().toString(), 
								bankDetailName.getText().toString(), 
								bankNum.getText().toString(), 
								anchorName.getText().toString(), 
								agentName.getText().toString(), 
								photoUrl, 
								aliAccount.getText().toString(), 
								aliName.getText().toString());
						JSONObject obj = new JSONObject(json);
						// "s" equal to 1 means success (message 1). Any other value sends the
						// "data" text as message 2, and the handler shows it as a toast.
						int state = obj.getInt("s");
						String data = obj.getString("data");
						if (state == 1) {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = data;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = data;
							handler.sendMessage(msg);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not JSON, or that lacks "s" or "data", ends here as
						// message 0.
						handler.sendEmptyMessage(0);
					}
					
				}
			};
			
			ThreadPoolWrap.getThreadPool().executeTask(signTask);
			
			
		}
	}
	
	/**
	 * Created while the activity is constructed, so handleMessage runs on the UI thread. The codes
	 * are: 0, 1 and 2 for commit results, 3 for a saved photo path to upload, 4 for the upload
	 * reply, and 5 for any photo failure.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Utils.showToast(AnchorSignActivity.this, "提交异常！");
				break;
				
			case 1:
				Utils.showToast(AnchorSignActivity.this, "提交成功！");
				break;
			case 2:
				Utils.showToast(AnchorSignActivity.this, msg.obj.toString());
				break;
				
			case 3:
				final String fileurl = msg.obj.toString();
				// The upload does network I/O, so it runs on a new thread rather than on the UI
				// thread that delivers this message.
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						uploadFile200(fileurl);
					}
				});
				thread.start();
				break;
				
			case 4:
				dialog.dismiss();
				// The whole response body from uploadFile200 becomes the photo URL sent with the
				// commit.
				photoUrl = msg.obj.toString();
				Utils.showToast(AnchorSignActivity.this, "上传成功！");
				break;
				
			case 5:
				dialog.dismiss();
				Utils.showToast(AnchorSignActivity.this, "上传失败！");
				break;
			}
		}
		
	};
	
	/**
	 * Checks fields in a fixed order and stops at the first empty one with a toast. Only the
	 * payout fields for the current selectType are checked. The comparison is with "" only, so
	 * text made of spaces passes.
	 */
	private boolean JudgeInputValid(){
		if (anchorName.getText().toString().equals("")) {
			Utils.showToast(AnchorSignActivity.this, "请填写您的真实姓名！");
			return false;
		}
		if (selectType == 0) {
			if (bankNum.getText().toString().equals("")) {
				Utils.showToast(AnchorSignActivity.this, "请填写您的银行卡号！");
				return false;
			}
			if (bankName.getText().toString().equals("")) {
				Utils.showToast(AnchorSignActivity.this, "请填写您的开户银行！");
				return false;
			}
			if (bankDetailName.getText().toString().equals("")) {
				Utils.showToast(AnchorSignActivity.this, "请填写您的开户支行！");
				return false;
			}
		} else {
			if (aliAccount.getText().toString().equals("")) {
				Utils.showToast(AnchorSignActivity.this, "请填写您的支付宝账号！");
				return false;
			}
			if (aliName.getText().toString().equals("")) {
				Utils.showToast(AnchorSignActivity.this, "请填写您的支付宝名称！");
				return false;
			}
		}
		if (agentName.getText().toString().equals("")) {
			Utils.showToast(AnchorSignActivity.this, "请填写您的经纪人名称！");
			return false;
		}
		return true;
	}
	
	private void hideSoftInput(View v){
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}
	
	/**
	 * Shows a three-item chooser for the photo. The dialog is shown before its window content is
	 * replaced with the custom layout. List positions 0, 1 and 2 correspond to camera, gallery and
	 * cancel.
	 */
	private void uploadHeadIcon() {
		
		String[] items = { "拍照", "本地上传", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		LayoutInflater inflater = getLayoutInflater();
		View messageLayout = inflater.inflate(R.layout.shop_poplayout, null);
		window.setContentView(messageLayout);
		TextView titleText = (TextView)messageLayout.findViewById(R.id.vipName);
		titleText.setText("上传形象照片");
		ListView listView = (ListView) messageLayout
				.findViewById(R.id.shop_pop_listview);
		listView.setAdapter(new PopAdapter(this, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// If external storage is not mounted, the camera and gallery choices do nothing
				// and the dialog stays open.
				if (arg2 == 0) {
					// 判断内存卡是否存在
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						takePhoto();
						alertDialog.dismiss();
					}
				} else if (arg2 == 1) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						invokePhoto();
						alertDialog.dismiss();
					}
				} else {
					alertDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Supplies one text row per string; getView reuses recycled rows through the ViewHolder tag.
	 */
	class PopAdapter extends BaseAdapter{
		Context context;
		String[] contents;
		public PopAdapter(Context context,String[] contents){
			this.context = context;
			this.contents = contents;
		}
		
		@Override
		public int getCount() {
			return contents.length;
		}

		@Override
		public Object getItem(int arg0) {
			return contents.length;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder vh;
			// A view is inflated and tagged with its holder only when nothing was recycled; both
			// paths then read the holder from the tag.
			if (arg1 == null) {
				arg1 = LayoutInflater.from(context).inflate(R.layout.edit_popitem, null);
				vh = new ViewHolder();
				vh.textView = (TextView)arg1.findViewById(R.id.shop_mounth);
				arg1.setTag(vh);
			}
			vh = (ViewHolder) arg1.getTag();
			vh.textView.setText(contents[arg0]);
			return arg1;
		}
		
		class ViewHolder{
			TextView textView;
		}
		
	}
	
	/* 请求号*/
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * The three request codes are distinct so onActivityResult can tell gallery, camera and crop
	 * results apart.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * The MediaStore entry created before the camera starts; the camera branch falls back to it
	 * when the result intent carries no URI.
	 */
	private Uri photoUri;
	/* 拍照*/
	protected void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");
		String filename = timeStampFormat.format(new Date());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		// Inserting an entry first gives the camera a target URI to write the full image to.
		photoUri = this.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, CAMERA_REQUEST_CODE);
	}
	
	/* 访问相册     */
	protected void invokePhoto() {
		// Opens an image picker over external media; the chosen URI then goes to cropping.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, IMAGE_REQUEST_CODE);
	}
	
	/*
	 * Picked and captured images are sent to the crop activity; the cropped
	 * bitmap is saved to the SD card and then uploaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel at any step stops the chain: there is no crop, no dialog and no upload.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		if (requestCode == IMAGE_REQUEST_CODE) {

			Log.i("anchorsign", "--------------REQUEST_本地上传----------------");
			if (resultCode == RESULT_OK) {
				if (data != null) {
					doCropPhoto(data.getData());
				}
			}
		}
		// The crop result carries the bitmap itself in the "data" extra, because
		// getCropImageIntent asked for return-data.
		if (requestCode == RESULT_REQUEST_CODE) {

			Log.i("anchorsign", "--------------REQUEST_PICKED处理结果----------------");
			String openid = sharedPreferences.getString("openid", "");
			String openkey = sharedPreferences.getString("openkey", "");
			String timestamp = sharedPreferences.getString("timestamp", "");
			String url = Utils.SERVER + "/mobile_appanchor.php?openid="+openid+"&openkey="+openkey+"&timestamp="+timestamp;
		
			if (data != null) {
				getImageToView(data);

				Bitmap bitmap = data.getParcelableExtra("data");
				// Shown before saving, so it covers both the file write and the upload until
				// message 4 or 5 dismisses it.
				dialog.show();
				if (bitmap == null) {
					handler.sendEmptyMessage(5);
				} else {
					saveMyBitmap(bitmap);
				}
			}


		}
		if (requestCode == CAMERA_REQUEST_CODE) {
			Uri mUri = null;
			if (data != null && data.getData() != null) {
				mUri = data.getData();
			}
			// Fall back to the URI the camera was asked to write to
			if (mUri == null && photoUri != null) {
				mUri = photoUri;
			}
			doCropPhoto(mUri);

		}
	}
	
	/* 裁剪*/
	protected void doCropPhoto(Uri picUri) {
		startActivityForResult(getCropImageIntent(picUri), RESULT_REQUEST_CODE);

	}
	
	/* 构造Intent 设置缩略图的大小以及剪切有关的信息   */  
	private Intent getCropImageIntent(Uri picUri){
		 // Asks for a 1:1 crop scaled to 400 by 400 and returned inline as a bitmap rather than
		 // written to a file.
		 Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(picUri, "image/*");
	        intent.putExtra("crop", "true");
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", 400);
	        intent.putExtra("outputY", 400);
	        intent.putExtra("return-data", true);
	        return intent;
	}
	
	/* 直接获得bitmap   */  
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);
		}
	}
	
	/**
	 * Called from onActivityResult on the UI thread. It writes a quality-100 JPEG named from the
	 * current millisecond time to the external storage root, then posts the path as message 3. If
	 * the file cannot be opened, it posts 5 and stops.
	 */
	public void saveMyBitmap( Bitmap mBitmap){  
		String imagePath = Environment.getExternalStorageDirectory()+"/"+System.currentTimeMillis()+".jpg";
	    File f = new File(imagePath);  
	    // A failure here is ignored; opening the FileOutputStream below creates the file or
	    // reports the failure.
	    try {  
	        f.createNewFile();  
	    } catch (IOException e) {  
	    }  
	    FileOutputStream fOut = null;  
	    try {  
	        fOut = new FileOutputStream(f);  
	    } catch (FileNotFoundException e) {  
	        e.printStackTrace();  
	        handler.sendEmptyMessage(5);
	        return;
	    }  
	    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);  
	    try {  
	        fOut.flush();  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    }  
	    // Message 3 is posted only after close succeeds, so the upload never reads a file that is
	    // still open.
	    try {  
	        fOut.close();  
	        Message msg = new Message();
	        msg.what = 3;
	        msg.obj = imagePath;
	        handler.sendMessage(msg);
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    }  
	}
	
	/**
	 * Runs on the thread started by message 3. It POSTs the raw file bytes as
	 * application/octet-stream, with the credentials from preferences in the query string. On HTTP
	 * 200 it posts the reply as message 4; any other status or any exception posts 5.
	 */
	private void uploadFile200(String path) {
		String openid = sharedPreferences.getString("openid", "");
		String openkey = sharedPreferences.getString("openkey", "");
		String timestamp = sharedPreferences.getString("timestamp", "");
		String url = Utils.SERVER + "/mobile_appanchor.php?openid="+openid+"&openkey="+openkey+"&timestamp="+timestamp;
		try {
			URL uploadUrl = new URL(url);
			HttpURLConnection httpURLConnection = (HttpURLConnection) uploadUrl
					.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type",
					"application/octet-stream");

			DataOutputStream dos = new DataOutputStream(
					httpURLConnection.getOutputStream());
			// 将文件以二进制的形式响应到网络地址
			FileInputStream fis = new FileInputStream(path);
			byte[] buffer = new byte[1024];
			int count = 0;
			// Copies the file in chunks of up to 1024 bytes, writing only the count read on each
			// pass.
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
			}
			fis.close();
			dos.flush();
			// 接收服务器的相应信息
			int response = httpURLConnection.getResponseCode();

			if (response == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(
								httpURLConnection.getInputStream(), "UTF-8"));
				// Lines are joined without their breaks: a reply of "a\nb" arrives as "ab". The
				// result is posted when readLine returns null.
				String strs = "";
				while (true) {
					String line = reader.readLine();
					if (line == null) {
						Message msg = new Message();
						msg.obj = strs;
						msg.what = 4;
						handler.sendMessage(msg);
						break;
					}
					strs += line;
				}
				reader.close();
			} else {
				handler.sendEmptyMessage(5);
			}
			dos.close();
			httpURLConnection.disconnect();
		} catch (Exception e) {
			handler.sendEmptyMessage(5);
		}
	}

}
