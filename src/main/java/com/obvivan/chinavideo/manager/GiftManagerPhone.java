/*
 * Runs the gift panel of the phone live room. On first show it inflates the panel from a ViewStub,
 * then loads gift categories on a thread pool and shows them as a scrolling tab bar over a
 * ViewPager of gift pages with dot indicators. Background tasks post numbered messages to the
 * handler, which makes the matching view changes on the thread that created the instance. The
 * chosen gift id, its price, the backpack flag and the bean balance are read from the "mydata"
 * SharedPreferences, and the send paths write results back there. Callers use getInstance, then
 * initGiftManager, before showgiftView; changeCanku reaches the same instance through the static
 * field.
 */
package com.obvivan.chinavideo.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.obvivan.chinavideo.LivePhoneActivity;
import com.obvivan.chinavideo.R;
import com.obvivan.chinavideo.adapter.GiftPopWindowAdapter;
import com.obvivan.chinavideo.entity.Category;
import com.obvivan.chinavideo.entity.Gift;
import com.obvivan.chinavideo.fragment.CanKuFragment;
import com.obvivan.chinavideo.fragment.GiftFragment;
import com.obvivan.chinavideo.fragment.Giftfragment_hongdou;
import com.obvivan.chinavideo.rechargecenter.RechargeActivity;
import com.obvivan.chinavideo.rpc.RpcEvent;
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
 * One instance drives both the shop pages and the backpack pages through the same ViewPager. Gs
 * holds whichever gift list is showing, and message 11 rebuilds the pages from it.
 */
@SuppressLint("ResourceAsColor")
public class GiftManagerPhone implements OnClickListener {
	private Context context;
	private String room_id, anchor_id;
	private RelativeLayout input_layout;
	private RelativeLayout gifttitle_layout;
	private View giftview; // 礼物页
	private FragmentActivity localActivity;
	private RelativeLayout gift_layout;
	private ImageView[] imageViews;
	private GiftAdapter mAdatper;
	private JSONArray giftslist;
	private List<Gift> gift_list;
	private SharedPreferences sharedPreferences;
	private String send_to_name1;
	private String send_to_id;
	private TextView send_gift_to;
	private TextView balance_text;
	/**
	 * 1 makes gonegiftview show input_layout again; 3 makes showgiftView jump to the last page
	 * when the panel is shown again.
	 */
	private int type = 1;// 显示礼物的方式
	private boolean isshowing = false;
	private List<Gift> Gs;
	/**
	 * Handler codes for the result of opening a gift pack in callOpenGift.
	 */
	private static final int M_HandlerCmd_OpenGiftSuccess = 85;
	private static final int M_HandlerCmd_OpenGiftFailed = 86;
	private Button send_gift;
	private EditText edit_shuru_num;
	public DisplayImageOptions mOptions;
	private EditText gift_num_edit;
	private List<Category> cate_list = new ArrayList<Category>();
	/**
	 * Page count computed in message 11. Both GiftAdapter.getCount and the length of the dot array
	 * come from it.
	 */
	private int viewpagersize = 0;// 页数
	private LinearLayout gitftitletext;// 分类列表
	private TextView cangku_title;
	private HorizontalScrollView scrollview;
	private String anchor_name;
	private TextView indicateTV;
	private ImageView imageView;
	private LayoutParams indicateParams;
	private ImageLoader mImageLoader = null;
	private ViewStub viewstub_gift;
	private View gift_view;
	/**
	 * Only the value 1 lets the privileged gifts 1704, 1705 and 1702 be sent; the value is also
	 * passed to Utils.send_present.
	 */
	private int is_guard = 0;
	private PopupWindow gift_pop;
	private GiftPopWindowAdapter gift_pop_adapter;
	private RelativeLayout gift_num_input_rl;
	private InputMethodManager imm;
	private TextView num_input_sure, giftnum_top;
	private RelativeLayout layout_gift_rl;
	/**
	 * Static, so it is shared by all instances. createCankuGift sets it true; a category tab click
	 * and a new panel's first pages set it false. Its value is passed to GiftAdapter each time
	 * message 11 rebuilds the pages.
	 */
	private static boolean isCangku = false;
	private static GiftManagerPhone instance;
	/**
	 * Only read by setChangelView, to colour the tab that starts out selected.
	 */
	private int columnSelectIndex = 0;// 选中的分类下标
	private int mScreenWidth = 0;
	/**
	 * One fifth of the screen width, e.g. 216 px on a 1080 px wide screen. Both the tab width and
	 * the indicator step use it.
	 */
	private int mItemWidth = 0;
	private ViewPager tabviewpager;
	private ViewPager gift_viewpager;
	private View gift_loadding_view;
	private String hearts_num;

	/**
	 * Builds the instance lazily on first call. After exit clears it, the next call returns a new
	 * instance with no views bound.
	 */
	public static GiftManagerPhone getInstance() {
		if (instance == null) {
			instance = new GiftManagerPhone();
		}
		return instance;
	}

	/**
	 * 清空实例
	 */
	public void exit() {
		instance = null;
	}

