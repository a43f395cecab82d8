/*
 * Plays a live room's video stream to a viewer and runs the room's chat, gift strip, marquee
 * messages and audience list around it. onCreate fetches the stream and chat address on a pool
 * thread. On success the main-thread handler starts playback and requests room info. That reply
 * (what 10007) reads the room data, builds the chat and gift adapters, opens the chat socket and
 * posts a notice. Socket messages arrive as GET_MSG and are sorted by tid into marquees, chat, the
 * gift strip, audience changes or an exit. Static fields (context, several views, adapters,
 * client) are shared with static methods such as showprichat and showOptAndMessage.
 */
package com.obvivan.chinavideo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinanetcenter.StreamPusher.sdk.SPManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvivan.chinavideo.adapter.ChatAdapterAnchor;
import com.obvivan.chinavideo.adapter.ChatGiftAdapter;
import com.obvivan.chinavideo.adapter.LivingPagerAdapter;
import com.obvivan.chinavideo.adapter.PlayerListAdapter;
import com.obvivan.chinavideo.db.GlobalData;
import com.obvivan.chinavideo.entity.ActivityMsg;
import com.obvivan.chinavideo.entity.ChatMessage;
import com.obvivan.chinavideo.entity.Viewers;
import com.obvivan.chinavideo.manager.DownRunwayManager;
import com.obvivan.chinavideo.manager.GiftManagerPhone;
import com.obvivan.chinavideo.manager.RunwayManager;
import com.obvivan.chinavideo.rpc.RpcEvent;
import com.obvivan.chinavideo.rpc.RpcRoutine;
import com.obvivan.chinavideo.socket.BaseClient;
import com.obvivan.chinavideo.util.BlurImage;
import com.obvivan.chinavideo.util.CircularImage;
import com.obvivan.chinavideo.util.HListView;
import com.obvivan.chinavideo.util.ParseMessage;
import com.obvivan.chinavideo.util.RunTextView;
import com.obvivan.chinavideo.util.ShowMsgDialog;
import com.obvivan.chinavideo.util.StaticLayout;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.UMengShare;
import com.obvivan.chinavideo.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.HideDelegate;
import tv.danmaku.ijk.media.widget.VideoView;

public class LivePhoneActivity extends FragmentActivity implements HideDelegate {
	
