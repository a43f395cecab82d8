/*
 * Runs the gift panel of a room as one shared instance: it shows and hides the panel, loads gift
 * categories and backpack items, and sends gifts, hearts or box openings for the signed-in user.
 * initGiftManager must run before showgiftView, and the first showgiftView call inflates the stub,
 * wires the views and starts the category download. Network calls run on ThreadPoolWrap workers
 * and report back as numbered messages to the handler, which rebuilds the pager, closes the panel
 * or opens dialogs. State is shared through the "mydata" preferences: user id and secret, the
 * balance under "beans", and the selected gift's id, price, icon and backpack flag, which onClick
 * reads to route each send.
 */
package com.obvivan.chinavideo.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvivan.chinavideo.GuardActivity;
import com.obvivan.chinavideo.LiveRoomActivity;
import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.adapter.GiftPopWindowAdapter;
import com.obvivan.chinavideo.entity.Category;
import com.obvivan.chinavideo.entity.Gift;
import com.obvivan.chinavideo.fragment.CanKuFragment;
import com.obvivan.chinavideo.fragment.GiftFragment;
import com.obvivan.chinavideo.fragment.Giftfragment_hongdou;
import com.obvivan.chinavideo.rechargecenter.RechargeActivity;
import com.obvivan.chinavideo.rpc.RpcEvent;
import com.obvivan.chinavideo.util.APP;
import com.obvivan.chinavideo.util.ConsumpUtil;
import com.obvivan.chinavideo.util.ThreadPoolWrap;
import com.obvivan.chinavideo.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the closing area, the send button, the count-entry close strip
 * and the count confirm button, dispatching on view id in onClick.
 */
@SuppressLint("ResourceAsColor")
public class GiftManager implements OnClickListener {
	
	/**
	 * Single shared instance; exit clears it, so the next getInstance starts with no views, no
	 * loaded categories and a new handler.
	 */
	private static GiftManager instance;
	private Context context;
	/** 点击礼物的时候 显示礼物View的控件 **/
	private ViewStub viewstub_gift;
	/** 直播房间或者录播房间中的 点击礼物按钮的父控件 **/
	private RelativeLayout input_layout;
	
	/**
	 * Built in the instance initializer, so it is tied to the looper of the thread that first
	 * calls getInstance; background runnables post results here and all view work happens in
	 * handleMessage.
	 */
	private  Handler handler;
	private SharedPreferences sharedPreferences ;

	private String anchor_id;
	/**
	 * Panel mode passed to showgiftView: 1 makes gonegiftview restore input_layout, and 3 makes a
	 * repeat show jump to the last pager page.
	 */
	private int type=1;
	/** 直播页面显示礼物的 父容器 **/
	private View giftview;
	/** 点击之后收起礼物面板的区域 **/
	private View gift_view;
	/**
	 * True from showgiftView until gonegiftview; read by getshowing.
	 */
	private boolean isshowing=false;

	private String room_id;
	private String send_to_name1;
	private String anchor_name;
	private String hearts_num;
	/**
	 * Raw "data" array of the category response; its index matches both cate_list and the tab
	 * index passed to getCategoryGiftList.
	 */
	private JSONArray giftslist;
	private List<Category> cate_list = new ArrayList<Category>();
	/**
	 * Gifts currently paged in gift_viewpager, either one category's gifts or the backpack;
	 * message 11 sizes the pager from it.
	 */
	private List<Gift> Gs;
	private ViewPager gift_viewpager;
	/**
	 * Page count for the current Gs, eight gifts per page; GiftAdapter.getCount returns this field
	 * rather than its own list size.
	 */
	private int viewpagersize=0;
	/** 快捷发送礼物按钮 **/
	private RelativeLayout gift_button;
	/** 点击发送之后的小动画  显示1~5个一堆的那个 **/
	private ImageView fastsend_gift_img;
	/** 点击发送之后的小动画  显示1~5个一堆的那个 **/
	private TextView fastsend_gift_num;
	private ImageLoader mImageLoader=null;
	public DisplayImageOptions mOptions;
	/** 保存当前页面的小圆点显示控件的集合 **/
	private ImageView[] imageViews;
	/** 保存当前页面的小圆点显示控件的集合 **/
	private ImageView imageView;
	/** 发送礼物的按钮 **/
	private Button send_gift;
	/** 查看是否是守护 判断是否能能赠送 礼物 0代表不是 1代表是**/
	private int is_guard=0;
	/** 选中的哪个那个分类 **/
	private int columnSelectIndex = 0;
	/** 控制选中哪个分类之后 要移动到屏幕的中间而用的 **/
	private HorizontalScrollView scrollview;
	/** 礼物分类标题的父控件 **/
	private RelativeLayout gifttitle_layout;
	/** 礼物分类名称的父控件 LinearLayout的大小是根据分类子控件多少决定的**/
	private LinearLayout gitftitletext;
	/** 一个可以左右移动的条 告诉用户是正在选着哪个分类**/
	private TextView indicateTV;
	private LinearLayout.LayoutParams indicateParams;
	/** 控制选中哪个分类之后 要移动到屏幕的中间而用的 **/
	private int mScreenWidth = 0;
	/** 分类中 每个文字所占空间的大小 也是控制 选中哪个分类之后 要移动到屏幕的中间而用的 **/
	private int mItemWidth = 0;
	/** 显示礼物数量的那个输入框**/
	private EditText gift_num_edit;
	/** 点击之后关闭数量输入 **/
	private TextView giftnum_top;
	/** 输入礼物数量 父容器 **/
	private RelativeLayout gift_num_input_rl;
	/** gift_num_edit 的父容器 **/
	private RelativeLayout layout_gift_rl;
	/** 输入礼物数量的输入框**/
	private EditText edit_shuru_num;
	/** 输入礼物数量之后的确定按钮 **/
	private TextView num_input_sure;
	/** 礼物类别的Adapter **/
	private GiftAdapter adapter;
	private View gift_loadding_view;
	/** 也是礼物类别的Adapter ，只不过这个用在了ViewPager上 **/
	private GiftAdapter mAdatper;
	/** 选择礼物数量的那个popwindow **/
	private PopupWindow gift_pop;
	private GiftPopWindowAdapter gift_pop_adapter;
	private List<Gift> gift_list;
	private TextView balance_text;
	private String send_to_id;
	
	private LinearLayout gift_title_layout;

	private TextView send_gift_to;

	private TextView cangku_title;