	/**
	 * Only stores room data and opens the preferences; no views are touched until showgiftView
	 * inflates the panel.
	 */
	public void initGiftManager(Context context, ViewStub viewstub_gift,
			RelativeLayout input_layout, String anchor_id, String room_id,
			String anchor_name, ViewPager tabviewpager, int is_guard) {
		this.context = context;
		this.viewstub_gift = viewstub_gift;
		this.input_layout = input_layout;
		this.anchor_id = anchor_id;
		this.room_id = room_id;
		this.anchor_name = anchor_name;
		this.is_guard = is_guard;
		this.tabviewpager = tabviewpager;
		sharedPreferences = context.getSharedPreferences("mydata",
				Context.MODE_PRIVATE);

	}

	// 显示礼物
	public void showgiftView(int showgifttype, String send_to_id,
			String send_to_name) {
		// An empty target id or name falls back to the anchor, so gifts go to the anchor by
		// default.
		if (Utils.isEmpty(send_to_id)) {
			this.send_to_id = anchor_id;
		} else {
			this.send_to_id = send_to_id;
		}
		if (Utils.isEmpty(send_to_name)) {
			this.send_to_name1 = anchor_name;
		} else {
			this.send_to_name1 = send_to_name;
		}
		this.type = showgifttype;
		this.isshowing = true;

		// The outer tab pager is reset to its first page every time the gift panel opens.
		tabviewpager.setCurrentItem(0);
		// A ViewStub can be inflated only once, so only the first show inflates it and binds
		// views; later shows just make the panel visible again.
		if (giftview == null) {
			viewstub_gift.setLayoutResource(R.layout.gift_phone_layout);
			giftview = viewstub_gift.inflate();
			findviewbyid();
		} else {
			giftview.setVisibility(View.VISIBLE);
			send_gift_to.setText(send_to_name1);
			if (type == 3) {
				// imageView holds the last dot created by initCirclePoint, so a non-null value
				// means the dots have been built at least once.
				if (imageView != null && imageViews.length > 0) {
					gift_viewpager.setCurrentItem(imageViews.length - 1);
				}
			}
		}
		showBeans();
	}

	/**
	 * Refreshes the balance first and then plays the input_exit animation. The panel is hidden
	 * only if it is visible.
	 */
	public void gonegiftview() {
		showBeans();
		this.isshowing = false;
		if (giftview != null) {
			if (giftview.getVisibility() == View.VISIBLE) {
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.input_exit);
				giftview.startAnimation(animation);
				giftview.setVisibility(View.GONE);
				if (type == 1) {
					input_layout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * context must be a FragmentActivity because of the cast. Some views come from the inflated
	 * panel and others, such as the send button and the number input rows, come from the activity
	 * layout.
	 */
	private void findviewbyid() {
		localActivity = (FragmentActivity) context;
		gift_viewpager = (ViewPager) giftview.findViewById(R.id.gift_viewpager);
		cangku_title = (TextView) giftview.findViewById(R.id.cangku_title);
		gifttitle_layout = (RelativeLayout) giftview
				.findViewById(R.id.gifttitle_linearlayout);
		scrollview = (HorizontalScrollView) giftview
				.findViewById(R.id.scrollview);
		send_gift_to = (TextView) giftview.findViewById(R.id.send_gift_to);
		gift_layout = (RelativeLayout) localActivity
				.findViewById(R.id.layout_phone_gift);
		gift_num_edit = (EditText) giftview.findViewById(R.id.gift_num_edit);
		gift_num_edit.setText("1");
		gitftitletext = (LinearLayout) giftview.findViewById(R.id.gitftitletext);
		indicateTV = (TextView) giftview.findViewById(R.id.indicateId);
		indicateParams = (LayoutParams) indicateTV.getLayoutParams();
		mScreenWidth = getWindowsWidth(localActivity);
		// For example, a screen 1080 px wide gives 216 px per tab, so five tabs fill the visible
		// width.
		mItemWidth = mScreenWidth / 5;// 一个Item宽度为屏幕的1/5
		balance_text = (TextView) giftview.findViewById(R.id.balance_text);
		gift_view = localActivity.findViewById(R.id.gift_view);
		gift_view.setOnClickListener(this);

		send_gift = (Button) localActivity.findViewById(R.id.send_gift);
		giftnum_top = (TextView) localActivity.findViewById(R.id.giftnum_top);
		giftnum_top.setOnClickListener(this);
		gift_num_input_rl = (RelativeLayout) localActivity
				.findViewById(R.id.gift_num_input_rl);
		layout_gift_rl = (RelativeLayout) localActivity
				.findViewById(R.id.layout_gift_rl);
		edit_shuru_num = (EditText) localActivity
				.findViewById(R.id.edit_shuru_num);
		num_input_sure = (TextView) localActivity
				.findViewById(R.id.num_input_sure);
		num_input_sure.setOnClickListener(this);
		send_gift.setOnClickListener(this);
		
		gift_loadding_view = localActivity.findViewById(R.id.gift_loadding_view);

		// The popup must exist before the touch listener below can show it.
		creatPopWindow();// 初始化礼物数量pop
		gift_num_edit.setCursorVisible(false);
		// TYPE_NULL keeps the soft keyboard from opening for this box. The touch listener returns
		// true and so takes every event; only ACTION_UP opens the count popup, at bottom-left
		// offset 20,80 inside gift_layout.
		gift_num_edit.setInputType(InputType.TYPE_NULL);
		gift_num_edit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					gift_pop.showAtLocation(gift_layout, Gravity.BOTTOM
							| Gravity.LEFT, 20, 80);
					break;
				}
				return true;
			}
		});
		