	/**
	 * What code under which BaseClient posts each received socket message to the handler, given to
	 * client.start in SocketStart.
	 */
	private final int  GET_MSG = 7;
	/**
	 * Window in milliseconds within which a second back press leaves the room.
	 */
	private static final int BACK_PRESSED_INTERVAL = 2000;
	/**
	 * Compared with a strict greater-than in checkTimeInterval, so a send exactly 3000 ms after
	 * the last accepted one is still refused.
	 */
	private static final long TIME_INTERVAL = 3000;//发言间隔3秒
	/**
	 * Static, set in onCreate to the latest instance; used by the static methods and the handler's
	 * toasts and dialogs.
	 */
	private static Context context;
	private ViewStub gift_viewstub;
	private static RelativeLayout anchorOptLayout;
	private static ListView messageListView;
	private CheckBox danmuBtn;
	private StaticLayout ijkLayout;
	private RelativeLayout sendMessageLayout;
	public EditText chatContent;
	private Button sendBtn;
	private TextView tvAnchorName;
	private TextView tvAnchorID;
	private TextView tvOnLineNum;
	private Button attentionBtn;
	private CircularImage anchorImage;
	private RunTextView systemMessage;
	private HListView playersListView;
	private RunwayManager mRunwayManager;
	private DownRunwayManager down_mRunwayManager;
	private static GiftManagerPhone giftmanager;
	public static ImageLoader mImageLoader = null;
	private RunTextView labaMessage;
	public static DisplayImageOptions mOptions;
	public static DisplayImageOptions mOptions1;
	private static ImageButton chatBtn;
	private ListView giftListView;
	private static ListView edit_listview;
	public LinearLayout chatLayout;
	private LinearLayout faceCon;
	/**
	 * Static so the handler and other instances' code see the same chat adapter; recreated on
	 * every room-info success.
	 */
	private static ChatAdapterAnchor chatadapter;
	private List<ChatMessage> messages;
	private PlayerListAdapter playerAdapter;
	private static ChatGiftAdapter chatGiftAdapter;
	/**
	 * The handler's gift branch keeps this at two entries at most, so the strip shows the two most
	 * recent senders.
	 */
	public static List<ChatMessage> giftmessages;
	private View touchView;
	private RelativeLayout defaultLayout;
	private RelativeLayout emptyLayout;
	private List<View> mViewList;
	private ViewPager viewPage;
	private static ViewPager giftViewPage;
	private String openid = "";
	private String room_id = "";
	private String anchornickName = "";
	private String anchorIcon = "";
	private String anchorName = "";
	private String anchorID = "";
	private String timestamp = "";
	/**
	 * Overwritten by the server's onlinenum when a viewer enters, and decremented on a leave, but
	 * never below zero.
	 */
	private int onLineNum = 0;
	private String openkey = "";
	private List<Viewers> viewerList;
	/**
	 * Static single socket connection; SocketStart disconnects and replaces any existing one, and
	 * onDestroy disconnects it and sets it to null.
	 */
	public static BaseClient client;
	private static SharedPreferences sharedPreferences;
	/**
	 * Target of the next chat message; reset to everyone by a tap on touch_view and set to one
	 * user by showprichat.
	 */
	private static String chatName = "所有人" ;
	private static String chatType = "";
	private int is_guard;
	private String iconURL;
	private Boolean isLogin = false;
	private int is_follow;//1是已关注
	private ImageView preImage;
	/**
	 * Remaining free broadcast count, loaded by get_gb_number and decremented on a pool thread by
	 * Send_Gb when a free one is used.
	 */
	private int gb_number = 0;
	private Timer timer;//礼物列表隐藏
	private Timer timer_run_bottom;//底部系统消息
	private Timer timer_run_top;
	/**
	 * Parsed from the room status in getRoomData; any value other than 1 ends the viewing through
	 * finishLiving.
	 */
	private int livingState = 0;
	/**
	 * Host and port taken from the server's "host:port" chat_url in getResultUrl; they stay null
	 * and 0 if that field is missing or empty.
	 */
	private String chat_url;
	private int port;
	private String pullStream;
	private VideoView ijkVideo;
	private List<String> online_helperId_list = new ArrayList<String>();
	private List<Viewers> online_helper_list = new ArrayList<Viewers>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livephone_main);
		context = LivePhoneActivity.this;
		Intent intent = getIntent();
		room_id = intent.getStringExtra("room_id");
		iconURL = intent.getStringExtra("post_url");
		sharedPreferences = LivePhoneActivity.this.getSharedPreferences("mydata", Context.MODE_PRIVATE);
		initView();
		initIJKMediaPlayer();
		getResultUrl();
	}
	
	/**
	 * Builds a two-page pager, an empty page first and the room UI second, and finds every view
	 * the later steps use, so it must run before initIJKMediaPlayer and any handler message.
	 */
	private void initView() {
		mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_img)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		mOptions1 = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_img)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		viewPage = (ViewPager) findViewById(R.id.viewpager);
		defaultLayout = (RelativeLayout) View.inflate(context, R.layout.activity_livephone_default, null);
		emptyLayout = (RelativeLayout) View.inflate(context, R.layout.activity_livephone_empty, null);
		mViewList = new ArrayList<View>();
		mViewList.add(emptyLayout);
		mViewList.add(defaultLayout);
		LivingPagerAdapter livingPagerAdapter = new LivingPagerAdapter(mViewList);
		viewPage.setAdapter(livingPagerAdapter);
		// Opening on index 1 shows the room UI; swiping to index 0 shows the empty page over the
		// video.
		viewPage.setCurrentItem(1);
		// True only when the stored "login" string is exactly "true".
		isLogin = sharedPreferences.getString("login","").equals("true");
		RelativeLayout rootLayout = (RelativeLayout) defaultLayout.findViewById(R.id.living_root);
		rootLayout.setOnClickListener(listener);
		messageListView = (ListView) defaultLayout.findViewById(R.id.show_message_listview);
		giftListView = (ListView) defaultLayout.findViewById(R.id.show_gift_listView);
		anchorOptLayout = (RelativeLayout) defaultLayout.findViewById(R.id.anchor_opt_layout);
		chatBtn = (ImageButton) defaultLayout.findViewById(R.id.chat_btn);
		chatBtn.setOnClickListener(listener);
		ImageButton giftBtn = (ImageButton) defaultLayout.findViewById(R.id.gift_btn);
		giftBtn.setOnClickListener(listener);
		ImageButton shareBtn = (ImageButton) defaultLayout.findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(listener);
		ImageButton closeBtn = (ImageButton) defaultLayout.findViewById(R.id.living_close_btn);
		closeBtn.setOnClickListener(listener);
		labaMessage = (RunTextView) defaultLayout.findViewById(R.id.laba_run);
		// Alpha 150 of 255 lets the video show through the marquee background, about 59 percent
		// opaque.
		labaMessage.getBackground().setAlpha(150);
		systemMessage = (RunTextView) defaultLayout.findViewById(R.id.xitongxiaoxi);
		systemMessage.getBackground().setAlpha(150);
		anchorImage = (CircularImage) defaultLayout.findViewById(R.id.anchoricon);
		mImageLoader = ImageLoader.getInstance();
		// The loader must be initialised before the synchronous poster load below and before
		// loadImage.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(LivePhoneActivity.this));
		tvAnchorName = (TextView) defaultLayout.findViewById(R.id.anchor_name);
		tvOnLineNum = (TextView) defaultLayout.findViewById(R.id.look_show_num);
		tvAnchorID = (TextView) defaultLayout.findViewById(R.id.userid);
		attentionBtn = (Button) defaultLayout.findViewById(R.id.bt_anchorfollow);
		attentionBtn.setOnClickListener(listener);
		preImage = (ImageView) findViewById(R.id.pre_player_image);
		
		// Blocks the calling thread until the image loads; when it returns null the blur is
		// skipped and preImage keeps its layout image.
		Bitmap bitmap = mImageLoader.loadImageSync("http://static.videohost.example/poster_url/"+iconURL);
		if(bitmap!=null){
			BlurImage blurImage =  new BlurImage();
			preImage.setImageBitmap(blurImage.fastblur(LivePhoneActivity.this, bitmap , 6));	
		}
		gift_viewstub = (ViewStub) defaultLayout.findViewById(R.id.gift_viewstub);
		giftViewPage = (ViewPager) defaultLayout.findViewById(R.id.room_viewpager);
		playersListView = (HListView) defaultLayout.findViewById(R.id.players_listview);
		// Needs playersListView, which is found on the line above, because it attaches the
		// audience adapter to it.
		initSendMessage();
		loadImage();
	}
	
	private void loadImage(){
		Runnable loadimagerun = new Runnable() {
			public void run() {
				try {
					// Any exception during loading or blurring is printed and the poster stays as
					// it was.
					Bitmap bitmap = mImageLoader.loadImageSync("http://static.videohost.example/poster_url/"+iconURL);
					if(bitmap!=null){
						BlurImage blurImage =  new BlurImage();
						final Bitmap poster = blurImage.fastblur(LivePhoneActivity.this, bitmap , 6);
						runOnUiThread(new Runnable() {
							public void run() {
								preImage.setImageBitmap(poster);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Same poster blur as in initView, but loaded on the pool thread and shown on the main one.
		ThreadPoolWrap.getThreadPool().executeTask(loadimagerun);
	}
	/**
	 * The player view is added to ijkLayout here but gets its source only in startPlay; the
	 * blurred poster covers it until onPrepared hides the poster and starts playback.
	 */
	private void initIJKMediaPlayer(){
		ijkLayout = (StaticLayout) findViewById(R.id.ijk_player);
		ijkVideo = new VideoView(LivePhoneActivity.this);
		ijkLayout.addView(ijkVideo);

		ijkVideo.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer iMediaPlayer) {
				preImage.setVisibility(View.GONE);
				ijkVideo.start();
				Log.e("IJK","setOnPreparedListener");
			}
		});

		ijkVideo.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
				Log.e("IJK","setOnInfoListener: i=" + i + ", i1=" + i1);
				// Returning false leaves info events to the player's default handling; this
				// listener only logs them.
				return false;
			}
		});
	}
	/**
	 * Needs pullStream from getResultUrl, so it runs from handler case 11; registering this
	 * activity as HideDelegate routes the player's hide callback to hideVideoButtons.
	 */
	private void startPlay(){
		try {
			ijkVideo.setVideoPath(pullStream);
			ijkVideo.setHideDelegate(this);
		    ijkVideo.requestFocus();
		}catch (Exception e){
		}
	}
	private void initSendMessage() {
		touchView = defaultLayout.findViewById(R.id.touch_view);
		touchView.setOnClickListener(listener);
		sendMessageLayout = (RelativeLayout)defaultLayout.findViewById(R.id.send_message_layout);
		danmuBtn = (CheckBox)defaultLayout.findViewById(R.id.danmu_btn);
		danmuBtn.setOnClickListener(listener);
		chatContent = (EditText)defaultLayout.findViewById(R.id.content);
		sendBtn = (Button)defaultLayout.findViewById(R.id.send_chat_msg_btn);
		sendBtn.setOnClickListener(listener);
		
		//玩家列表
		viewerList = new ArrayList<Viewers>();
		playerAdapter = new PlayerListAdapter(LivePhoneActivity.this, viewerList);
		playersListView.setAdapter(playerAdapter);
		// Kept invisible until handler case 10007 has room data to show.
		defaultLayout.setVisibility(View.INVISIBLE);
	}

	
	/**
	 * Must run after getRoomData, because it reads anchorIcon, anchorName, anchorID and is_guard
	 * from it. Each call makes new message lists and adapters, so earlier chat and gift entries
	 * are dropped.
	 */
	private void getRoomInfoSuccess(){
		messages = new ArrayList<ChatMessage>();
		chatadapter = new ChatAdapterAnchor(LivePhoneActivity.this, messages,2);
		messageListView.setAdapter(chatadapter);
	    
		giftmessages = new ArrayList<ChatMessage>();
		chatGiftAdapter = new ChatGiftAdapter(LivePhoneActivity.this, giftmessages);
		giftListView.setAdapter(chatGiftAdapter);
		
	    // Shows mOptions' loading stub until the anchor's head icon has loaded, then caches it in
	    // memory and on disc.
	    mImageLoader.displayImage("http://static.videohost.example/xtuserlogo/45x45/"+anchorIcon, anchorImage, mOptions);
	    tvAnchorName.setText(anchorName);
		
	    //初始化喇叭
		mRunwayManager = RunwayManager.getInstance();
		mRunwayManager.init(labaMessage, LivePhoneActivity.this);
		down_mRunwayManager = DownRunwayManager.getInstance();
		down_mRunwayManager.init(systemMessage, LivePhoneActivity.this);
		// Loads the free broadcast count that the danmu hint and send button read.
		get_gb_number();
		giftmanager = GiftManagerPhone.getInstance();
		giftmanager.initGiftManager(LivePhoneActivity.this, gift_viewstub,anchorOptLayout,anchorID,room_id,anchorName,giftViewPage,is_guard);
		
	}
	

	
	/**
	 * Needs messages and chatadapter from getRoomInfoSuccess; the notice is added with tid 42 and
	 * drawn like other chat rows.
	 */
	private void addSystemTips(){
		ChatMessage message = new ChatMessage();
		message.setSay("系统公告：我国有关法律法规禁止直播涉黄、涉政、涉暴等内容，本平台24小时实时监管，发现违禁内容会立即封号并上传依法机关哦");
		message.setTid(42);
		messages.add(message);
		chatadapter.notifyDataSetChanged();
	}
	/**
	 * Restores the two views that the gift button hides.
	 */
	public static void showOptAndMessage(){
		anchorOptLayout.setVisibility(View.VISIBLE);
		messageListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs the stream-address request on a pool thread and reports to the handler: what 11 when s
	 * is 1, what 12 when s differs or any exception is thrown, including a missing data, live_url
	 * or stream field.
	 */
	private void getResultUrl(){
		Runnable getresulturlrun = new Runnable() {
			public void run() {
				try {
					String result = Utils.getLiveUrl(sharedPreferences.getString("id", ""), sharedPreferences.getString("secret", ""), room_id);
					Log.e("unfind", "查询房间直播地址返回：" + result);
					JSONObject obj = new JSONObject(result);
					Log.e("kklu","getResultUrl"+obj.toString());
					int s = obj.getInt("s");
					if (s == 1) {
						JSONObject dataJson = obj.getJSONObject("data");
						String msgUrl;
						// Whether or not is_lian is present, chat_url is parsed the same way:
						// "h:9000" splits into chat_url "h" and port 9000.
						if(dataJson.has("is_lian")){
							int isLianliu = dataJson.getInt("is_lian");
							if(dataJson.has("chat_url")){
								msgUrl = dataJson.getString("chat_url");
								if (!Utils.isEmpty(msgUrl)) {
									chat_url = msgUrl.split(":")[0];
									port = new Integer(msgUrl.split(":")[1]);
								}
							}
						}else if(dataJson.has("chat_url")){
							msgUrl = dataJson.getString("chat_url");
							if (!Utils.isEmpty(msgUrl)) {
								chat_url = msgUrl.split(":")[0];
								port = new Integer(msgUrl.split(":")[1]);
							}
						}
						// Plain concatenation, so live_url "A/" and stream "B" give "A/B"; it must
						// be set before what 11 is posted, because startPlay reads it.
						pullStream = dataJson.getString("live_url") + dataJson.getString("stream");
						handler.sendEmptyMessage(11);
					}else{
						handler.sendEmptyMessage(12);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(12);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(getresulturlrun);
	}
	
	
	private void getRoomInfo(){
		// Queues the room-info RPC with the stored credentials; its success reaches the handler as
		// case 10007.
		RpcRoutine.getInstance().addRpc(RpcEvent.GetRoomInfo, handler, LivePhoneActivity.this, sharedPreferences.getString("id", ""), sharedPreferences.getString("secret", ""),room_id);
	}
	/**
	 * Reads the room info cached by GlobalData. A status other than 1 calls finishLiving, but the
	 * method still goes on to fill views and request the first audience page.
	 */
	private void getRoomData(){
		GlobalData dataGd = GlobalData.getInstance(LivePhoneActivity.this);
		timestamp = dataGd.getmRoomInfo().timestamp;
		openid = dataGd.getmRoomInfo().openid;
		is_guard = dataGd.getmRoomInfo().is_guard;
		openkey = dataGd.getmRoomInfo().openkey;
		is_follow = dataGd.getmRoomInfo().is_follow;
		anchorName = dataGd.getmRoomInfo().anchor_name;
		anchorID = dataGd.getmRoomInfo().anchor_id;
		iconURL = dataGd.getmRoomInfo().anchor_icon;
		anchorIcon = dataGd.getmRoomInfo().anchor_head_icon;
		// Integer.parseInt throws on a non-numeric status, which would end this handler message.
		livingState = Integer.parseInt(dataGd.getmRoomInfo().status);
		if(livingState != 1){
			finishLiving("","");
		}
		// Any non-zero is_follow counts as followed and hides the follow button.
		if(is_follow != 0){
			attentionBtn.setVisibility(View.GONE);
		}
		tvAnchorID.setText(anchorID);
		getAudienceList(1);
	}
	
	private void get_gb_number(){
		/*
		 * 获取喊话剩余次数
		 */
		Runnable getgbnumberrun = new Runnable() {
			public void run() {
				try {
					String result = Utils.getgbnumber(
							sharedPreferences.getString("id", ""),
							sharedPreferences.getString("secret", ""));
					JSONObject obj = new JSONObject(result);
					int s = obj.getInt("s");
					if (s == 1) {
						// On success the count is stored without posting to the handler; it is
						// shown the next time the danmu hint is refreshed.
						gb_number = obj.getInt("data");
					} else {
						handler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(getgbnumberrun);
	}
	/**
	 * Sends text as a broadcast on a pool thread. Type "1" spends a free use and lowers gb_number;
	 * success posts what 5, which refreshes the hint, and any failure posts what 6, which shows a
	 * toast.
	 */
	public void Send_Gb(final String text,final String type) {
		/*
		 * 喊话
		 */
		Runnable sendgbrun = new Runnable() {
			public void run() {
				try {
					String result = Utils.send_gb(
							sharedPreferences.getString("id", ""),
							sharedPreferences.getString("secret", ""),
							room_id, text, type);
					JSONObject obj = new JSONObject(result);
					int s = obj.getInt("s");
					if (s == 1) {
						final String msg = obj.getJSONObject("data").getString(
								"msg");
						if (type.equals("1")) {
							gb_number--;
						}
						Message message = new Message();
						message.what = 5;
						message.obj = msg;
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(6);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// 发送失败
					handler.sendEmptyMessage(6);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(sendgbrun);
	}
	/**
	 * Starting at 0 makes the first back press always exceed the interval, so it only shows the
	 * toast.
	 */
	private long currentBackPressedTime = 0;
	@Override
	public void onBackPressed() {
		// Example: a press at t and another at t+1500 ms finishes the activity; a second press at
		// t+2500 ms shows the toast again and restarts the window.
		if (System.currentTimeMillis() - currentBackPressedTime > BACK_PRESSED_INTERVAL) {
			currentBackPressedTime = System.currentTimeMillis();
			Toast.makeText(LivePhoneActivity.this, "再按一次退出房间", Toast.LENGTH_SHORT).show();
		}else{
			finish();
		}
	}
	
	/**
	 * Linear scan by id; returns true on the first viewer whose id equals uid.
	 */
	private boolean checkPlayerExit(String uid){
		Iterator<Viewers> iter = viewerList.iterator(); 
		while(iter.hasNext()){
			Viewers viewer = iter.next();
			if(viewer.getId().equals(uid)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Parsed on a pool thread. Messages without "sname" add nobody but still trigger the refresh.
	 * The server's onlinenum overwrites the local count, and a suid already listed is not added
	 * again; case 1 adds the viewer on the main thread, where the adapter reads the list.
	 */
	public void PlayerEnterRoom(final String msg) {
		Runnable enterRoom = new Runnable() {
			public void run() {
				try {
					JSONObject object = new JSONObject(msg);
					Message enter = handler.obtainMessage(1);
					if(object.has("sname")){
						Viewers viewer = new Viewers();
						viewer.setIcon(object.getString("icon"));
						viewer.setNickname(object.getString("sname"));
						viewer.setId(object.getString("suid"));
						viewer.setCost_level(object.getString("cost_level"));
						viewer.setVip_lv(object.getInt("vip_lv"));
						viewer.setUser_type(object.getString("user_type"));
						onLineNum = object.getInt("onlinenum");
						enter.obj = viewer;
					}
					enter.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(enterRoom);
	}
	
	/**
	 * Called from the handler's GET_MSG case, so it changes viewerList on the main thread. It
	 * removes only the first viewer with that suid, and what 1 with no obj only refreshes the
	 * count and list.
	 */
	public void PlayerLeaveRoom(final String msg) {
		try {
			JSONObject object = new JSONObject(msg);
			String uid = object.getString("suid");
			for(int i=0;i<viewerList.size();i++){
				Viewers viewer = viewerList.get(i);
				if(viewer.getId().equals(uid)){
					viewerList.remove(i);
					break;
				}
			}
			if (onLineNum>=1) {
				onLineNum--;
			}
			handler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Finishes this activity, then opens the summary screen with the stream's peak viewers and
	 * duration. From getRoomData both values are empty strings, from tid 28 they come from the
	 * server.
	 */
	private void finishLiving(final String maxonline,final String onlinetime){
		finish();
		Intent intent = new Intent(LivePhoneActivity.this, FinishLivingActivity.class);
		intent.putExtra("nickname", anchorName);
		intent.putExtra("maxonline", maxonline);
		intent.putExtra("onlinetime", onlinetime);
		intent.putExtra("icon", "");
		intent.putExtra("anchorid", anchorID);
		intent.putExtra("is_followed", is_follow);
		intent.putExtra("userType", 1);
		intent.putExtra("roomid", room_id);
		startActivity(intent);
	}
	/**
	 * Bound to the main looper, so every case may touch views and the lists the adapters read,
	 * whichever thread posted the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// A joining viewer or a page of the audience, parsed on a pool thread.
				if (msg.obj instanceof Viewers && !checkPlayerExit(((Viewers) msg.obj).getId())) {
					viewerList.add((Viewers) msg.obj);
				} else if (msg.obj instanceof List) {
					viewerList.addAll((List<Viewers>) msg.obj);
				}
				// Example: onLineNum 12 shows "在线：12".
				tvOnLineNum.setText("在线：" + onLineNum );
				playerAdapter.notifyDataSetChanged();
				break;
			case 3:
				Utils.showToast(context, "获取观众信息失败！");
				break;
			// Send_Gb has already lowered gb_number, so with 3 free uses a send leaves the hint at
			// "免费喇叭 X 2", and at 0 the paid hint appears.
			case 5:
				if (danmuBtn.isChecked()) {
					if (gb_number > 0) {
						chatContent.setHint("免费喇叭 X " + gb_number);
					} else {
						chatContent.setHint("喇叭5万乐币1次");
					}
				}
				break;
			case 6:
				Utils.showToast(context, "发送广播失败");
				break;
			// Playback and the room-info request both start once the stream and chat address are
			// known.
			case 11:
				startPlay();
				getRoomInfo();
				break;
			// A ParseMessage is built for every message. tid 14 goes only to the top marquee; tid
			// 28 ends the viewing with its stats and then continues through the checks below.
			case GET_MSG:
				ActivityMsg activityMsg = (ActivityMsg) msg.obj;
				ParseMessage m = new ParseMessage(activityMsg,null,context,anchorName);
				Log.e("unfind","收到消息：---------"+activityMsg.getTid()+"---------"+activityMsg.getMsg());
				if(activityMsg.getTid()==14){
					mRunwayManager.handleMessage(m.getMessage());
					break;
				}
				if(activityMsg.getTid()==28){
					String ret = activityMsg.getMsg();
					try {
						JSONObject retObj = new JSONObject(ret);
						String suid = retObj.getString("suid");
						String maxonline = retObj.getString("maxonline");
						String onlinetime = retObj.getString("onlinetime");
						finishLiving(maxonline,onlinetime);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				// tid 36 goes to the bottom marquee; restarting the 12-second timer hides it 12 s
				// after the latest one instead of the first.
				if(activityMsg.getTid() == 36){
					down_mRunwayManager.handleMessage(m.getMessage());
					if(timer_run_bottom != null){
						timer_run_bottom.cancel();
					}
					timerruntextbottom();
				}else if(activityMsg.getTid() == 42 || activityMsg.getTid() == 50){
						mRunwayManager.handleMessage(m.getMessage());
				}else{
					
					// tid 4 and tid 10 each show a dialog whose two buttons both close it and
					// finish the activity.
					if (activityMsg.getTid() == 4) {
						final ShowMsgDialog dialog = new ShowMsgDialog();
						dialog.setCancleBtn(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.closeDialog();
								finish();
							}
						}).setSureBtn(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.closeDialog();
								finish();
							}
						}).show(context, "您被踢出房间了！");
					}
					if (activityMsg.getTid() == 10) {
						final ShowMsgDialog dialog = new ShowMsgDialog();
						dialog.setCancleBtn(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.closeDialog();
								finish();
							}
						}).setSureBtn(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.closeDialog();
								finish();
							}
						}).show(context, "您的账号重复登录了~");
					}
					// tid 7 and tid 8 add or remove an audience member; the parsed message is
					// still shown below when it is not null.
					if(activityMsg.getTid()==7){
						String ret = activityMsg.getMsg();
						PlayerEnterRoom(ret);
					}
					if(activityMsg.getTid()==8){
						String ret = activityMsg.getMsg();
						PlayerLeaveRoom(ret);
					}
					// Parsed messages with tid 33 go to the gift strip; every other non-null one
					// goes to the chat list.
					if(m.getMessage()!=null){
						if (m.getMessage().getTid() == 33) {
							// A gift with a non-empty tname is also added as a chat row.
							if(!Utils.isEmpty(m.getMessage().getTname())){
								messages.add(m.getMessage());
								chatadapter.notifyDataSetChanged();
							}
							// Two-slot gift strip. With slots [A,B]: the same gift again from A
							// replaces slot 0 in place; another gift from A drops A and appends
							// it, giving [B,A']; the same gift from B replaces slot 1; another
							// gift from B leaves the list unchanged; a gift from C drops A, giving
							// [B,C].
							if (giftmessages.size() == 0) {
								giftmessages.add(m.getMessage());
								// The appear animation is run only when the row view already
								// exists.
								if(giftListView.getChildAt(0)!=null){
									chatGiftAdapter.AppearAnimPosition(giftListView.getChildAt(0));
								}
							} else if (giftmessages.size() == 1) {
								// With one slot, a new gift from the same sender replaces it, and
								// one from another sender becomes the second slot.
								if (giftmessages.get(0).getSname()
										.equals(m.getMessage().getSname())) {
									giftmessages.remove(0);
									giftmessages.add(m.getMessage());
								} else {
									giftmessages.add(m.getMessage());
									if(giftListView.getChildAt(1)!=null){
										chatGiftAdapter.AppearAnimPosition(giftListView.getChildAt(1));
									}
								}
							} else if (giftmessages.size() == 2) {
								if (giftmessages.get(0).getSname()
										.equals(m.getMessage().getSname())) {
									if (giftmessages.get(0).getGift_id()
											.equals(m.getMessage().getGift_id())) {
										giftmessages.set(0, m.getMessage());
									} else {
										giftmessages.remove(0);
										giftmessages.add(m.getMessage());
										chatGiftAdapter.AppearAnimPosition(giftListView.getChildAt(1));
									}
								} else if (giftmessages.get(1).getSname()
										.equals(m.getMessage().getSname())) {
									if (giftmessages.get(1).getGift_id()
											.equals(m.getMessage().getGift_id())) {
										giftmessages.set(1, m.getMessage());
									}
								} else {
									giftmessages.remove(0);
									giftmessages.add(m.getMessage());
									chatGiftAdapter.AppearAnimPosition(giftListView.getChildAt(1));
								}
							}
							// Each gift shows the strip and restarts the 4-second timer, so it
							// hides 4 s after the last gift.
							giftListView.setVisibility(View.VISIBLE);
							if (timer != null) {
								timer.cancel();
							}
							timer();
							chatGiftAdapter.notifyDataSetChanged();
						} else {
							messages.add(m.getMessage());
							chatadapter.notifyDataSetChanged();
							if(messageListView!=null){
								// Always-scroll transcript mode keeps the newest chat row in view
								// as rows are added.
								messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
								messageListView.setCacheColorHint(Color.TRANSPARENT);
							}
						}
					}
				}
				break;
			// Posted by the bottom-marquee timer 12 s after it starts; hides the marquee.
			case 142:
				systemMessage.setVisibility(View.GONE);
				if(timer_run_bottom != null){
					timer_run_bottom.cancel();
				}
				break;
			// Slides the gift strip out. When the animation ends, it clears the gift list and the
			// adapter's map and hides the view, so the next gift starts from an empty strip.
			case 10:
				Animation push_left_out = AnimationUtils.loadAnimation(context, R.anim.pust_left_out); 
				giftListView.startAnimation(push_left_out); 
				push_left_out.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								giftmessages.clear();
								chatGiftAdapter.clearMap();
								giftListView.setVisibility(View.GONE); 
							}
						});
				break;
			// Order matters. getRoomData fills the anchor fields and the openid, timestamp and
			// openkey that getRoomInfoSuccess and SocketStart read; addSystemTips needs the list
			// that getRoomInfoSuccess creates; the room UI is shown last.
			case 10007:
				getRoomData();
				getRoomInfoSuccess();
				SocketStart();
				addSystemTips();
				defaultLayout.setVisibility(View.VISIBLE);
				break;
			// is_follow 1 is later passed to the finish screen through finishLiving.
			case 13:
				attentionBtn.setVisibility(View.GONE);
				is_follow = 1;
				break;
			case 12:
				Utils.showToast(context, "获取流地址信息失败！");
				break;
			case 14:
				Utils.showToast(context, "关注主播失败！");
				break;
			case 2:
				Utils.showToast(context, "获取观众信息失败！");
				break;
			// Code given to BaseClient.start alongside GET_MSG; when it is posted, SocketStart
			// builds a new client in place of the current one.
			case 10010:
				SocketStart();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on a pool thread. It replaces any existing client, connects to chat_url:port, then
	 * sends the join packet framed by Utils.getBytes with type 7. It needs getResultUrl for the
	 * address and getRoomData for the credentials.
	 */
	public void SocketStart() {
		Runnable socketstartrun = new Runnable() {
			public void run() {
				try {
					if (client != null) {
						client.disconnect();
						client = null;
					}
					client = new BaseClient();
					Log.e("unfind", "消息URL:" + chat_url + "-----" + port);
					client.start(chat_url, port, handler, GET_MSG,10010);
					JsonObject data = new JsonObject();
					data.addProperty("userid", openid);
					data.addProperty("roomid", room_id);
					data.addProperty("timestamp", timestamp+"");
					data.addProperty("openkey", openkey);
					data.addProperty("clienttype", 1);
					byte[] request = Utils.getBytes(data.toString(), 7);
					client.sendmsg(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(socketstartrun);
	}
	private long curTimePressSendMessage = 0;
	/**
	 * Checks run in order: empty text, the 3-second interval, then length. checkTimeInterval
	 * records the time before the length check, so a refused 31-character message still starts a
	 * new 3-second wait.
	 */
	private void sendMsg() {
		String text = chatContent.getText().toString();
		if (Utils.isEmpty(text)) {
			Utils.showToast(LivePhoneActivity.this, "说话不能为空哦");
		} else {
			if (checkTimeInterval()) {
				if (text.length() > 30) {
					Utils.showToast(LivePhoneActivity.this, "您一次说的话太多了!");
				} else {
					JsonObject chat = new JsonObject();
					chat.addProperty("t_stealth", "0");
					chat.addProperty("s_stealth", "0");
					chat.addProperty("vip_lv", sharedPreferences.getInt("vip_lv", 0));
					chat.addProperty("g_level", "0");
					chat.addProperty("g_type", "1");
					chat.addProperty("sname", sharedPreferences.getString("nickname", ""));
					chat.addProperty("suid", sharedPreferences.getString("id", ""));
					chat.addProperty("tuid", chatType);
					chat.addProperty("tname", chatName);
					chat.addProperty("tid", "2");
					chat.addProperty("text", text);
					// Framed with type 2; the input is cleared before sending, so a failed send
					// does not restore the text.
					byte[] send = Utils.getBytes(chat.toString(), 2);
					chatContent.setText(null);
					client.sendmsg(send);
				}
			}
		}
	}
	/**
	 * Static, so it uses the static context and chatBtn. The button opens the chat input through
	 * chatBtn's click, which still requires login, then aims the next message at name with
	 * chatType "123456".
	 */
	public static void showprichat(final String name) {
		final Dialog dialog_re = new AlertDialog.Builder(context).create();
		Window window = dialog_re.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.windowAnimstyle);
		dialog_re.show();
		Window localWindow = dialog_re.getWindow();
		localWindow.setContentView(LayoutInflater.from(context).inflate(
				R.layout.siliao_dialog, null));
		TextView t_n = (TextView) localWindow.findViewById(R.id.a_n);
		final TextView s_btn = (TextView) localWindow.findViewById(R.id.s_btn);
		t_n.setText(name);
		s_btn.setText("对TA说");
		s_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog_re.cancel();
				chatBtn.performClick();
				chatType = "123456";
				chatName = name;
			}
		});
	}

	/**
	 * Follows the anchor on a pool thread: s equal to 1 posts what 13, and any other s or a JSON
	 * error posts what 14.
	 */
	private void AddAttention() {
		/*
		 * 添加关注
		 */
		Runnable addAttentionRun = new Runnable() {
			public void run() {
				try {
					String ret = Utils.follow(sharedPreferences.getString("id", ""),sharedPreferences.getString("secret", ""),anchorID);
					JSONObject retJson = new JSONObject(ret);
					int s = retJson.getInt("s");
					if (s == 1) {
						handler.sendEmptyMessage(13);
					} else {
						handler.sendEmptyMessage(14);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(14);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(addAttentionRun);
	}

	/**
	 * Fetches one page of at most 50 viewers on a pool thread, skips the anchor's own entry and
	 * posts the page to handler case 1. That case appends it with addAll, without the per-id check
	 * used for single entries.
	 */
	private void getAudienceList(final int pageNo) {
		/*
		 * 获取观众列表
		 */
		Runnable getaudiencesrun = new Runnable() {
			public void run() {
				try {
					Gson gson = new Gson();
					String s = Utils.get_room_viewer(sharedPreferences.getString("id", ""), sharedPreferences.getString("secret", ""), room_id, pageNo, 50);
					JSONObject obj = new JSONObject(s);
					int ret = obj.getInt("s");
					if (ret == 1) {
						JSONArray ja = obj.getJSONObject("data").getJSONArray("viewers");
						// anchorID is captured once, so the whole page is filtered against the
						// same id.
						String anchor = anchorID;
						List<Viewers> page = new ArrayList<Viewers>();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject el = ja.getJSONObject(i);
							Viewers viewers = gson.fromJson(el.toString(), Viewers.class);
							if (!viewers.getId().equals(anchor)) {
								page.add(viewers);
							}
						}
						handler.obtainMessage(1, page).sendToTarget();
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(2);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(getaudiencesrun);
	}


	/**
	 * Returns true when GlobalData reports a login. Otherwise it opens the login screen with
	 * request code 100 and returns false, so the caller skips its action.
	 */
	private boolean callLogin() {
        if (GlobalData.getInstance(this).checkLogin()) {
            return true;
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 100);
        }
        return false;
    }
	/**
	 * Posts what 10 once after 4000 ms; callers cancel the previous timer first, so only the
	 * latest gift's countdown hides the strip.
	 */
	public void timer() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				System.out.println("----------------设定要指定任务------------------");
				handler.sendEmptyMessage(10);
			}
		}, 4000);
		}
	/**
	 * Shows the bottom marquee and posts what 142 once after 12000 ms.
	 */
	public void timerruntextbottom(){//底部
		systemMessage.setVisibility(View.VISIBLE);
		timer_run_bottom = new Timer();
		timer_run_bottom.schedule(new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(142);
			}
		}, 12000);
	}
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_anchorfollow:
				//关注
				if(callLogin()){
					AddAttention();
				}
				break;
			// Resets the chat target to everyone and hides the keyboard at once; the input bar
			// gives way to the button bar 150 ms later.
			case R.id.touch_view:
				//触摸屏幕
				new Handler().postDelayed(new Runnable(){    
				    public void run() {    
				    	sendMessageLayout.setVisibility(View.INVISIBLE);
				    	anchorOptLayout.setVisibility(View.VISIBLE);
				    	touchView.setVisibility(View.GONE);
				    }    
				 }, 150);
				chatType = "";
				chatName = "所有人";
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
				break;
			// The 100 ms delay lets the input layout become visible before it takes focus and the
			// forced keyboard opens.
			case R.id.chat_btn:
				//聊天
				if(callLogin()){
					anchorOptLayout.setVisibility(View.INVISIBLE);
					sendMessageLayout.setVisibility(View.VISIBLE);
					touchView.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable(){    
					    public void run() {
					    	chatContent.requestFocus();
							InputMethodManager immg = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							immg.showSoftInput(chatContent, InputMethodManager.SHOW_FORCED);
					    }    
					 }, 100);
					
				}
				break;
			case R.id.share_btn:
				//分享
						if(callLogin()){
							callShare();
						}
				break;
			case R.id.gift_btn:
				//礼物
				if(callLogin()){
					// anchorID and anchorName come from room info, so they are empty until case
					// 10007 has run.
					if(anchorID == null || anchorID.equals("") || anchorName == null || anchorName.equals("")){
						Utils.showToast(context, "信息有误，无法获取礼物列表！");
					}else{
						anchorOptLayout.setVisibility(View.INVISIBLE);
						messageListView.setVisibility(View.INVISIBLE);
						giftmanager.showgiftView(1,anchorID,anchorName);
					}
				}
				break;
			case R.id.living_close_btn:
				//退出房间
				final ShowMsgDialog dialog = new ShowMsgDialog();				
				dialog.setCancleBtn(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.closeDialog();
					}
				}).setSureBtn(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.closeDialog();
						finish();
					}
				}).show(context, "确定结束观看直播吗？");
				
				break;
			case R.id.danmu_btn:
				//弹幕
				if (danmuBtn.isChecked()) {
					if (gb_number > 0) {
						chatContent.setHint("免费喇叭 X " + gb_number);
					} else {
						chatContent.setHint("喇叭5万乐币1次");
					}
				} else {
					chatContent.setHint("和大家聊聊天吧~ 发言间隔3秒 ");
				}
				break;
			case R.id.send_chat_msg_btn:
				//发送按钮
				if (danmuBtn.isChecked()) {
					if (gb_number > 0) {
						Send_Gb(chatContent.getText().toString(), "1");
					} else {
						Send_Gb(chatContent.getText().toString(), "0");
					}
				} else {
					sendMsg();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Example: with the last accepted send at 10000 ms, a try at 12500 ms gives 2500, not above
	 * 3000, so it shows the toast and returns false. A try at 13001 ms returns true and records
	 * 13001.
	 */
	public boolean checkTimeInterval(){
		if (System.currentTimeMillis() - curTimePressSendMessage > TIME_INTERVAL) {
			curTimePressSendMessage = System.currentTimeMillis();
			return true;
		}else{
			Utils.showToast(LivePhoneActivity.this, "发言间隔3秒");
		}
		return false;
	}
	
	
	/**
	 * All share fields come from the room info cached by GlobalData, so the values from the latest
	 * room-info reply are used.
	 */
	private void callShare() {
		GlobalData dataGd = GlobalData.getInstance(LivePhoneActivity.this);
		String message = dataGd.getmRoomInfo().name;
		String headUrl = dataGd.getmRoomInfo().url_poster;
		String shareUrl = dataGd.getmRoomInfo().url_touch;
		String theme = dataGd.getmRoomInfo().text_share;
		UMengShare.callShare(this, message, theme, headUrl, shareUrl);
	}
	private void setButtonEnabled(ImageButton imgBtn, boolean isEnabled) {
		// Disabling greys the button with a colour filter whose alpha is 0xaa (170 of 255);
		// enabling removes the filter.
		if(imgBtn != null) {
			if(isEnabled) {
				imgBtn.setEnabled(true);
				imgBtn.clearColorFilter();
			} else {
				imgBtn.setEnabled(false);
				imgBtn.setColorFilter(0xaa000000);
			}	
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reconnects only when no client exists, so returning to a live connection does not open a
		// second one; before room info has loaded, case 10007 opens it.
		if(client == null && messages != null){
			SocketStart();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// SPManager's push stream starts here and stops in onPause, so it runs only while the
		// activity is in the foreground.
		SPManager.startPushStream();
	}
	@Override
	protected void onPause() {
		super.onPause();
		SPManager.stopPushStream();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling every timer stops later what 10 and 142 posts from reaching the handler after
		// destruction. The client is disconnected and set to null, so the next instance's
		// SocketStart starts from no connection.
		super.onDestroy();
		if(timer != null){
			timer.cancel();
		}
		if(timer_run_bottom != null){
			timer_run_bottom.cancel();
		}
		if(timer_run_top != null){
			timer_run_top.cancel();
		}
		if(giftmanager != null){
			giftmanager.exit();
		}
		if(client!=null){
			client.disconnect();
			client = null;
		}
		if(mRunwayManager != null){
			mRunwayManager.recyle();
		}
	}
	@Override
	public void hideVideoButtons() {

	}
}