	/**
	 * 输入法管理
	 */
	private InputMethodManager imm;
	/**
	 * 判断是否是从背包 送出来的数据
	 */
	private static boolean isCangku=false;
	/** 打开宝箱需要用到 **/
	private static final int M_HandlerCmd_OpenGiftSuccess = 0x55;
	/**
	 * Message numbers for the open-box result; the success message carries the server text in obj.
	 */
	private static final int M_HandlerCmd_OpenGiftFailed = 0x56;
	/**
	 * Set by changeGiftTypeShow to the opposite of its isSend argument.
	 */
	boolean isOpenGift;
	private FragmentActivity localActivity;

	/**
	 * Creates the instance lazily on the first call; because the instance initializer builds the
	 * handler, the first call must happen on a thread with a looper, normally the UI thread.
	 */
	public static GiftManager getInstance(){
		if(instance==null){
			instance=new GiftManager();
		}
		return instance;
	}

	/**
	 * Only drops the shared reference; changeCanku dereferences instance and needs a live one.
	 */
	public void exit(){
		instance=null;
	}

	/**
	 * Stores the room's views and ids without touching them; nothing is inflated until
	 * showgiftView. tabviewpager and viewstub_gift stored here are used by showgiftView, so this
	 * must run first.
	 */
	public void initGiftManager(Context context,ViewStub viewstub_gift,
			RelativeLayout input_layout, String anchor_id,
			String room_id,String anchor_name,
			RelativeLayout gift_button,ImageView fastsend_gift_img,
			TextView fastsend_gift_num,ViewPager tabviewpager,int is_guard){
		this.context = context;
		this.viewstub_gift = viewstub_gift;
		this.input_layout = input_layout;
		this.gift_button=gift_button;
		this.anchor_id = anchor_id;
		this.room_id = room_id;
		this.anchor_name = anchor_name;
		this.fastsend_gift_img=fastsend_gift_img;
		this.fastsend_gift_num=fastsend_gift_num;
		this.is_guard=is_guard;
		this.tabviewpager=tabviewpager;
		// Every later read of id, secret, beans and the selected gift goes through this "mydata"
		// file.
		sharedPreferences = context.getSharedPreferences("mydata", Context.MODE_PRIVATE);
		
	}

	public void showgiftView(int showgifttype,String send_to_id,String send_to_name) {
		// An empty recipient id or name falls back to the anchor, so showgiftView(1, null, null)
		// sends to the room's anchor.
		if(Utils.isEmpty(send_to_id)){
			
			this.send_to_id = anchor_id;
		}else{
			this.send_to_id = send_to_id;
		}
		if(Utils.isEmpty(send_to_name)){
			this.send_to_name1 = anchor_name;
		}else{
			this.send_to_name1 = send_to_name;
		}
		this.type=showgifttype;
		isshowing=true;
		// The room's own tab pager is reset to its first page whenever the panel opens.
		tabviewpager.setCurrentItem(0);
		// First show inflates gift_layout into the stub once and wires everything through
		// findviewbyid, which also starts the category download; later shows only make the view
		// visible again.
		if (giftview == null) {
			viewstub_gift.setLayoutResource(R.layout.gift_layout);
			giftview = viewstub_gift.inflate();
			findviewbyid();
		} else {
			giftview.setVisibility(View.VISIBLE);
			send_gift_to.setText(send_to_name1);
			// In mode 3 a repeat show moves to the last page, whose index is one less than the dot
			// count; for three dots that is page 2.
			if(type==3){
			
				if(imageView!=null&&imageViews.length>0){
					gift_viewpager.setCurrentItem(imageViews.length-1);
				}
			}
		}
		
		// Refreshes balance and recipient name from preferences on every show, after the recipient
		// fields above have been updated.
		showBeans();
	}