		// The loading view stays visible until handler message 1 or 2 hides it.
		gift_loadding_view.setVisibility(View.VISIBLE);
		Get_present_list();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gift_view:
			gonegiftview();
			LivePhoneActivity.showOptAndMessage();
			break;
		case R.id.send_gift:// 发送礼物
			// Empty or non-integer strings leave user_beans null, which means canBuy stays false,
			// or leave the count or price at 0.
			String beans = sharedPreferences.getString("beans", "");
			String price = sharedPreferences.getString("giftprice", "");
			String num = gift_num_edit.getText().toString();// 禮物數量
			BigDecimal user_beans = null;
			int giftnum = 0;
			int giftprice = 0;
			if (!Utils.isEmpty(beans) && Utils.isInteger(beans)) {
				user_beans = ConsumpUtil.parseBigDecimal(beans);
			}
			if (!Utils.isEmpty(num) && Utils.isInteger(num)) {
				giftnum = Integer.parseInt(num);
			}
			if (!Utils.isEmpty(price) && Utils.isInteger(price)) {
				giftprice = Integer.parseInt(price);
			}
			// The 1L turns the product into a long before multiplying. For example, 9999 gifts at
			// price 500 give 4999500, and a balance of "480" with 10 gifts at 50 gives 480 < 500,
			// so canBuy is false.
			BigDecimal gift_beans = ConsumpUtil.parseBigDecimal(String.valueOf(1L * giftnum * giftprice));
			boolean canBuy = false;
			if (user_beans != null && user_beans.compareTo(gift_beans) >= 0) {
				canBuy = true;
			}
			// Key "1001" holds the selected gift id and key "0" the backpack flag. An empty flag
			// or any value other than "1" means the gift is paid for with beans.
			String id = sharedPreferences.getString("1001", "");
			String is_fromback = sharedPreferences.getString("0", "");// 是否是从背包发送的礼物
			if (Utils.isEmpty(is_fromback)) {
				// Gift id 100000 goes to SendHearts with no bean check. The three privileged ids
				// need is_guard 1 before the balance is checked.
				if ("100000".equals(id)) {
					SendHearts(gift_num_edit.getText().toString(), "0");
				} else if ("1704".equals(id) || "1705".equals(id)
						|| "1702".equals(id)) {// 特权礼物，必须是守护
					if (is_guard == 1) {
						if (canBuy) {
							SendGift("0");
						} else {
							Utils.Moneynotenough(context, "余额不足！", room_id);
						}
					} else {
						tequanliwu("您不是守护，不能赠专属礼物！");
					}
				} else {
					if (canBuy) {
						SendGift("0");
					} else {
						Utils.Moneynotenough(context, "余额不足！", room_id);
					}
				}
			} else {
				// Backpack sends skip the balance check. Id 700042 asks to open the gift pack
				// instead of sending it.
				if ("1".equals(is_fromback)) {// 从背包发送
					if ("100000".equals(id)) {
						SendHearts(gift_num_edit.getText().toString(), "1");
					} else if ("700042".equals(id)) {
						showOpenGiftTips();
					} else {
						SendGift("1");
					}
				} else {
					if ("100000".equals(id)) {
						SendHearts(gift_num_edit.getText().toString(), "0");
					} else if ("1704".equals(id) || "1705".equals(id)
							|| "1702".equals(id)) {// 特权礼物，必须是守护
						if (is_guard == 1) {
							if (canBuy) {
								SendGift("0");
							} else {
								Utils.Moneynotenough(context, "余额不足！", room_id);
							}
						} else {
							tequanliwu("您不是守护，不能赠专属礼物！");
						}
					} else {
						if (canBuy) {
							SendGift("0");
						} else {
							Utils.Moneynotenough(context, "余额不足！", room_id);
						}
					}
				}
			}

			break;
		// Goes back from the custom number row to the gift row and hides the keyboard if it is
		// showing.
		case R.id.giftnum_top:// 显示礼物数目
			layout_gift_rl.setVisibility(View.VISIBLE);
			gift_num_input_rl.setVisibility(View.GONE);
			if (Utils.getinputisshow(context, edit_shuru_num)) {
				Utils.hintKbTwo(context);
			}
			break;
		// An empty entry is rejected, more than five characters counts as too large (so at most
		// 99999), and a parsed value below 1 is rejected. For example, "0" fails and "12" is
		// copied into the count box.
		case R.id.num_input_sure:// 确定输入的数目
			if (Utils.isEmpty(edit_shuru_num.getText().toString())) {
				Utils.showToast(context, "请输入数目");
			} else {
				if (edit_shuru_num.getText().toString().length() > 5) {
					Utils.showToast(context, "数目过大");
				} else if (Integer.parseInt(edit_shuru_num.getText().toString()) < 1) {
					Utils.showToast(context, "您输入的数目不合理");
				} else {
					gift_num_edit.setText(edit_shuru_num.getText().toString());
					layout_gift_rl.setVisibility(View.VISIBLE);
					gift_num_input_rl.setVisibility(View.GONE);
					if (Utils.getinputisshow(context, edit_shuru_num)) {
						Utils.hintKbTwo(context);
					}
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the instance. All
	 * background results come through here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Posted after a successful backpack send, backpack hearts send or pack opening, so
			// the backpack list reloads.
			case 9:// 刷新我的背包礼物
				createCankuGift();
				break;
			case 1: // 获取礼物
				gift_loadding_view.setVisibility(View.GONE);
				initgiftviewpager();
				break;
			// On a load failure the category bar and pages are hidden and the balance stays
			// visible. Here the recharge button opens GuardActivity rather than the recharge
			// screen.
			case 2:// 获取礼物异常
				LivePhoneActivity.showOptAndMessage();
				gift_loadding_view.setVisibility(View.GONE);
				gifttitle_layout.setVisibility(View.GONE);
				gift_viewpager.setVisibility(View.GONE);
				showBeans();
				giftview.findViewById(R.id.recharge_btn).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 跳转守护
								Intent in = new Intent(localActivity,
										GuardActivity.class);
								in.putExtra("room_id", room_id);
								in.putExtra("anchor_id", anchor_id);
								localActivity.startActivity(in);
							}
						});

				break;
			// arg1 is the tapped tab index and sets the indicator's left margin.
			case 13:
				initStartAnimation(msg.arg1);
				break;
			case 4:// 发送礼物失败
				Log.i("lvjian", "---------发送礼物失败了--------");
				String data = (String) msg.obj;
				if (data != null && !data.equals("")) {
					Utils.showToast(context, data);
				} else {
					Utils.showToast(context, "赠送失败！");
				}
				break;
			// Keeps the returned hearts count and passes it to the hearts fragment through its
			// static method.
			case 7:// 发送红豆成功
				String hearts = (String) msg.obj;
				hearts_num = hearts;
				Giftfragment_hongdou.rushadapter(hearts);
				break;
			case 8:// 发送红豆失败
				String msgstring = (String) msg.obj;
				Utils.showToast(context, msgstring);
				break;
			// Posted after a bean purchase has committed its preferences, so showBeans reads the
			// new balance. It also builds image options with a stub icon and initialises
			// ImageLoader with the default configuration.
			case 10:// 发送礼物之后 更新gift底部显示
				showBeans();
				mOptions = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.icon_liwu_on)
						.cacheInMemory().cacheOnDisc().build();
				mImageLoader = ImageLoader.getInstance();
				mImageLoader.init(ImageLoaderConfiguration
						.createDefault(context));
				break;
			case 11:// 适配viewpager
				// A loaded backpack comes in msg.obj and is shown only while the backpack is still
				// chosen; a category tab tapped meanwhile keeps its own gifts.
				if (msg.obj != null) {
					if (!isCangku) {
						break;
					}
					Gs = (List<Gift>) msg.obj;
				}
				// Ceiling of size / 8: 17 gifts give 17 / 8 + 1 = 3 pages, 16 give 2, and 0 gives
				// 0.
				viewpagersize = Gs.size() % 8 == 0 ? Gs.size() / 8 : (Gs.size()
						/ 8 + 1);
				initCirclePoint();
				if (mAdatper != null) {
					mAdatper = null;
				}
				// A new adapter is built on every rebuild with the current isCangku, which chooses
				// backpack or shop fragments for each page.
				mAdatper = new GiftAdapter(localActivity
						.getSupportFragmentManager(), Gs, isCangku);
				gift_viewpager.setAdapter(mAdatper);
				// The listener is replaced on each rebuild. It paints the selected page's dot red
				// and every other dot white.
				gift_viewpager.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						if (imageViews.length == 1) {
							imageViews[0]
									.setBackgroundResource(R.drawable.dot_red);
						} else if (imageViews.length >= position) {
							for (int i = 0; i < imageViews.length; i++) {
								imageViews[position]
										.setBackgroundResource(R.drawable.dot_red);

								if (position != i) {
									imageViews[i]
											.setBackgroundResource(R.drawable.dot_white);
								}
							}
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
				break;
			case M_HandlerCmd_OpenGiftSuccess:// 打开礼包成功
				// msg.obj is the server's data text for the opened pack.
				String tips = msg.obj.toString();
				showTips(tips);
				break;
			case M_HandlerCmd_OpenGiftFailed:// 打开礼包失败
				Utils.showToast(context, "打开礼包失败");
				break;
			// Messages 20 to 24 come from SendGift's reward parsing; the second argument picks the
			// dialog picture.
			case 20:// 获得宝箱钥匙
				yurenjiezhongjiang(msg.obj.toString(), 0);
				break;
			case 21:// 获得徽章
				yurenjiezhongjiang(msg.obj.toString(), 1);
				break;
			case 22:// 获得老爷车座驾
				yurenjiezhongjiang(msg.obj.toString(), 2);
				break;
			case 23:// 获得其他单个礼物
				yurenjiezhongjiang(msg.obj.toString(), 3);
				break;
			case 24:// 获得多个礼物
				yurenjiezhongjiang(msg.obj.toString(), 4);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called once per instance, from findviewbyid, so cate_list is added to without being cleared.
	 * The whole data array is kept in giftslist because each category's "gifts" array is parsed
	 * later by getCategoryGiftList.
	 */
	private void Get_present_list() {
		gift_list = new ArrayList<Gift>();
		Runnable getpresentlistrun = new Runnable() {
			public void run() {
				try {
					String result = Utils.get_present_list(sharedPreferences
							.getString("id", ""), sharedPreferences
							.getString("secret", ""));
					JSONObject obj = new JSONObject(result);
					int state = obj.getInt("s");
					// Only s == 1 counts as success. Any other state, or a JSONException while
					// parsing, posts message 2.
					if (state == 1) {
						giftslist = obj.getJSONArray("data");
						for (int i = 0; i < giftslist.length(); i++) {
							JSONObject catehoryObj = (JSONObject) giftslist
									.get(i);
							Category category = new Category();
							category.setId(catehoryObj.getString("id"));
							category.setName(catehoryObj.getString("name"));
							category.setSort_index(catehoryObj
									.getString("sort_index"));
							cate_list.add(category);
						}
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);// 获取礼物异常
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(2);// 获取礼物异常
					e.printStackTrace();
					Log.i("lvjian", "----------------获取礼物异常----------------");
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(getpresentlistrun);

	}

	/**
	 * Builds the count popup with twelve entries whose positions map to counts in onItemClick,
	 * e.g. "V型" at position 4 sets 50 and "一生一世" at 8 sets 1314. Position 0 opens the custom
	 * number row.
	 */
	private void creatPopWindow() {// 初始化礼物数量popwindow
		View v = LayoutInflater.from(context).inflate(
				R.layout.gift_num_popwindow, null);
		ListView gift_num_listView = (ListView) v.findViewById(R.id.gift_num_listView);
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
		gift_num_listView.setAdapter(gift_pop_adapter);
		gift_num_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				case 0:
					// The keyboard is toggled up only when it is not shown for the number box yet.
					boolean inputShown = Utils.getinputisshow(context, edit_shuru_num);
					imm = (InputMethodManager) localActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					edit_shuru_num.setInputType(InputType.TYPE_CLASS_NUMBER);
					edit_shuru_num.setCursorVisible(true);
					edit_shuru_num.requestFocus();
					if (!inputShown) {
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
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
				// Every choice, including the custom entry, closes the popup.
				gift_pop.dismiss();
			}
		});
		// The popup is focusable so it takes touches and closes on an outside touch.
		gift_pop = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		gift_pop.setOutsideTouchable(true);
		gift_pop.setTouchable(true);
		gift_pop.setFocusable(true);
		// A background drawable is set so outside touches can dismiss the popup. A transparent colour
		// keeps that background invisible.
		gift_pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}

	// 发送礼物
	private void SendGift(final String from_backpack) {
		Runnable sendgiftrun = new Runnable() {
			public void run() {
				try {
					String user_id = sharedPreferences.getString("id", "");
					String secret = sharedPreferences.getString("secret", "");
					String gift_id = sharedPreferences.getString("1001", "");
					String giftnum = gift_num_edit.getText().toString();
					String gift_price = sharedPreferences.getString(
							"giftprice", "");
					String icon = sharedPreferences.getString("gifticon", "");
					String result = Utils.send_present(user_id, secret,
							send_to_id, gift_id, giftnum, room_id,
							from_backpack, is_guard);
					Log.i("lvjian", "gift=======发送礼物结果====>" + result);
					JSONObject obj = new JSONObject(result);
					int s = obj.getInt("s");// 状态
					// On success the new bean balance goes into the editor at once. The reward
					// fields then decide which reward dialogs to post.
					if (s == 1) {
						if ("1".equals(from_backpack)) {
							handler.sendEmptyMessage(9);
						} else {
							handler.sendEmptyMessage(3);
						}
						JSONObject data = obj.getJSONObject("data");
						String beans = data.getString("beans");
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("beans", beans);
						
						// If aprilfool_info or its arrays are missing, a JSONException ends the
						// run before either commit, so the new balance is not stored.
						JSONObject aprilfool_info = data
								.getJSONObject("aprilfool_info");
						JSONArray sgift = aprilfool_info.getJSONArray("sgift");
						// A single reward picks message 21, 22 or 23 by its name. Several rewards
						// are joined with a leading comma, e.g. names A and B give "获得,A,B" under
						// message 24.
						if (sgift.length() > 0) {
							if (sgift.length() == 1) {
								JSONObject one = sgift.getJSONObject(0);
								String name = one.getString("name");
								if ("大智若愚(徽章)".equals(name)) {
									Message m1 = new Message();
									m1.what = 21;
									m1.obj = "获得" + name;
									handler.sendMessage(m1);
								} else if ("老爷车座驾（3天）".equals(name)) {
									Message m2 = new Message();
									m2.what = 22;
									m2.obj = "获得" + name;
									handler.sendMessage(m2);
								} else {
									Message m3 = new Message();
									m3.what = 23;
									m3.obj = "获得" + name;
									handler.sendMessage(m3);
								}
							} else {
								String name_total = "";
								for (int i = 0; i < sgift.length(); i++) {
									JSONObject one1 = sgift.getJSONObject(i);
									String name1 = one1.getString("name");
									name_total += "," + name1;
								}
								Message m4 = new Message();
								m4.what = 24;
								m4.obj = "获得" + name_total;
								handler.sendMessage(m4);
							}
						}
						JSONArray draw = aprilfool_info.getJSONArray("draw");
						// Only the first draw entry is read, and its num goes into the key
						// message, e.g. num 2 gives "获得宝箱钥匙 X 2".
						if (draw.length() > 0) {
							JSONObject yaoshi = draw.getJSONObject(0);
							int num = yaoshi.getInt("num");
							Message m5 = new Message();
							m5.what = 20;
							m5.obj = "获得宝箱钥匙 X " + num;
							handler.sendMessage(m5);
						}
						
						// Only bean sends that have a count, price and id record the last gift
						// under keys "100001", "giftnum", "price" and "fast_gift_icon".
						if ("1".equals(from_backpack) || Utils.isEmpty(giftnum)
								|| Utils.isEmpty(gift_price)
								|| Utils.isEmpty(gift_id)) {

						} else {
							editor.putString("100001", gift_id);
							editor.putString("giftnum", giftnum);
							editor.putString("price", gift_price);
							editor.putString("fast_gift_icon", icon);
							// Committed before message 10 shows the new balance.
							editor.commit();
							handler.sendEmptyMessage(10);
						}
						// Writes the beans when no last-gift record was committed above.
						editor.commit();
					} else {
						// On failure the server's data string is shown by message 4, which falls
						// back to a generic text when that string is empty.
						Message msg = new Message();
						msg.what = 4;
						msg.obj = obj.getString("data");
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("lvjian",
							"---------------------------发送礼物异常--------------------------");
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(sendgiftrun);

	}

	// 适配gift_viewpager
	private void initgiftviewpager() {
		setChangelView();// 初始化顶部栏
		initIndicator();
		showBeans();
		giftview.findViewById(R.id.recharge_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转充值
						Intent in = new Intent(localActivity,
								RechargeActivity.class);
						in.putExtra("room_id", room_id);
						in.putExtra("anchor_id", anchor_id);
						localActivity.startActivity(in);
					}

				});
		giftview.setVisibility(View.VISIBLE);
		cangku_title.setOnClickListener(new OnClickListener() {// 进入我的背包

					@Override
					public void onClick(View v) {
						createCankuGift();
					}
				});
		isCangku = false;// 新面板从第一个分类开始
		handler.sendEmptyMessage(11);
	}

	// 初始化游标
	private void initIndicator() {
		selectMode(0);
		indicateParams.width = mItemWidth;
		indicateParams.setMargins(0, 0, 0, 0);
		indicateTV.setLayoutParams(indicateParams);
	}

	// 设置标题栏的数据
	private void setChangelView() {
		gitftitletext.removeAllViews();
		int count = cate_list.size();
		for (int i = 0; i < count; i++) {
			LayoutParams params = new LayoutParams(mItemWidth,
					LayoutParams.WRAP_CONTENT);
			TextView localTextView = new TextView(localActivity);
			localTextView
					.setTextAppearance(localActivity,
							R.style.top_category_scroll_view_item_text);
			localTextView.setGravity(Gravity.CENTER);
			localTextView.setText(cate_list.get(i).getName());
			// All tabs start in the transparent colour, and only columnSelectIndex gets the
			// highlight. selectMode(0) from initIndicator then recolours every tab.
			localTextView.setTextColor(localActivity.getResources()
					.getColorStateList(R.color.transparent));
			if (columnSelectIndex == i) {
				localTextView.setTextColor(localActivity.getResources()
						.getColorStateList(R.color.gifttitle));
			}
			gitftitletext.addView(localTextView, i, params);
		}
		LayoutParams columuParams = (LayoutParams) gitftitletext
				.getLayoutParams();
		columuParams.width = mItemWidth * count;
		gitftitletext.setLayoutParams(columuParams);
		setModelClick();
		getCategoryGiftList(0);// 设置初始礼物数据

	}

	// 設置點選事件
	private void setModelClick() {
		for (int i = 0; i < gitftitletext.getChildCount(); i++) {
			TextView textView = (TextView) gitftitletext.getChildAt(i);
			textView.setTag(i);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					Message msg = Message.obtain();
					msg.what = 13;
					msg.arg1 = index;
					handler.sendMessage(msg);
					// The backpack flag is cleared before the category is loaded and message 11 is
					// posted, so the rebuilt pages use shop fragments and a backpack list that
					// arrives later is dropped.
					isCangku = false;
					selectMode(index);
					indicateTV.setBackgroundColor(localActivity.getResources()
							.getColor(R.color.gitf_btn));
					cangku_title.setTextColor(localActivity.getResources()
							.getColor(R.color.gray8c));
					getCategoryGiftList(index);
					handler.sendEmptyMessage(11);

				}
			});
		}

	}

	/**
	 * Moves the indicator by whole tab widths, e.g. tab 3 with 216 px tabs gets a left margin of
	 * 648.
	 */
	private void initStartAnimation(int position) {
		indicateParams.setMargins(indicateParams.width * position, 0, 0, 0);
		indicateTV.setLayoutParams(indicateParams);
	}

	/**
	 * Greys every tab and highlights the one at index; -1 highlights none, which createCankuGift
	 * uses. It then scrolls so the chosen tab is centred: left 648, right 864 on a 1080 px screen
	 * gives 648 - 540 + 108 = 216.
	 */
	protected void selectMode(int index) {
		for (int i = 0; i < gitftitletext.getChildCount(); i++) {
			TextView textView = (TextView) gitftitletext.getChildAt(i);
			textView.setTextColor(localActivity.getResources().getColor(
					R.color.gray8c));
			if (i == index) {
				TextView selTextView = textView;
				selTextView.setTextColor(localActivity.getResources().getColor(
						R.color.gitf_btn));
				int left = selTextView.getLeft();
				int right = selTextView.getRight();
				DisplayMetrics metrics = localActivity.getResources()
						.getDisplayMetrics();
				int sw = metrics.widthPixels;
				scrollview.scrollTo(left - sw / 2 + (right - left) / 2, 0);
			}
		}

	}

	/**
	 * Full width of the default display in pixels, used to size the tabs.
	 */
	public static final int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	// 進入我的背包
	public void createCankuGift() {
		cangku_title.setTextColor(localActivity.getResources().getColor(
				R.color.gitf_btn));
		isCangku = true;
		selectMode(-1);
		indicateTV.setBackgroundColor(localActivity.getResources().getColor(
				R.color.transparent));
		// Gs is replaced by an empty list until the async load hands over the backpack. The message
		// 11 sent here shows 0 pages; getcankugift sends another with the backpack once loading
		// finishes.
		Gs = null;
		Gs = new ArrayList<Gift>();
		getcankugift();
		handler.sendEmptyMessage(11);

	}

	/**
	 * Uses views bound in findviewbyid and refreshes the balance from the stored "beans" string.
	 */
	private void showBeans() {
		String beans = sharedPreferences.getString("beans", "");
		balance_text.setText(beans);
		send_gift_to.setText(send_to_name1);
	}

	// 获取每个分类的礼物信息
	private void getCategoryGiftList(int index) {
		Gs = new ArrayList<Gift>();
		try {
			JSONArray giftList = giftslist.getJSONObject(index).getJSONArray(
					"gifts");
			for (int i = 0; i < giftList.length(); i++) {
				Gift giftitem = new Gift();
				Gson gson = new Gson();

				giftitem = gson.fromJson(giftList.get(i).toString(),
						Gift.class);
				JSONObject json = new JSONObject(giftList.get(i).toString());

				Gs.add(giftitem);

			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 添加多个小点
	private void initCirclePoint() {
		ViewGroup group = (ViewGroup) giftview.findViewById(R.id.viewGroup);
		group.removeAllViews();
		imageViews = new ImageView[viewpagersize];
		for (int i = 0; i < viewpagersize; i++) {
			imageView = new ImageView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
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
	 * Hearts always go to anchor_id, not to send_to_id. A successful backpack send posts 9 to
	 * reload the backpack; a successful bean send posts the new hearts count as message 7.
	 */
	private void SendHearts(final String num, final String from_backpack) {
		Runnable sendheartrun = new Runnable() {
			public void run() {
				try {
					String result = Utils
							.send_hearts(
									sharedPreferences.getString("id", ""),
									sharedPreferences.getString("secret", ""),
									anchor_id, room_id, from_backpack, num);
					JSONObject obj = new JSONObject(result);

					if (obj.getInt("s") == 1) {
						if ("1".equals(from_backpack)) {
							handler.sendEmptyMessage(9);// 刷新背包
						} else {
							JSONObject data = obj.getJSONObject("data");
							String hearts = data.getString("hearts");
							Message msg = new Message();
							msg.obj = hearts;
							msg.what = 7;
							handler.sendMessage(msg);
						}
					} else {
						// The failure text comes from "msg" when present, otherwise from "data",
						// and is shown by message 8.
						String message = "";
						if (obj.has("msg")) {
							message = obj.getString("msg");
						} else {
							message = obj.getString("data");
						}
						Message msg = new Message();
						msg.what = 8;
						msg.obj = message;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(sendheartrun);
	}

	// 获取背包礼物
	private void getcankugift() {
		Runnable getcankurun = new Runnable() {
			public void run() {
				try {
					String user_id = sharedPreferences.getString("id", "");
					String secret = sharedPreferences.getString("secret", "");
					String result = Utils.get_canku_list(user_id, secret);
					JSONObject obj = new JSONObject(result);
					if (obj.getInt("s") == 1) {
						JSONArray ja = obj.getJSONArray("data");
						List<Gift> cangku = new ArrayList<Gift>();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject j = ja.getJSONObject(i);
							Gift gift = new Gift();
							gift.setIcon(j.getString("icon"));
							gift.setPrice(j.getString("num"));
							gift.setName(j.getString("name"));
							gift.setId(j.getString("gift_id"));
							cangku.add(gift);
						}
						handler.sendMessage(handler.obtainMessage(11, cangku));
					} else {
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
	 * The page count comes from the outer viewpagersize rather than from list, so message 11 must
	 * set it before building this adapter.
	 */
	class GiftAdapter extends FragmentStatePagerAdapter {
		private FragmentManager fm;
		private List<Gift> list;
		private boolean isCangku;

		public GiftAdapter(FragmentManager fm, List<Gift> list, boolean isCangku) {
			super(fm);
			this.fm = fm;
			this.list = list;
			this.isCangku = isCangku;
		}

		@Override
		public Fragment getItem(int position) {
			return isCangku ? CanKuFragment.getIntance(context, list, position, 2)
					: GiftFragment.getIntance(context, list, position);
		}

		@Override
		public int getCount() {
			return viewpagersize;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page whenever the data set
			// changes.
			return POSITION_NONE;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Swaps the list and mode in place and refreshes, without building a new adapter.
		 */
		public void setAdapter(FragmentManager fm, List<Gift> list,
				boolean isCangku) {
			this.fm = fm;
			this.list = list;
			this.isCangku = isCangku;
			notifyDataSetChanged();
		}
	}

	public boolean getshowing() {
		return isshowing;
	}

	/**
	 * 背包Fragment回调方法
	 * 
	 * @param list
	 */
	public static void changeCanku(List<Gift> list) {
		instance.Gs = list;
		instance.handler.sendEmptyMessage(11);
	}

	/**
	 * Shows a dialog with the given text whose confirm button cancels it. The dialog is shown
	 * before its content is set so its window exists.
	 */
	private void tequanliwu(String text) {
		final Dialog dialog_re = new AlertDialog.Builder(context).create();
		dialog_re.show();
		Window localWindow = dialog_re.getWindow();
		localWindow.setContentView(LayoutInflater.from(context).inflate(
				R.layout.repeatlogin_dialog, null));
		Button releat_login_queding = (Button) localWindow
				.findViewById(R.id.releat_login_queding);
		TextView moneynotenoth_title = (TextView) localWindow
				.findViewById(R.id.moneynotenoth_title);
		moneynotenoth_title.setText(text);
		releat_login_queding.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog_re.cancel();
			}
		});
	}

	/**
	 * rewardType picks the picture: 0 key, 1 badge, 2 car, 3 other single gift, 4 several gifts.
	 */
	private void yurenjiezhongjiang(String text, int rewardType) {
		// The dialog is shown first so getWindow has a window to take the yurenjie_dialog layout.
		// The close icon cancels it.
		final Dialog dialog_re1 = new AlertDialog.Builder(context).create();
		dialog_re1.show();
		Window localWindow = dialog_re1.getWindow();
		localWindow.setContentView(LayoutInflater.from(context).inflate(
				R.layout.yurenjie_dialog, null));
		ImageView yrj_close = (ImageView) localWindow
				.findViewById(R.id.yrj_close);// 关掉

		TextView yrj_content = (TextView) localWindow
				.findViewById(R.id.yrj_content);
		ImageView yrj_img = (ImageView) localWindow.findViewById(R.id.yrj_img);
		yrj_content.setText(text);
		yrj_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog_re1.cancel();
			}
		});
		switch (rewardType) {
		case 0:
			yrj_img.setImageResource(R.drawable.yr_yaoshi);
			break;
		case 1:
			yrj_img.setImageResource(R.drawable.yr_huizhang);
			break;
		case 2:
			yrj_img.setImageResource(R.drawable.yr_lyc);
			break;
		case 3:
			yrj_img.setImageResource(R.drawable.yr_ql);
			break;
		case 4:
			yrj_img.setImageResource(R.drawable.yr_libao);
			break;
		default:
			break;
		}

	}

	/**
	 * setCancelable(false) means only the two buttons close this dialog; confirming starts
	 * callOpenGift.
	 */
	private void showOpenGiftTips() {
		// 实例化dialog
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// 显示dialog
		dialog.show();
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_deletphoto, null);
		TextView text_show = (TextView) view
				.findViewById(R.id.TextView_showText);
		text_show.setText("是否打开礼包?");
		LinearLayout queding = (LinearLayout) view
				.findViewById(R.id.layout_sure);
		queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callOpenGift();
			}
		});
		LinearLayout close = (LinearLayout) view
				.findViewById(R.id.layout_cancel); // 关掉
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		window.setContentView(view);

	}
	
	/**
	 * Set to the opposite of isSend by changeGiftTypeShow.
	 */
	boolean isOpenGift;
	
	/**
	 * Switches the send button between sending and opening, and locks the count box while opening.
	 */
	public void changeGiftTypeShow(boolean isSend){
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
	 * 打开礼包
	 */
	private void callOpenGift(){
		
		Runnable opengiftrun = new Runnable() {
			public void run() {
				try {
					String user_id = sharedPreferences.getString("id", "");
					String secret = sharedPreferences.getString("secret", "");
					String giftid = sharedPreferences.getString("1001", "");
					
					String result = Utils.addRpcEvent(RpcEvent.CallOpenGift ,user_id ,secret ,giftid);
					JSONObject obj = new JSONObject(result);
					int s = obj.getInt("s");// 状态
					if (s == 1) {
						String info = obj.getString("data");
						Message msg = new Message();
						msg.what = M_HandlerCmd_OpenGiftSuccess;
						msg.obj = info;
						handler.sendMessage(msg);
						handler.sendEmptyMessage(9);// 刷新背包
					} else {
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
	 * Shows the reward text under a fixed title; only the confirm button closes this dialog
	 * because it cannot be cancelled.
	 */
	private void showTips(String tips) {
		// 实例化dialog
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// 显示dialog
		dialog.show();
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(context)
				.inflate(R.layout.dialog_reward, null);
		TextView textshow = (TextView) view.findViewById(R.id.text_shouchongtips);
		TextView shouchongTitle = (TextView) view.findViewById(R.id.shouchongTitle);
		textshow.setText(tips);
		shouchongTitle.setText("恭喜您");
		Button queding = (Button) view.findViewById(R.id.bt_shouchongsussessSure);
		queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.setCancelable(false);
		window.setContentView(view);

	}

}