	/**
	 * Balance is refreshed before hiding so it reflects any "beans" value just written by a send.
	 */
	public void gonegiftview() {
		showBeans();
		isshowing=false;
		// Hides only a visible panel, so repeated calls and calls before the first show do nothing
		// beyond the balance refresh and the flag.
		if(giftview!=null&&giftview.getVisibility()==View.VISIBLE){
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.input_exit);
			giftview.startAnimation(animation);
			giftview.setVisibility(View.GONE);
			// Mode 1 restores the room's text input row that the panel covers; other modes leave
			// it as is.
			if(type==1){
				input_layout.setVisibility(View.VISIBLE);	
			}
		}

	}
	/**
	 * Pager of the room's tabs, reset to page 0 in showgiftView.
	 */
	private ViewPager tabviewpager;
	private RelativeLayout gift_layout;

	/**
	 * 查找控件
	 */
	private void findviewbyid() {
		// The context passed to initGiftManager must be a FragmentActivity, since both this cast
		// and GiftAdapter's fragment manager need one.
		localActivity = (FragmentActivity)context;
		gift_viewpager = (ViewPager)giftview.findViewById(R.id.gift_viewpager);
		cangku_title=(TextView)giftview.findViewById(R.id.cangku_title);
		gifttitle_layout = (RelativeLayout) giftview.findViewById(R.id.gifttitle_linearlayout);
		scrollview = (HorizontalScrollView) giftview.findViewById(R.id.scrollview);
		send_gift_to = (TextView) giftview.findViewById(R.id.send_gift_to);
		// Some views, such as gift_layout, send_gift and the count-entry views, are looked up on
		// the activity rather than inside giftview.
		gift_layout = (RelativeLayout) localActivity.findViewById(R.id.layout_gift);
		gift_num_edit = (EditText)giftview.findViewById(R.id.gift_num_edit);
		gift_num_edit.setText("1");
		gitftitletext = (LinearLayout) giftview.findViewById(R.id.gitftitletext);
		indicateTV = (TextView) giftview.findViewById(R.id.indicateId);
		indicateParams = (android.widget.LinearLayout.LayoutParams) indicateTV.getLayoutParams();
		mScreenWidth = getWindowsWidth(localActivity);
		// Each category tab gets a fifth of the screen width, so a 1080 px screen gives 216 px
		// tabs and five tabs fit on screen at once.
		mItemWidth  = mScreenWidth/5;
		balance_text=(TextView) giftview.findViewById(R.id.balance_text);
		gift_view = localActivity.findViewById(R.id.gift_view);
		gift_view.setOnClickListener(this);
		send_gift = (Button) localActivity.findViewById(R.id.send_gift);
		giftnum_top = (TextView) localActivity.findViewById(R.id.giftnum_top);
		giftnum_top.setOnClickListener(this);
		gift_num_input_rl = (RelativeLayout) localActivity.findViewById(R.id.gift_num_input_rl);
		layout_gift_rl = (RelativeLayout) localActivity.findViewById(R.id.layout_gift_rl);
		edit_shuru_num = (EditText) localActivity.findViewById(R.id.edit_shuru_num);
		num_input_sure = (TextView) localActivity.findViewById(R.id.num_input_sure);
		num_input_sure.setOnClickListener(this);

		send_gift.setOnClickListener(this);
		gift_loadding_view = localActivity.findViewById(R.id.gift_loadding_view);
		// The popup must exist before the touch listener below can show it.
		creatPopWindow();
		gift_num_edit.setCursorVisible(false); 

		// With TYPE_NULL and no cursor the count field opens no keyboard; taps only open the
		// preset-count popup.
		gift_num_edit.setInputType(InputType.TYPE_NULL);
		gift_num_edit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// On finger up the popup opens anchored at the bottom-left of gift_layout,
					// offset 20 px across and 80 px up.
					gift_pop.showAtLocation(gift_layout, Gravity.BOTTOM|Gravity.LEFT, 20, 80);
				default:
					break;
				}
				// Consumes every touch so the field never takes focus or edit events itself.
				return true;
			}
		});
		// The loading view stays until message 1 or 2 reports the outcome of the download started
		// next.
		gift_loadding_view.setVisibility(View.VISIBLE);
		Get_present_list();
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.gift_view:
			gonegiftview();
			break;
		case R.id.send_gift:

			 // Balance, unit price and count all arrive as strings and are parsed only when
			 // Utils.isInteger accepts them.
			 String beans = sharedPreferences.getString("beans", "");
			 String price = sharedPreferences.getString("giftprice", "");
			 String num = gift_num_edit.getText().toString();
			 BigDecimal user_beans = null;
			 int giftnum = 0;
			 int giftprice = 0;
			 
			 // A missing or non-integer balance leaves user_beans null, which makes canBuy false
			 // for any cost.
			 if (!Utils.isEmpty(beans) && Utils.isInteger(beans)) {
				 user_beans = ConsumpUtil.parseBigDecimal(beans);
			 }
			 
			 // A non-integer count stays 0, which makes the cost 0 and lets any parsed balance
			 // pass.
			 if (!Utils.isEmpty(num) && Utils.isInteger(num)) {
				 giftnum = Integer.parseInt(num);
			 }
			 
			 if (!Utils.isEmpty(price) && Utils.isInteger(price)) {
				 giftprice = Integer.parseInt(price);
			 }
			 // Cost is count times unit price, multiplied as a long so a large count cannot turn it
			 // negative. For example, 10 gifts at 520 give 5200.
			 BigDecimal gift_beans = ConsumpUtil.parseBigDecimal(1L * giftnum * giftprice + "");
			 boolean canBuy = false;
			 
			 // canBuy holds when balance is at least the cost: a balance of 6000 against 10 gifts
			 // at 520 (5200) passes, while 5000 does not.
			 if (user_beans != null && user_beans.compareTo(gift_beans) >= 0) {
				 canBuy = true;
			 }
			 
				// Selected gift id comes from key "1001" and the backpack flag from key "0"; both
				// drive the routing below.
				String id = sharedPreferences.getString("1001", "");
				String is_fromback = sharedPreferences.getString("0", "");
				// An empty flag and any value other than "1" follow the same paid-gift rules; only
				// "1" takes the backpack branch.
				if(Utils.isEmpty(is_fromback)){
					
					// Id "100000" is sent as hearts with the raw count text instead of as a gift,
					// and skips the balance check.
					if("100000".equals(id)){
						SendHearts(gift_num_edit.getText().toString(), "0");	
					}else if("1704".equals(id)||"1705".equals(id)||"1702".equals(id)){
						if(is_guard==1){
							if (canBuy) {
								SendGift("0");
							}else{
								Utils.Moneynotenough(context,"余额不足！",room_id);
							}
						}else{
							tequanliwu("您不是守护，不能赠专属礼物！");
						}
					}else{
						if (canBuy) {
							SendGift("0");
						}else{
							Utils.Moneynotenough(context,"余额不足！",room_id);
						}
					}
				}else{
					// Backpack items skip both the balance and the guard checks and are sent with
					// from_backpack "1".
					if("1".equals(is_fromback)){
						if("100000".equals(id)){
							SendHearts(gift_num_edit.getText().toString(), "1");	
						}else if("700042".equals(id)){//判断是否是宝箱
							showOpenGiftTips();
						}else{
							SendGift("1");
						}
						
					}else{
						if("100000".equals(id)){
							SendHearts(gift_num_edit.getText().toString(), "0");	
						}else if("1704".equals(id)||"1705".equals(id)||"1702".equals(id)){
							if(is_guard==1){
								if (canBuy) {
									SendGift("0");
								}else{
									Utils.Moneynotenough(context,"余额不足！",room_id);
								}
							}else{
								tequanliwu("您不是守护，不能赠专属礼物！");
							}
						}else{
							if (canBuy) {
								SendGift("0");
							}else{
								Utils.Moneynotenough(context,"余额不足！",room_id);
							}
						}
					}
				}

			break;

		case R.id.giftnum_top:
			// Closing the custom count entry swaps back to the count field row without changing
			// its value.
			layout_gift_rl.setVisibility(View.VISIBLE);
			gift_num_input_rl.setVisibility(View.GONE);
			if (Utils.getinputisshow(context,edit_shuru_num)) {
				//关闭软键盘
				Utils.hintKbTwo(context);
			}
			break;
		case R.id.num_input_sure:


			// Checks run in order: empty, then longer than five characters, then below 1; only
			// input passing all three is copied into gift_num_edit.
			if (Utils.isEmpty(edit_shuru_num.getText().toString())) {
				Utils.showToast(context, "请输入数目");
			}else {
				if (edit_shuru_num.getText().toString().length()>5) {
					Utils.showToast(context, "数目过大");
				}else {
					// The length check runs first, so at most 99999 reaches parseInt; "0" or "000"
					// are rejected here.
					if (Integer.parseInt(edit_shuru_num.getText().toString())<1) {
						Utils.showToast(context, "您输入的数目不合理");
					}else {
						gift_num_edit.setText(edit_shuru_num.getText().toString());
						layout_gift_rl.setVisibility(View.VISIBLE);
						gift_num_input_rl.setVisibility(View.GONE);
						
						if (Utils.getinputisshow(context,edit_shuru_num)) {
							//关闭软键盘
							Utils.hintKbTwo(context);
						}
					}
				}
			}

			break;
		default:
			break;
		}}
	/**
	 * 获取礼物列表
	 */
	private void Get_present_list() {
		// Fresh list on each load; category data goes into cate_list and giftslist instead.
		gift_list = new ArrayList<Gift>();
		final Runnable getpresentlistrun = new Runnable() {
			@Override
			public void run() {
				try {
					String	result = Utils.get_present_list(
							sharedPreferences.getString("id", ""),
							sharedPreferences.getString("secret", ""));
					// Expected response: "s" is 1 on success and "data" is an array of categories,
					// each with id, name, sort_index and a "gifts" array read later by
					// getCategoryGiftList.
					JSONObject obj = new JSONObject(result);
					int state = obj.getInt("s");
					//礼物 加载成功
					if (state == 1) {
						giftslist = obj.getJSONArray("data");
						for (int i = 0; i < giftslist.length(); i++) {
							JSONObject catehoryObj = (JSONObject) giftslist.get(i);
							Category category = new Category();
							category.setId(catehoryObj.getString("id"));
							category.setName(catehoryObj.getString("name"));
							category.setSort_index(catehoryObj.getString("sort_index"));
							// cate_list is appended to and never cleared here; the download runs
							// once per instance because findviewbyid runs only on the first show.
							cate_list.add(category);
						}
						//下面的方法 是创建礼物类别Adapter  理解为 给viewpager添加多个礼物Fragment
						handler.sendEmptyMessage(1);
					}else {
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					// A malformed response is handled like a failed status: message 2 hides the
					// tabs and pager.
					handler.sendEmptyMessage(2);
					e.printStackTrace();
					Log.i("lvjian", "----------------获取礼物异常----------------");
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(getpresentlistrun);
	}

	/**
	 * 创建 popwindow
	 */
	private void creatPopWindow() {
		// Builds the preset-count popup list once; the list position, not the label text, decides
		// the count.
		View v = LayoutInflater.from(context).inflate(R.layout.gift_num_popwindow, null);
		ListView lv = (ListView) v.findViewById(R.id.gift_num_listView);
		List<String> gift_pop_list = new ArrayList<String>();
		gift_pop_list.add("其它数量");
		gift_pop_list.add("1");
		gift_pop_list.add("5");
		gift_pop_list.add("10");
		gift_pop_list.add("V型");
		gift_pop_list.add("笑脸");
		gift_pop_list.add("LOVE");
		gift_pop_list.add("丘比特");
		gift_pop_list.add("一生一世");
		gift_pop_list.add("生生世世");
		gift_pop_list.add("6666");
		gift_pop_list.add("9999");
		gift_pop_adapter = new GiftPopWindowAdapter(context, gift_pop_list);
		lv.setAdapter(gift_pop_adapter);

		lv.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions 1 to 3 set their own label values; from position 4 on the count is
				// fixed by position, so "V型" at 4 sets 50 and "一生一世" at 8 sets 1314.
				switch (arg2) {
				case 0:

					//触发键盘弹出
					// The keyboard is toggled up only when it is not shown for the number box yet.
					boolean inputShown = Utils.getinputisshow(context,edit_shuru_num);
					imm = (InputMethodManager)localActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					// TYPE_CLASS_NUMBER brings up a digit keypad.
					edit_shuru_num.setInputType(InputType.TYPE_CLASS_NUMBER);
					edit_shuru_num.setCursorVisible(true); 
					edit_shuru_num.requestFocus();
					if (!inputShown) {
						imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);	
					}

					// Hides the count field row and shows the custom entry row; giftnum_top and
					// num_input_sure switch them back.
					layout_gift_rl.setVisibility(View.GONE);
					gift_num_input_rl.setVisibility(View.VISIBLE);

					break;
				case 1:
					gift_num_edit.setText("1");
					break;

				case 2:
					gift_num_edit.setText("5");
					break;

				case 3:
					gift_num_edit.setText("10");
					break;
				case 4:
					gift_num_edit.setText("50");
					break;
				case 5:
					gift_num_edit.setText("99");
					break;
				case 6:
					gift_num_edit.setText("300");
					break;
				case 7:
					gift_num_edit.setText("999");
					break;
				case 8:
					gift_num_edit.setText("1314");
					break;
				case 9:
					gift_num_edit.setText("3344");
					break;
				case 10:
					gift_num_edit.setText("6666");
					break;
				case 11:
					gift_num_edit.setText("9999");
					break;
				default:
					break;
				}
				// Any item, including the custom-entry one, closes the popup.
				gift_pop.dismiss();
			}
		});
		// Focusable with outside touch enabled and a transparent background, so a tap outside the
		// list dismisses it.
		gift_pop = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gift_pop.setOutsideTouchable(true);
		gift_pop.setTouchable(true);
		gift_pop.setFocusable(true);
		gift_pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	/**
	 * 发送礼物
	 */
	private void SendGift(final String from_backpack) {
		// Builds the send request on a worker thread from preferences and the current count text;
		// is_guard and the backpack flag travel with it.
		final Runnable sendgiftrun= new Runnable() {
			public void run() {
				
				try {
					String user_id = sharedPreferences.getString("id", "");
					
					String secret = sharedPreferences.getString("secret", "");
					String gift_id = sharedPreferences.getString("1001", "");
					String giftnum = gift_num_edit.getText().toString();
					String gift_price = sharedPreferences.getString("giftprice", "");
					String icon = sharedPreferences.getString("gifticon", "");
					// Gift goes to send_to_id, which showgiftView set to the chosen recipient or
					// the anchor.
					String result = Utils.send_present(user_id, secret, send_to_id, gift_id, giftnum,room_id,from_backpack,is_guard);
					Log.i("lvjian", "gift=======发送礼物结果====>"+result);
					JSONObject obj = new JSONObject(result);
					int s = obj.getInt("s");
					// On success the panel is closed first: message 9 for backpack sends, which
					// also reloads the backpack, and 3 otherwise.
					if (s == 1) {
						if("1".equals(from_backpack)){
							handler.sendEmptyMessage(9);
						}else{
							
						handler.sendEmptyMessage(3);
						}
						JSONObject data = obj.getJSONObject("data");
						// The balance returned by the server replaces the stored "beans" value
						// once a commit below runs.
						String beans = data.getString("beans");
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("beans", beans);
						
						// 愚人节活动 获得的奖励
						JSONObject aprilfool_info=data.getJSONObject("aprilfool_info");
						JSONArray sgift=aprilfool_info.getJSONArray("sgift");
						// A single reward picks message 21, 22 or 23 by its exact name so the
						// dialog shows a matching image; several rewards go to 24.
						if(sgift.length()>0){
							if(sgift.length()==1){
							  JSONObject one=sgift.getJSONObject(0);
							  String name=one.getString("name");
								if("大智若愚(徽章)".equals(name)){
									Message m=new Message();
									m.what=21;
									m.obj="获得"+name;
									handler.sendMessage(m);
									 
								}else if("老爷车座驾（3天）".equals(name)){
									Message m=new Message();
									m.what=22;
									m.obj="获得"+name;
									handler.sendMessage(m);
								}else{
									Message m=new Message();
									m.what=23;
									m.obj="获得"+name;
									handler.sendMessage(m);
								}
								
							}else{
								// Names are joined with a leading comma, so rewards A and B give
								// the text "获得,A,B".
								String name_total="";
								for(int i=0;i<sgift.length();i++){
									JSONObject one=sgift.getJSONObject(i);
									 String name=one.getString("name");
									 name_total=name_total+","+name;
								}
								Message m=new Message();
								m.what=24;
								m.obj="获得"+name_total;
								handler.sendMessage(m);
							}
						
						}
						
						// Only the first draw entry is read; its num becomes the key count in
						// message 20.
						JSONArray draw=aprilfool_info.getJSONArray("draw");
						if(draw.length()>0){
							JSONObject yaoshi=draw.getJSONObject(0);
							int num=yaoshi.getInt("num");
							Message m=new Message();
							m.what=20;
							m.obj="获得宝箱钥匙 X "+num;
							handler.sendMessage(m);
						}
						
						/**
						 * 如果是从背包取出来的礼物 就不用显示 一堆礼物的动画效果了
						 * 只有不是从背包取出来的礼物才需要 显示那一堆礼物的动画
						 */
						if(!"1".equals(from_backpack)){
							
						// For paid sends the gift id, count, price and icon are saved as the
						// quick-send gift, and message 10 then shows the quick-send button with
						// that icon and count.
						if ((!Utils.isEmpty(giftnum)) && (!Utils.isEmpty(gift_price)) && (!Utils.isEmpty(gift_id))) {
							editor.putString("100001", gift_id);
							editor.putString("giftnum", giftnum);
							editor.putString("price", gift_price);
							editor.putString("fast_gift_icon", icon);
							// Committed before message 10 reads them back.
							editor.commit();
							handler.sendEmptyMessage(10);
							}
						}
						// Otherwise nothing written through editor above reaches the preferences
						// until this commit.
						editor.commit();
					}else {	
						// On a failed status the server's "data" text travels in obj and message 4
						// shows it, or a fixed text when empty.
						Message msg = new Message();
						msg.what=4;
						msg.obj=obj.getString("data");
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("lvjian", "---------------------------发送礼物异常--------------------------");
				}}};
				ThreadPoolWrap.getThreadPool().executeTask(sendgiftrun);

	}
	
	{
		
		// Message numbers: 1 and 2 report the category download; 3, 4, 7, 8 and 9 report sends; 10
		// shows the quick-send button; 11 rebuilds the pager; 13 moves the tab indicator; 20 to 24
		// show reward dialogs.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Categories loaded: build the tabs and pages.
				case 1:
					gift_loadding_view.setVisibility(View.GONE);
					
					initgiftviewpager();
					break;
				// Download failed: tabs and pager are hidden, and the recharge button opens
				// GuardActivity, while after a successful load it opens RechargeActivity.
				case 2:
					gift_loadding_view.setVisibility(View.GONE);
					gifttitle_layout.setVisibility(View.GONE);
					gift_viewpager.setVisibility(View.GONE);
					showBeans();
					giftview.findViewById(R.id.recharge_btn).setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							//跳转到守护页面
							Intent in = new Intent(localActivity, GuardActivity.class);
							in.putExtra("room_id", room_id);
							in.putExtra("anchor_id", anchor_id);
							localActivity.startActivity(in);
						}
					});
					break;
				// Successful paid send: close the panel.
				case 3:
					gonegiftview();
					break;
				case 4:
					Log.i("lvjian", "---------发送礼物失败了--------");
					
					gonegiftview();
					String data = (String) msg.obj;
					if ((data!=null)&&(!data.equals(""))) {
						
						Utils.showToast(context, data);
						}else {
							
							Utils.showToast(context, "赠送失败！");
						}
					break;
				// Stores a hearts count and passes it to Giftfragment_hongdou.
				case 5:

					String hearts = (String) msg.obj;
					hearts_num = hearts;

					Giftfragment_hongdou.rushadapter(hearts);

					break;
					//红豆赠送成功
				case 7:
					String hearts_send = (String) msg.obj;
					Giftfragment_hongdou.rushadapter(hearts_send);
					LiveRoomActivity.startdonghua();

					gonegiftview();
					break;
				// Hearts failure text from the server, shown as a toast.
				case 8:
					String msgstring = (String) msg.obj;
					Utils.showToast(context, msgstring);
					break;
				// Backpack send or box opening succeeded: reload the backpack before closing so it
				// is current on the next show.
				case 9:
						createCankuGift();
						gonegiftview();
			
					break;
				case 10:
					//显示一堆礼物 图标的那一块 动画
					showBeans();
					// Reads back the values just committed by SendGift; the loader is initialised
					// here before each display.
					fastsend_gift_num.setText(sharedPreferences.getString("giftnum", ""));
					gift_button.setVisibility(View.VISIBLE);
					mOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.icon_liwu_on)
					.cacheInMemory()
					.cacheOnDisc()
					.build();
					mImageLoader = ImageLoader.getInstance();
					mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
					mImageLoader.displayImage(APP.GIFT_PATH+sharedPreferences.getString("fast_gift_icon", ""), fastsend_gift_img, mOptions);
					break;
				case 11:
					//只要显示礼物的时候 都会走到这里    将礼物分装成不同的fragment  给viewpager用
					//每页显示8个礼物
					// A loaded backpack comes in msg.obj and is shown only while the backpack is
					// still chosen; a category tab tapped meanwhile keeps its own gifts.
					if(msg.obj!=null){
						if(!isCangku){
							break;
						}
						Gs=(List<Gift>)msg.obj;
					}
					// Pages round up: 17 gifts give 17/8 = 2 with remainder 1, so 3 pages; 16 give
					// 2; an empty list gives 0.
					viewpagersize=0;
					viewpagersize = Gs.size()%8==0?Gs.size()/8:Gs.size()/8+1;
					initCirclePoint();
					
					if(mAdatper!=null){
						mAdatper=null;
					}
					// A new adapter each time, carrying the backpack flag as it is now, so a later
					// flag change affects only the next rebuild.
					mAdatper = new GiftAdapter(localActivity.getSupportFragmentManager(),Gs,isCangku);
					gift_viewpager.setAdapter(mAdatper);
					gift_viewpager.setOnPageChangeListener(new OnPageChangeListener() {
						@Override
						public void onPageScrollStateChanged(int arg0) {
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {

						}

						// The selected page's dot turns red and every other dot white.
						@Override
						public void onPageSelected(int arg0) {
							if(imageViews.length==1){
								imageViews[0].setBackgroundResource(R.drawable.dot_red);
							}else{
							
								if(imageViews.length>=arg0){
								for(int i=0;i<imageViews.length;i++){
									//设置当前 小圆点选项的时候 其余的 默认都是白色的
									imageViews[arg0].setBackgroundResource(R.drawable.dot_red);
									if(arg0!=i){
										imageViews[i].setBackgroundResource(R.drawable.dot_white);
									}
								}
							}
						}
							
						}
					});
					break;
				// arg1 is the tab index posted by a tab click.
				case 13:
					//移动动画让他跟着上面的 标题走
					initStartAnimation(msg.arg1);
					break;
				// Server text from the open-box call, shown in the reward dialog.
				case M_HandlerCmd_OpenGiftSuccess:
					String tips = msg.obj.toString();
					showTips(tips);
					break;
				case M_HandlerCmd_OpenGiftFailed:
					Utils.showToast(context, "打开礼包失败");
					break;
				// Cases 20 to 24 map to reward images 0 to 4: key, badge, car, other single
				// reward, several rewards.
				case 20:
					yurenjiezhongjiang(msg.obj.toString(),0);
					break;
				case 21:
					yurenjiezhongjiang(msg.obj.toString(),1);
					break;
				case 22:
					yurenjiezhongjiang(msg.obj.toString(),2);
					break;
				case 23:
					yurenjiezhongjiang(msg.obj.toString(),3);
					break;
				case 24:
					yurenjiezhongjiang(msg.obj.toString(),4);
					break;

				default:
					break;
				}

			}
		};
	}
	/**
	 * 当获得了礼物 调用显示 viewpager的地方
	 */
	private void initgiftviewpager() {
		// Build order matters: tabs and the first category's gifts first, then the indicator, then
		// message 11 pages the loaded Gs.
		setChangelView();
		initIndicator();
		showBeans();
		// Recharge here opens the recharge page for this room and anchor.
		giftview.findViewById(R.id.recharge_btn).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//当点击充值的时候 跳转到充值页面
				Intent in = new Intent(localActivity, RechargeActivity.class);
				in.putExtra("room_id", room_id);
				in.putExtra("anchor_id", anchor_id);
				localActivity.startActivity(in);
			}
		});
		// The backpack title switches the pager to backpack items.
		cangku_title.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				createCankuGift();
			}
		});
		handler.sendEmptyMessage(11);
	}
	
	/**
	 * 初始化指示符在指示符改变的时候用
	 */
	private void initIndicator() {
		// Highlights and scrolls to the remembered tab, then sizes the indicator bar to one tab
		// width at the left edge.
		selectMode(columnSelectIndex);
		indicateParams.width = mItemWidth;
		indicateParams.setMargins(0, 0, 0, 0);
		indicateTV.setLayoutParams(indicateParams);
	}

	
	
	/**
	 * 初始化礼物分类
	 */
	private void setChangelView() {
		// One fixed-width tab per category, highlighted if it is the remembered selection, then
		// loads that category's gifts into Gs.
		gitftitletext.removeAllViews();
		int count = cate_list.size();
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, LayoutParams.WRAP_CONTENT);
			TextView localTextView = new TextView(localActivity);
			localTextView
			.setTextAppearance(localActivity, R.style.top_category_scroll_view_item_text);
			localTextView.setGravity(Gravity.CENTER);
			localTextView.setText(cate_list.get(i).getName());
			localTextView.setTextColor(localActivity.getResources().getColorStateList(R.color.gifttab_bg));
			if(columnSelectIndex == i){
				localTextView.setTextColor(localActivity.getResources().getColorStateList(R.color.gifttitle));
			}
			gitftitletext.addView(localTextView, i, params);
		}
		// The tab row is as wide as all tabs together: 7 categories at 216 px make 1512 px, wider
		// than the screen, so the scroll view scrolls.
		LinearLayout.LayoutParams columuParams = (LayoutParams) gitftitletext.getLayoutParams();
		columuParams.width = mItemWidth*count;
		gitftitletext.setLayoutParams(columuParams);
		setModelClick();
		getCategoryGiftList(columnSelectIndex);

	}
	/**
	 * 当点击分类的时候  进行 指示条移动
	 * **/
	private void setModelClick() {
		// Each tab stores its index as a tag and, when tapped, leaves backpack mode, highlights
		// itself, moves the indicator and repaginates.
		for (int i = 0; i < gitftitletext.getChildCount(); i++) {
			final TextView textView = (TextView)gitftitletext.getChildAt(i);
			textView.setTag(i);
			textView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();// 在ViewPager里对应页面
					// 定义Handler，作为线程间交互通知：通知UI等界面刷新
					Message msg = Message.obtain();
					// Message 13 is queued before the message 11 below, so the indicator moves
					// before the pages rebuild.
					msg.what = 13;
					msg.arg1 = index;// 改变的状态值,是一个int值
					handler.sendMessage(msg);// 通知Handler更新UI信息
					isCangku=false;
					selectMode(index);	
					indicateTV.setBackgroundColor(localActivity.getResources().getColor(R.color.gitf_btn));
					cangku_title.setTextColor(localActivity.getResources().getColor(R.color.gifttitle));
					// Gs must hold the new category's gifts before message 11 repaginates it.
					getCategoryGiftList(index);
					handler.sendEmptyMessage(11);
				}});
		}
	}

	/**
	 * 进行动画移动
	 */
	private void initStartAnimation(int position) {
		// The indicator's left margin is tab width times index: tab 2 at 216 px starts at 432 px.
		indicateParams.setMargins(indicateParams.width * position, 0, 0, 0);
		indicateTV.setLayoutParams(indicateParams);
	}
	/**
	 * 选中某个分类的文字 并且控制当 选中某个的时候 滚到中间的位置
	 * @param index
	 */
	protected void selectMode(int index) {
		// Every tab is reset to the normal colour and only the matching index is highlighted; an
		// index with no tab, such as -1, leaves all tabs normal.
		for(int i=0; i<gitftitletext.getChildCount(); i++){
			TextView textView = (TextView) gitftitletext.getChildAt(i);
			textView.setTextColor(localActivity.getResources().getColor(R.color.gifttitle));
			if(i == index){
				TextView selTextView = textView;
				selTextView.setTextColor(localActivity.getResources().getColor(R.color.gitf_btn));
				int left = selTextView.getLeft();
				int right = selTextView.getRight();
				int sw = localActivity.getResources().getDisplayMetrics().widthPixels;
				// Centres the selected tab: on a 1080 px screen a tab from 648 to 864 px scrolls
				// to 648 − 540 + 108 = 216.
				int x =  left - (sw/2) + ((right - left)/2);
				scrollview.scrollTo(x, 0);
			}
		}

	}
	/**
	 * 获取屏幕宽度
	 * @param activity
	 * @return
	 */
	public final static int getWindowsWidth(Activity activity) {		
		// Width in pixels of the activity's default display.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 后台背包
	 */
	public void createCankuGift() {

		// Highlights the backpack title, clears tab selection and hides the indicator by colouring
		// it white.
		cangku_title.setTextColor(localActivity.getResources().getColor(R.color.gitf_btn));
		isCangku=true;
		selectMode(-1);
		indicateTV.setBackgroundColor(localActivity.getResources().getColor(R.color.white));
		// Gs is emptied and message 11 shows zero pages right away; the backpack load then sends
		// 11 again with its items.
		Gs=null;
		Gs = new ArrayList<Gift>();
		getcankugift();
		handler.sendEmptyMessage(11);
		
	}
	
	/**
	 * 显示用户的虫豆
	 */
	private void showBeans() {
		// Balance text comes straight from preferences, so it is only as fresh as the last stored
		// "beans".
		String beans = sharedPreferences.getString("beans","");
		balance_text.setText(beans);
		send_gift_to.setText(send_to_name1);
	}

	/**
	 * 显示数据  取出来
	 * @param index
	 */
	private void getCategoryGiftList(int index) {
		// Replaces Gs with the gifts of one category, each parsed from its JSON by Gson into a
		// Gift.
		Gs = new ArrayList<Gift>();
		try {
			// index must be a valid position in giftslist; on a parse error Gs keeps the gifts
			// parsed before it.
			JSONArray giftList = giftslist.getJSONObject(index).getJSONArray("gifts");
			for (int i = 0; i < giftList.length(); i++) {
				Gift giftitem = new Gift();
				Gson gson=new Gson(); 
				giftitem=gson.fromJson(giftList.get(i).toString(),Gift.class);
				new JSONObject(giftList.get(i).toString());
				Gs.add(giftitem);
			}
			
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化viewpager小圆点
	 */
	private void initCirclePoint() {
		// Rebuilds one dot per page inside the viewGroup layout, with the first dot red to match
		// page 0.
		ViewGroup group = (ViewGroup) giftview.findViewById(R.id.viewGroup);
		group.removeAllViews();
		imageViews = new ImageView[viewpagersize];
		for (int i = 0; i < viewpagersize; i++) {
			imageView = new ImageView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
			params.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(params);

			imageViews[i] = imageView;

			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.dot_red);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.dot_white);
			}

			group.addView(imageViews[i]);
		}
	}
	/**
	 * 赠送红豆
	 */
	private void SendHearts(final String num, final String from_backpack) {
		// Sends hearts on a worker thread; success posts 9 for the backpack or 7 with the new
		// hearts count, and failure posts 8 with the server text.
		final Runnable sendheartrun = new Runnable() {
			@Override
			public void run() {
				try {
					// Hearts are addressed with anchor_id and room_id, not send_to_id.
					String result = Utils.send_hearts(
							sharedPreferences.getString("id", ""),
							sharedPreferences.getString("secret", ""),
							anchor_id,room_id,from_backpack,num);
					JSONObject obj = new JSONObject(result);
					int s = obj.getInt("s");
					if (s == 1) {
						if("1".equals(from_backpack)){
							handler.sendEmptyMessage(9);
						}else{
						
						JSONObject data = obj.getJSONObject("data");
						String hearts = data.getString("hearts");
						
						Message msg = new Message();
						msg.obj = hearts;
						msg.what = 7;
						handler.sendMessage(msg);
						}
					}else {
						// The failure text is taken from "msg" when present, otherwise from
						// "data".
						String message="";
						if(obj.has("msg")){
							message=obj.getString("msg");
						}else{
							message=obj.getString("data");
						}
						Message msg = new Message();
						msg.what = 8;
						msg.obj=message;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(sendheartrun);
	}

/**
 * 后台取出礼物
 */
private void getcankugift(){
	// Loads backpack items on a worker thread and posts them as the obj of message 11, where they
	// replace Gs only if the backpack is still selected.
	Runnable getcankurun = new Runnable() {
		@Override
		public void run() {
			try {
				String user_id = sharedPreferences.getString("id", "");
				String secret = sharedPreferences.getString("secret", "");
				String result = Utils.get_canku_list(user_id,secret);
				JSONObject obj = new JSONObject(result);
				if(obj.getInt("s")==1){
					JSONArray ja=obj.getJSONArray("data");
					List<Gift> cangku=new ArrayList<Gift>();
					for(int i=0;i<ja.length();i++){
						JSONObject j=ja.getJSONObject(i);
						com.obvivan.chinavideo.entity.Gift gift=new com.obvivan.chinavideo.entity.Gift();
						gift.setIcon(j.getString("icon"));
						// The item count from "num" is stored in the Gift price field.
						gift.setPrice(j.getString("num"));
						gift.setName(j.getString("name"));
						gift.setId(j.getString("gift_id"));
						cangku.add(gift);
					}
					
					// Success rebuilds the pages with the backpack. A JSON error sends 3, which
					// closes the panel.
					handler.sendMessage(handler.obtainMessage(11,cangku));
				}else{
					// A failed status posts message 12, which has no case in the handler.
					handler.sendEmptyMessage(12);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}
		}
	};
	ThreadPoolWrap.getThreadPool().executeTask(getcankurun);

}
	
	/**
	 * Lets the room ask whether the panel is open.
	 */
	public boolean getshowing(){
		
		
		
		return isshowing;
	}
	
	
	 /**
	  * Pages gifts into fragments: backpack fragments or shop fragments chosen by the flag given
	  * at construction.
	  */
	 class  GiftAdapter extends FragmentStatePagerAdapter{

		 private FragmentManager fm;
		 private List<Gift> list = new ArrayList<Gift>();
		 private boolean isCangku;
		 public GiftAdapter(FragmentManager fm,List<Gift> list,boolean isCangku) {
			 super(fm);
			 this.fm = fm;
			 this.list = list;
			 this.isCangku = isCangku;
		 }

		 @Override
		 public Fragment getItem(int position) {
			// Each page gets the whole list and its position; the fragment picks its own gifts
			// from those two.
			return isCangku? CanKuFragment.getIntance(context,list,position,1)
					: GiftFragment.getIntance(context,list,position);
		 }

		 @Override
		 public int getCount() {
			 // Page count comes from the manager's viewpagersize, so message 11 must set it before
			 // this adapter is attached.
			 return viewpagersize;
		 }
		 @Override  
		 public int getItemPosition(Object object) {  
		 
		 	// Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead
		 	// of keeping old fragments.
		 	return POSITION_NONE;  
		 }  
		 
		 @Override
		 public void notifyDataSetChanged() {
		 	super.notifyDataSetChanged();
		 }
		 
		 /**
		  * Swaps list and mode on an existing adapter and forces the rebuild described above.
		  */
		 public void setAdapter(FragmentManager fm,List<Gift> mlist,boolean isCangku) {
		 	this.fm = fm;
		 	this.list = mlist;
		 	this.isCangku = isCangku;
		 	notifyDataSetChanged();
		 }
		 
	 }


	/**
	 * Replaces Gs and repaginates; instance must exist with its panel built, since instance and
	 * its handler are dereferenced directly.
	 */
	public static void changeCanku(List<Gift> list) {
		instance.Gs=list;
		instance.handler.sendEmptyMessage(11);
	}
	
	/**
	 * One-button notice dialog, used when a non-guard picks a guard-only gift.
	 */
	private void tequanliwu(String text){
		
		final AlertDialog dialog_re = new AlertDialog.Builder(context).create();
		dialog_re.show();
		Window localWindow = dialog_re.getWindow();
		localWindow.setContentView(LayoutInflater.from(context).inflate(R.layout.repeatlogin_dialog, null));

		Button releat_login_queding = (Button) localWindow.findViewById(R.id.releat_login_queding);
		TextView moneynotenoth_title = (TextView) localWindow.findViewById(R.id.moneynotenoth_title);
		moneynotenoth_title.setText(text);
		releat_login_queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_re.cancel();
			}
		});
		
		
		
	}
	
	/**
	 * Reward dialog with the given text; rewardType 0 to 4 picks the image, and any other value
	 * leaves the default from the layout.
	 */
	private void yurenjiezhongjiang(String text,int rewardType){
		
		final AlertDialog dialog_re1 = new AlertDialog.Builder(context).create();
		dialog_re1.show();
		Window localWindow = dialog_re1.getWindow();
		localWindow.setContentView(LayoutInflater.from(context).inflate(R.layout.yurenjie_dialog, null));
		ImageView yrj_close = (ImageView) localWindow.findViewById(R.id.yrj_close);
		TextView yrj_content = (TextView) localWindow.findViewById(R.id.yrj_content);
		ImageView yrj_img = (ImageView) localWindow.findViewById(R.id.yrj_img);
		yrj_content.setText(text);
		yrj_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_re1.cancel();
			}
		});
       
		switch (rewardType) {
		case 0:
			//宝箱钥匙
			yrj_img.setImageResource(R.drawable.yr_yaoshi);
		   break;
		case 1:
			//大智若愚 徽章
			yrj_img.setImageResource(R.drawable.yr_huizhang);
			 break;
		case 2:
			//老爷车座驾
			yrj_img.setImageResource(R.drawable.yr_lyc);
			break;
		case 3:
			//其他单个礼物
			yrj_img.setImageResource(R.drawable.yr_ql);
			break;
		case 4:
			//多个礼物
			yrj_img.setImageResource(R.drawable.yr_libao);
			break;

		default:
			break;
		}
		
		
		
	}
	
    /**
    * 是否显示 该礼物为开礼包类 的显示框
    */
    private void showOpenGiftTips(){
		// Asks for confirmation before opening a box; only the sure button calls callOpenGift.
		final AlertDialog localAlertDialog = new AlertDialog.Builder(
				context).create();
		localAlertDialog.show();
		Window localWindow = localAlertDialog.getWindow();
		View localView = LayoutInflater.from(context).inflate(
		
				R.layout.dialog_deletphoto, null);
		TextView textshow = (TextView) localView
				.findViewById(R.id.TextView_showText);
		textshow.setText("是否打开礼包?");
		LinearLayout queding = (LinearLayout) localView
				.findViewById(R.id.layout_sure);
		queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				localAlertDialog.dismiss();
				callOpenGift();
			}
		});
		LinearLayout close = (LinearLayout) localView
				.findViewById(R.id.layout_cancel);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				localAlertDialog.dismiss();
			}
		});
		// Not cancelable, so back and outside taps do not close it; only the two buttons do.
		localAlertDialog.setCancelable(false);
		localWindow.setContentView(localView);
		return;
	
    	
    	
    }
    /***
     * 选择是赠送礼物还是开箱子礼物 
     * @param isSend  true 为赠送  false 为开礼物
     */
    public void changeGiftTypeShow(boolean isSend){
    	// In open mode the send button reads "打开" and the count field is disabled; send mode
    	// restores both.
    	isOpenGift = !isSend;
    	if(isSend){
            send_gift.setText("赠送");	
            gift_num_edit.setEnabled(true);
    	}else{
    		send_gift.setText("打开");
    		gift_num_edit.setEnabled(false);
    	}
    }
    
    
    /**
     * 请求接口 完成打开宝箱请求
     */
    private void callOpenGift() {
		// Opens the selected box through the RPC call using the gift id under key "1001".
		Runnable opengiftrun = new Runnable() {
			@Override
			public void run() {
				try {
					String user_id = sharedPreferences.getString("id", "");
					String secret = sharedPreferences.getString("secret", "");
					String giftid = sharedPreferences.getString("1001", "");
					
				String result = Utils.addRpcEvent(RpcEvent.CallOpenGift, user_id, secret, giftid);
				JSONObject obj = new JSONObject(result);
				int s = obj.getInt("s");
				if (s == 1) {
					String info = obj.getString("data");
					Message msg = new Message();
					msg.what = M_HandlerCmd_OpenGiftSuccess;
					msg.obj =info;
					// The result dialog is posted before message 9, which reloads the backpack and
					// closes the panel.
					handler.sendMessage(msg);
					handler.sendEmptyMessage(9);
					
				}else {
					handler.sendEmptyMessage(M_HandlerCmd_OpenGiftFailed);
				}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(M_HandlerCmd_OpenGiftFailed);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(opengiftrun);
   }
    
    
    
    /**
     * 根据后台返回的消息进行提示
     */
    private void showTips(String tips){
		// Shows the server's box-opening result under a fixed congratulation title; only its
		// button closes it.
		final AlertDialog localAlertDialog = new AlertDialog.Builder(
				context).create();
		localAlertDialog.show();

		Window localWindow = localAlertDialog.getWindow();
		View localView = LayoutInflater.from(context).inflate(
				R.layout.dialog_reward, null);
		TextView textshow = (TextView) localView
				.findViewById(R.id.text_shouchongtips);
		TextView shouchongTitle = (TextView) localView
				.findViewById(R.id.shouchongTitle);
		// tips是后台返回的打开宝箱的结果
		textshow.setText(tips);
		shouchongTitle.setText("恭喜您");
		Button queding = (Button) localView
				.findViewById(R.id.bt_shouchongsussessSure);
		queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				localAlertDialog.dismiss();

			}
		});
		localAlertDialog.setCancelable(false);
		localWindow.setContentView(localView);

	}
}
