/*
 * Runs the app's home screen: in portrait a note list with a sliding menu, a scrolling label bar
 * and a floating quick-create button, and in landscape only a ScheduleView2 that is refreshed on
 * resume. Notes are read from the local unfinish table into two lists, not done and done, which
 * initDatas wraps in a PinnedAdapter for the pinned-header list. Pull to refresh posts every local
 * label name to the server, then fetches the server's labels, then either calls UpAndDown.updata
 * or pulls changed notes in getnotes, downloading each note's images before its row is written.
 * The shared fields last_select_label, is_qingzhong, is_huanji and showLockData decide which query
 * every reload runs. The handler brings timer and network results back onto the UI thread.
 */
package com.galvibex.my_note;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.maxwin.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.galvibex.BookMarkModel;
import com.galvibex.MyCookieStore;
import com.galvibex.UpAndDown;
import com.galvibex.adapter.PinnedAdapter;
import com.galvibex.bean.Label;
import com.galvibex.bean.UnFinishBean;
import com.galvibex.bean.UserInfo;
import com.galvibex.service.ClockService;
import com.galvibex.utils.AppTextUtil;
import com.galvibex.utils.Constant;
import com.galvibex.utils.DBUtils;
import com.galvibex.utils.LableUtils;
import com.galvibex.utils.LoginUtils;
import com.galvibex.utils.SDCardUtils;
import com.galvibex.utils.SYNCUtils;
import com.galvibex.utils.SpUtils;
import com.galvibex.utils.UpdateManager;
import com.galvibex.utils.ZQDUtils;
import com.galvibex.view.BounceHorizontalScrollView;
import com.galvibex.view.DraggableGridView;
import com.galvibex.view.InterceptLinearLayout;
import com.galvibex.view.PinnedHeaderListView;
import com.galvibex.view.ScheduleView2;
import com.galvibex.view.SlidingMenu;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements OnClickListener {
	private SlidingMenu slidingMenu;

	/**
	 * Bottom bar entries: relative_0 opens Schedule2Activity, label_edit opens the text editor,
	 * label_voice opens the voice editor, and label_image and label_record do not create anything;
	 * onClick routes them to qzFlag and hjFlag to toggle the two sort modes.
	 */
	private LinearLayout content_bottom_relative_0,label_edit, label_image, label_voice, label_record;// 底部计划图片和编辑、图片、录音、语音

	private ImageView content_bottom_image_1;
	private ImageView opGuide;					// 引导图片
	private ImageView opGuide_land;
	private BounceHorizontalScrollView hs;
	private LinearLayout hs_linear;

	// 标签栏
	private FrameLayout content_sort_linear;
	// 隐藏和显示的顶部
	private LinearLayout head_linear;

	// 中间有下拉菜单图片的布局和文本
	private LinearLayout head_middle_layout;
	private ImageView head_middle_imageView;
	private TextView head_middle;
	// 搜索控件
	private TextView head_search;
	// 显示菜单控件
	private TextView head_toggle;
	private TextView login;
	// 用户名控件
	private TextView userName;
	// 换肤菜单控件
	private RelativeLayout menu_setting_up_relative;

	private LinearLayout layout_color;
	// 同步菜单控件
	private RelativeLayout menu_synchronous_linear;
	private ImageView menu_synchronous_right;
	// 帮助菜单控件
	private RelativeLayout menu_help_linear;
	// 论坛菜单控件
	private RelativeLayout luntan_linear;// 论坛
	private RelativeLayout tongbu_linear;// 悬浮按钮
	private RelativeLayout about_linear;// 关于
	private ImageView menu_xuanfu;

	private ImageView bg_01, bg_02, bg_03, bg_04, bg_05, bg_06, bg_07, bg_08,
			bg_09, bg_10;
	private ImageView[] bgImages;
	private String title_bg;

	private TextView qzTv, hjTv;

	/**
	 * Tracks whether the label bar is slid into view; showHS and hidHS keep it in step, and the
	 * fold arrow's click reads it to pick which of the two to run.
	 */
	private boolean isLabelBarShown = true;
	/**
	 * Only one of is_qingzhong and is_huanji is true at a time, because qzFlag always clears
	 * is_huanji and hjFlag always clears is_qingzhong. Together they choose the ORDER BY used by
	 * getDataByFilter and onRumeData.
	 */
	private boolean is_qingzhong = false; // 是否按轻重排序
	private boolean is_huanji = false; // 是否按缓急排序

	private ImageView sortImage;

	private Drawable qz_drawalbe_gray, qz_drawalbe_black; // 灰度 黑色
	private Drawable hj_drawable_gray, hj_drawable_black; // 灰度 黑色

	private Drawable background_normal, background_selected;

	private DisplayMetrics outMetrics;

	private PinnedHeaderListView pinnedHeaderListView;
	private PinnedAdapter pinnedAdapter;

	/**
	 * Holds exactly two sections, unFinsihDatas first and finishDatas second, the same list
	 * objects that the query methods clear and refill, so initDatas only has to re-add them.
	 */
	private List<List<UnFinishBean>> datas;
	private List<UnFinishBean> unFinsihDatas, finishDatas;

	private DBUtils dbUtils;

	protected Dialog loadingDialog;// 加载中

	private RelativeLayout xuanfu_layout; // 悬浮按钮的布局
	private ImageView xuanfu_small; // 小球
	private RelativeLayout xuanfu_big; // 悬浮按钮图片
	private TextView xuanfu_edit, xuanfu_image, xuanfu_record, xuanfu_voice,
			xuanfu_schedule;// 悬浮按钮上面的文本框

	private DraggableGridView draggableGridView; // 拖动移动标签控件的gridView
	private Button moveLabelYesBtn; // 标签移动后的确定按钮
	private RelativeLayout moveLabelLayout; // 标签移动控件的布局

	private HttpUtils httpUtils; // 获取网络资源的工具类

	private FinishReceiver receiver; // 刷新MainActivity里面listView
	private AlermReceiver alermReceiver; // 闹钟的接收者
	/**
	 * Read once in onCreate and used again in onDestroy, because only the portrait branch
	 * registers the receivers; landscape must not unregister them.
	 */
	private int orientation; // 创建时的横竖屏，注册的接收者等随之而定

	private SpUtils spUtils; // 配置文件工具类
	private UpdateManager updateManager; // 版本更新工具类

	/**
	 * Starts on the all label. Besides a label name it can hold "今日", whose queries match the all
	 * label but keep only rows whose time contains today's date.
	 */
	private String last_select_label = "所有"; // 最后一次选择的标签
	private final String ALL_LABEL = "所有"; // 所有的常量
	private SharedPreferences sp; // 手机上配置的文件
	private Editor editor; // 编辑的配置文件
	/**
	 * Parallel to bgImages and selectedBgDrawables: index i of each array belongs to the same skin
	 * button, which setTitleBGSelected relies on when it swaps images by position.
	 */
	private int[] bgDrawables = { R.drawable.left_btn_01, R.drawable.left_btn_02,
			R.drawable.left_btn_03, R.drawable.left_btn_04, R.drawable.left_btn_05,
			R.drawable.left_btn_06, R.drawable.left_btn_07, R.drawable.left_btn_08,
			R.drawable.left_btn_09, R.drawable.left_btn_010 };
	private int[] selectedBgDrawables = { R.drawable.left_btn_select_01,
			R.drawable.left_btn_select_02, R.drawable.left_btn_select_03,
			R.drawable.left_btn_select_04, R.drawable.left_btn_select_05,
			R.drawable.left_btn_select_06, R.drawable.left_btn_select_07,
			R.drawable.left_btn_select_08, R.drawable.left_btn_select_09,
			R.drawable.left_btn_select_010 };
	/**
	 * One field is shared by the label long-press menu and the add-label dialog; the inner
	 * listeners read it when clicked, so they dismiss whichever dialog was assigned last.
	 */
	private AlertDialog dialog; // Ac定义的AlertDialog

	private List<Label> labels;
	/**
	 * Refilled by every getLabels call and used by the add-label dialog to refuse a name that
	 * already exists.
	 */
	private List<String> labelNames = new ArrayList<String>();

	private final String TABLE_UNFINISH = "unfinish"; // 笔记表
	private final String TABLE_LABEL = "label";

	private UpAndDown upAndDown;

	private SimpleDateFormat format; // 时间格式化

	private final int XUANFU_ARG1 = 1111; // 悬浮按钮的标记
	private final int MOVE_LABEL = 2222; // 标签移动的标记
	private final int ON_FRESH_COMPELTE = 9999; // listview结束刷新

	/**
	 * Messages are told apart by arg1 rather than what. Timer threads and network callbacks post
	 * here, so every view change they need happens on the main thread.
	 */
	private Handler handler = new Handler() { // 主要用来使悬浮按钮渐变、移动标签、滑动的首页面结束刷新

		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case XUANFU_ARG1: // 悬浮按钮

				// Arrives 2000 ms after the finger leaves the floating ball; the ball fades to 0.2
				// alpha and the timer that sent the message is cancelled.
				xuanfu_small.setAlpha(0.2f);
				if (timer != null) {
					timer.cancel();
				}
				break;
			case MOVE_LABEL: // 标签移动
				moveLabel();
				break;
			case ON_FRESH_COMPELTE: // listview结束刷新
				// Re-attaches the adapter that pinnedAdapter holds when the message is handled and
				// stops the pull-to-refresh animation.
				pinnedHeaderListView.setAdapter(pinnedAdapter);
				pinnedHeaderListView.stopRefresh();
				break;
			case 8888: // 获取笔记
				// Starts a note download with bookmark id "0", the same call getmybookmark makes
				// when it does not hand off to UpAndDown.
				getnotes("0");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * While the sliding menu is open this layout intercepts touches and becomes clickable, so a
	 * tap on the content reaches onClick and closes the menu instead of touching the list.
	 */
	private InterceptLinearLayout contentLinear; // 拦截触摸事件的布局
	private TextView scheduleButton; // 日程表按钮

	/**
	 * Time of the last back press that showed the exit toast; starts at 0, so the first press
	 * always shows the toast.
	 */
	private long firstTime; // 第一次点击退出程序的时间
	private boolean isXuanfuOn = false; // 悬浮按钮的开关
	private Timer timer; // 定时器主要为了给悬浮按钮渐变做监听

	/**
	 * Cleared on every label tap and set again once the label is opened (directly or after the
	 * right password). qzFlag and hjFlag only requery a single label while it is true.
	 */
	private boolean showLockData = false;

	/**
	 * Row count from the last getLabels; a new label gets position labelCount + 1 so it sorts last
	 * under "position asc".
	 */
	private int labelCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spUtils = new SpUtils(this);
		// Uses the app-wide HttpUtils and attaches the shared cookie store, so requests from this
		// screen carry the login session cookies.
		httpUtils = App.httpUtils;
		syncUtils = new SYNCUtils(this);
		httpUtils.configCookieStore(MyCookieStore.cookieStore);
		orientation = this.getResources().getConfiguration().orientation;

		// requestWindowFeature must run before setContentView, which is why the no-title and
		// fullscreen flags come first in the landscape branch.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			Log.i("info", "onCreate--->landscape");
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.schedule2_layout);
			opGuide_land = (ImageView) findViewById(R.id.activity_schedule_op_guideland);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			setContentView(R.layout.activity_main);
			// Only the portrait branch checks for updates, shows a pending alarm, builds the list
			// and registers receivers; landscape leaves those fields null.
			checkVersion();
			// A "title" extra means the activity was opened for an alarm, so its alarm dialog is
			// shown straight away.
			String clockMsg = getIntent().getStringExtra("title");

			if (clockMsg != null) {
				showClockDialog(clockMsg);
			}

			// Built once here and shown or hidden only through showDialog.
			loadingDialog = new Dialog(MainActivity.this, R.style.FullHeightDialog); // 依赖于当前Activity
			View view = View.inflate(MainActivity.this, R.layout.loading, null);

			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setContentView(view);

			dbUtils = new DBUtils(this);
			// UpAndDown gets the handler so it can post back to this screen.
			upAndDown = new UpAndDown(MainActivity.this, handler);
			// Full date-time pattern used to stamp MyCookieStore.updateTime after a sync; format
			// below keeps only the date for isToday.
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			outMetrics = new DisplayMetrics();
			WindowManager wm = getWindowManager();
			wm.getDefaultDisplay().getMetrics(outMetrics);

			// 注册标记为完成的广播
			receiver = new FinishReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("BROADCAST_NOTICE_FINISH");
			intentFilter.addAction("BROADCAST_DOING_CANCEL_TOP");
			intentFilter.addAction("BROADCAST_DONE_CANCEL_TOP");
			intentFilter.addAction("BROADCAST_CHANGE_HEAD_BG");
			registerReceiver(receiver, intentFilter);
			// 注册到时间显示的广播
			alermReceiver = new AlermReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.galvibex.action.setalarm");
			registerReceiver(alermReceiver, filter);
			// The "title_bg" preferences file also stores the "xuanfu" flag; the skin key defaults
			// to title_bg_04 when nothing was saved.
			sp = getSharedPreferences("title_bg", MODE_PRIVATE);
			editor = sp.edit();
			title_bg = sp.getString("title_bg", "title_bg_04");
			isXuanfuOn = sp.getBoolean("xuanfu", false);

			format = new SimpleDateFormat("yyyy-MM-dd");

			datas = new ArrayList<List<UnFinishBean>>();
			unFinsihDatas = new ArrayList<UnFinishBean>();
			finishDatas = new ArrayList<UnFinishBean>();
			// initViews reads title_bg and isXuanfuOn, so it must run after both are loaded from
			// preferences.
			initViews();

			if (!isXuanfuOn) {
				xuanfu_layout.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// In landscape only the schedule view is refreshed; every portrait field is null there.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			Log.i("info", "onResume--->landscape");
			((ScheduleView2) findViewById(R.id.schadule_viewpager)).refresh();
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			setLoginOrLogOff(); // 设置是否存在注册或注销
			// The label bar is rebuilt before the list reload so the bar shows any label added or
			// renamed elsewhere, with the current one in black.
			getLabels(TABLE_LABEL, null, null, null, "position asc");
			onRumeData(last_select_label);
			// onActivityResult runs before onResume and may set pinnedNum; resetting it after
			// onRumeData makes the jump to that row happen once only.
			pinnedNum = -1; // 编辑返回后只定位这一次
		}
	}

	// 用来显示闹钟的广播接收者
	public class AlermReceiver extends BroadcastReceiver {
		private String clock_voice = "";
		private String title = "";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.galvibex.action.setalarm")) {
				clock_voice = intent.getStringExtra("clock_voice");
				title = intent.getStringExtra("title");
				// 弹出dialog
				showClockDialog(title);
			}
		}
	}

	/**
	 * Finds every view, wires listeners to this activity, applies the saved skin and switch
	 * states, and sets up the floating button's drag handling.
	 */
	private void initViews() {
		moveLabelLayout = (RelativeLayout) findViewById(R.id.activity_main_move_label_relative);
		draggableGridView = (DraggableGridView) findViewById(R.id.activity_main_draggablegridview);
		moveLabelYesBtn = (Button) findViewById(R.id.move_label_yes_btn);
		moveLabelYesBtn.setOnClickListener(this);

		slidingMenu = (SlidingMenu) findViewById(R.id.id_slidingmenu);
		// Opening the menu enables its items and lets the content intercept touches; closing
		// reverses both so the list is usable again.
		slidingMenu.setOnDragOpenListener(new SlidingMenu.OnDragOpenListener() {

			@Override
			public void onDragOpen(SlidingMenu slidingMenu) {
				// 打开侧滑菜单，设置内容区域和菜单区域是否可以点击
				setMenuItemClickable(true);
				contentLinear.setIsIntercept(true); // 开启拦截触摸事件
				contentLinear.setClickable(true); // 开启点击事件
			}

			@Override
			public void onDragClose() {
				// 关闭侧滑菜单，设置内容区域和菜单区域是否可以点击
				setMenuItemClickable(false);
				contentLinear.setIsIntercept(false); // 关闭拦截触摸事件
				contentLinear.setClickable(false); // 关闭点击事件

			}
		});

		contentLinear = (InterceptLinearLayout) findViewById(R.id.activity_main_content);
		contentLinear.setOnClickListener(this);
		contentLinear.setClickable(false);
		opGuide = (ImageView) findViewById(R.id.activity_main_guide_image);

		hs = (BounceHorizontalScrollView) findViewById(R.id.content_sort_hscrollview);
		hs_linear = (LinearLayout) findViewById(R.id.content_sort_hs_linear);
		scheduleButton = (TextView) findViewById(R.id.content_remain_search);

		// 内容
		pinnedHeaderListView = (PinnedHeaderListView) findViewById(R.id.content_pinnedHeaderListView);
		pinnedHeaderListView.setPullLoadEnable(false);
		// Pull to refresh resets the counters and posts each local label name through addbookmark;
		// each answer raises lableNum, and when it reaches labSize the chain continues in
		// getmybookmark.
		pinnedHeaderListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh(int id) {
				pinnedAdapter = null;
				lableNum = 0;
				List<String> lableList = detectionLabel();
				labSize = lableList.size();
				for (int i = 0; i < lableList.size(); i++) {
					addbookmark(lableList.get(i));
				}
			}

			@Override
			public void onLoadMore(int id) {

			}
		}, 0);

		// 中间的添加
		content_bottom_image_1 = (ImageView) findViewById(R.id.content_bottom_image_1);
		ViewGroup.LayoutParams params = content_bottom_image_1
				.getLayoutParams();
		WindowManager wm1 = getWindowManager();
		// The centre add button is a square of one fifth of the screen width minus 10 px; a 1080
		// px wide display gives 206 x 206 px.
		params.height = wm1.getDefaultDisplay().getWidth() / 5 - 10;
		params.width = wm1.getDefaultDisplay().getWidth() / 5 - 10;
		content_bottom_image_1.setLayoutParams(params);
		content_bottom_image_1.setOnClickListener(this);
		content_sort_linear = (FrameLayout) findViewById(R.id.content_sort_linear);

		head_linear = (LinearLayout) findViewById(R.id.head_linear);
		head_middle_imageView = (ImageView) findViewById(R.id.head_middle_imageView);
		head_middle_imageView.setVisibility(View.VISIBLE);
		head_middle_layout = (LinearLayout) findViewById(R.id.head_middle_layout);
		head_middle_layout.setOnClickListener(this);
		head_middle = (TextView) findViewById(R.id.head_middle);
		head_middle.setVisibility(View.VISIBLE);

		head_search = (TextView) findViewById(R.id.head_right);
		head_search.setVisibility(View.VISIBLE);
		head_search.setText("");
		head_search.setOnClickListener(this);
		// setCompoundDrawables draws a drawable at its own bounds, so each icon's bounds are set
		// to its minimum size first.
		Drawable drawable = getResources()
				.getDrawable(R.drawable.search_new);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		head_search.setCompoundDrawables(null, null, drawable, null);

		Drawable drawable3 = getResources()
				.getDrawable(R.drawable.clean);
		drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
				drawable3.getMinimumHeight());
		head_toggle = (TextView) findViewById(R.id.head_left);
		head_toggle.setCompoundDrawables(drawable3, null, null, null);

		// 菜单
		head_toggle.setOnClickListener(this);
		head_toggle.setVisibility(View.VISIBLE);

		login = (TextView) findViewById(R.id.menu_login_text);
		login.setOnClickListener(this);
		userName = (TextView) findViewById(R.id.menu_username_text);
		content_bottom_relative_0 = (LinearLayout) findViewById(R.id.content_bottom_relative_0);
		content_bottom_relative_0.setOnClickListener(this);
		// 底部按钮
		label_edit = (LinearLayout) findViewById(R.id.content_bottom_relative_1);
		label_edit.setOnClickListener(this);
		label_image = (LinearLayout) findViewById(R.id.content_bottom_relative_2);
		label_image.setOnClickListener(this);
		label_voice = (LinearLayout) findViewById(R.id.content_bottom_relative_3);
		label_voice.setOnClickListener(this);
		label_record = (LinearLayout) findViewById(R.id.content_bottom_relative_4);
		label_record.setOnClickListener(this);
		// 换肤菜单
		menu_setting_up_relative = (RelativeLayout) findViewById(R.id.menu_setting_up_relative);
		menu_setting_up_relative.setOnClickListener(this);
		// 同步菜单控件的监听事件
		menu_synchronous_linear = (RelativeLayout) findViewById(R.id.menu_synchronous_linear);
		menu_synchronous_linear.setOnClickListener(this);
		// 帮助菜单控件的监听事件
		menu_help_linear = (RelativeLayout) findViewById(R.id.menu_help_linear);
		menu_help_linear.setOnClickListener(this);

		layout_color = (LinearLayout) findViewById(R.id.layout_color);

		menu_synchronous_right = (ImageView) findViewById(R.id.menu_synchronous_right);
		// The sync switch image mirrors the state stored by SYNCUtils, the same state that
		// onActivityResult checks before uploading.
		if (syncUtils.getSyncState()) {
			menu_synchronous_right.setImageResource(R.drawable.left_on);
		} else {
			menu_synchronous_right.setImageResource(R.drawable.left_off);
		}

		bg_01 = (ImageView) findViewById(R.id.menu_setting_right_1);
		bg_02 = (ImageView) findViewById(R.id.menu_setting_right_2);
		bg_03 = (ImageView) findViewById(R.id.menu_setting_right_3);
		bg_04 = (ImageView) findViewById(R.id.menu_setting_right_4);
		bg_05 = (ImageView) findViewById(R.id.menu_setting_right_5);
		bg_06 = (ImageView) findViewById(R.id.menu_setting_right_6);
		bg_07 = (ImageView) findViewById(R.id.menu_setting_right_7);
		bg_08 = (ImageView) findViewById(R.id.menu_setting_right_8);
		bg_09 = (ImageView) findViewById(R.id.menu_setting_right_9);
		bg_10 = (ImageView) findViewById(R.id.menu_setting_right_10);

		bg_01.setOnClickListener(this);
		bg_02.setOnClickListener(this);
		bg_03.setOnClickListener(this);
		bg_04.setOnClickListener(this);
		bg_05.setOnClickListener(this);
		bg_06.setOnClickListener(this);
		bg_07.setOnClickListener(this);
		bg_08.setOnClickListener(this);
		bg_09.setOnClickListener(this);
		bg_10.setOnClickListener(this);

		bgImages = new ImageView[] { bg_01, bg_02, bg_03, bg_04, bg_05, bg_06,
				bg_07, bg_08, bg_09, bg_10 };

		// Maps the saved skin key to header and add-button backgrounds and marks its swatch; skins
		// 06 and 07 reuse tab_edit04. FinishReceiver has the same chain, so a new skin must be
		// added to both.
		if (title_bg.equals("title_bg_01")) {
			head_linear.setBackgroundResource(R.drawable.nav_bg01);
			content_bottom_image_1.setBackgroundResource(R.drawable.tab_edit01);
			bg_01.setImageResource(R.drawable.left_btn_select_01);
		} else if (title_bg.equals("title_bg_02")) {
			head_linear.setBackgroundResource(R.drawable.nav_bg02);
			content_bottom_image_1.setBackgroundResource(R.drawable.tab_edit02);
			bg_02.setImageResource(R.drawable.left_btn_select_02);
		} else if (title_bg.equals("title_bg_03")) {
			head_linear.setBackgroundResource(R.drawable.nav_bg03);
			content_bottom_image_1.setBackgroundResource(R.drawable.tab_edit03);
			bg_03.setImageResource(R.drawable.left_btn_select_03);
		} else if (title_bg.equals("title_bg_04")) {
			head_linear.setBackgroundResource(R.drawable.nav_bg04);
			content_bottom_image_1.setBackgroundResource(R.drawable.tab_edit04);
			bg_04.setImageResource(R.drawable.left_btn_select_04);
		} else if (title_bg.equals("title_bg_05")) {
			head_linear.setBackgroundResource(R.drawable.nav_bg05);
			content_bottom_image_1.setBackgroundResource(R.drawable.tab_edit05);
			bg_05.setImageResource(R.drawable.left_btn_select_05);
		} else if (title_bg.equals("title_bg_06")) {
			head_linear.setBackgroundResource(R.drawable.nav_bg06);
			content_bottom_image_1.setBackgroundResource(R.drawable.tab_edit04);
			bg_06.setImageResource(R.drawable.left_btn_select_06);
		} else if (title_bg.equals("title_bg_07")) {
			head_linear.setBackgroundResource(R.drawable.nav_bg07);
			content_bottom_image_1.setBackgroundResource(R.drawable.tab_edit04);
			bg_07.setImageResource(R.drawable.left_btn_select_07);
		} else if (title_bg.equals("title_bg_08")) {
			head_linear.setBackgroundResource(R.drawable.nav_bg08);
			content_bottom_image_1.setBackgroundResource(R.drawable.tab_edit08);
			bg_08.setImageResource(R.drawable.left_btn_select_08);
		} else if (title_bg.equals("title_bg_09")) {
			head_linear.setBackgroundResource(R.drawable.nav_bg09);
			content_bottom_image_1.setBackgroundResource(R.drawable.tab_edit09);
			bg_09.setImageResource(R.drawable.left_btn_select_09);
		} else if (title_bg.equals("title_bg_10")) {
			head_linear.setBackgroundResource(R.drawable.nav_bg010);
			content_bottom_image_1.setBackgroundResource(R.drawable.tab_edit10);
			bg_10.setImageResource(R.drawable.left_btn_select_010);
		}

		qzTv = (TextView) findViewById(R.id.content_remain_qingzhong_image);
		hjTv = (TextView) findViewById(R.id.content_remain_huanji_image);
		// 关于我们
		about_linear = (RelativeLayout) findViewById(R.id.menu_about_linear);
		about_linear.setOnClickListener(this);
		// 论坛控件的监听事件
		luntan_linear = (RelativeLayout) findViewById(R.id.menu_luntan_linear);
		luntan_linear.setOnClickListener(this);
		// 悬浮控件的监听事件
		tongbu_linear = (RelativeLayout) findViewById(R.id.menu_sync_linear);
		tongbu_linear.setOnClickListener(this);

		menu_xuanfu = (ImageView) findViewById(R.id.menu_sync_right);
		if (isXuanfuOn) {
			menu_xuanfu.setImageResource(R.drawable.left_on);
		} else {
			menu_xuanfu.setImageResource(R.drawable.left_off);
		}

		// 向下箭头点击事件
		sortImage = (ImageView) findViewById(R.id.content_sort_image);
		sortImage.setOnClickListener(this);

		// Gray and black icon pairs for the two sort toggles; qzFlag and hjFlag swap between them.
		qz_drawalbe_gray = getResources().getDrawable(
				R.drawable.tab_qz_normal);
		qz_drawalbe_gray.setBounds(0, 0, qz_drawalbe_gray.getMinimumWidth(),
				qz_drawalbe_gray.getMinimumHeight());

		hj_drawable_gray = getResources().getDrawable(R.drawable.tab_hj_normal);
		hj_drawable_gray.setBounds(0, 0, hj_drawable_gray.getMinimumWidth(),
				hj_drawable_gray.getMinimumHeight());

		qz_drawalbe_black = getResources().getDrawable(
				R.drawable.tab_qz_selected);
		qz_drawalbe_black.setBounds(0, 0, qz_drawalbe_black.getMinimumWidth(),
				qz_drawalbe_black.getMinimumHeight());

		hj_drawable_black = getResources()
				.getDrawable(R.drawable.tab_hj_selected);
		hj_drawable_black.setBounds(0, 0, hj_drawable_black.getMinimumWidth(),
				hj_drawable_black.getMinimumHeight());

		background_normal = getResources().getDrawable(R.drawable.icon_bg_normal);
		background_normal.setBounds(0, 0, background_normal.getMinimumWidth(),
				background_normal.getMinimumHeight());

		background_selected = getResources().getDrawable(
				R.drawable.icon_bg_selected);
		background_selected.setBounds(0, 0,
				background_selected.getMinimumWidth(),
				background_selected.getMinimumHeight());

		// 悬浮按钮.
		xuanfu_layout = (RelativeLayout) findViewById(R.id.activity_main_xuanfu);
		// The floating layout starts non-clickable so its empty area does not swallow taps meant
		// for the list below.
		xuanfu_layout.setClickable(false);
		xuanfu_small = (ImageView) findViewById(R.id.activity_main_xuanfu_image);
		xuanfu_big = (RelativeLayout) findViewById(R.id.activity_main_xuanfu_big_relative);
		xuanfu_edit = (TextView) findViewById(R.id.activity_main_xuanfu_top);
		xuanfu_image = (TextView) findViewById(R.id.activity_main_xuanfu_left);
		xuanfu_voice = (TextView) findViewById(R.id.activity_main_xuanfu_bottom);
		xuanfu_record = (TextView) findViewById(R.id.activity_main_xuanfu_right);
		xuanfu_schedule = (TextView) findViewById(R.id.activity_main_xuanfu_middle);
		xuanfu_edit.setOnClickListener(this);
		xuanfu_image.setOnClickListener(this);
		xuanfu_record.setOnClickListener(this);
		xuanfu_voice.setOnClickListener(this);
		xuanfu_schedule.setOnClickListener(this);

		// Drag handling for the small ball: down makes it opaque and resets the move count, each
		// move shifts it by the raw finger delta, and up schedules the fade. Returning true after
		// more than 6 moves stops the click from firing, so seven move events mean a drag, not a
		// tap.
		xuanfu_small.setOnTouchListener(new View.OnTouchListener() {
			int count;
			float lastX, lastY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 手指按下
					xuanfu_small.setAlpha(1.0f); // 设置按钮不透明
					count = 0;
					lastX = event.getRawX();
					lastY = event.getRawY();
					break;
				case MotionEvent.ACTION_UP: // 手指放开

					TimerTask task = new TimerTask() {
						public void run() {
							Message msg = handler.obtainMessage();
							msg.arg1 = XUANFU_ARG1;
							handler.sendMessage(msg);
						}
					};
					if (timer != null) {
						timer.cancel();
					}
					// The previous timer is cancelled first so only the latest release schedules a
					// fade; the Timer is a daemon and its task posts XUANFU_ARG1 rather than
					// touching views.
					timer = new Timer(true);
					timer.schedule(task, 2000); // 延时2000ms
					break;
				case MotionEvent.ACTION_MOVE: // 手指移动
					int dx = (int) (event.getRawX() - lastX);
					int dy = (int) (event.getRawY() - lastY);

					int left = xuanfu_small.getLeft() + dx;
					int top = xuanfu_small.getTop() + dy;
					int right = xuanfu_small.getRight() + dx;
					int bottom = xuanfu_small.getBottom() + dy;
					// layout() moves the view directly without changing its LayoutParams, so the
					// next layout pass can put it back in its original place.
					xuanfu_small.layout(left, top, right, bottom);
					lastX = event.getRawX();
					lastY = event.getRawY();
					count++;
					break;
				default:
					break;
				}
				return count > 6 ? true : false; // 如果手势移动次数超过6不触发onclick，否则触发
			}
			;
		});

		// Same drag logic for the expanded menu, except that it never changes alpha; its release
		// still schedules the fade of the small ball.
		xuanfu_big.setOnTouchListener(new View.OnTouchListener() {
			int count;
			float lastX, lastY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 手指按下
					count = 0;
					lastX = event.getRawX();
					lastY = event.getRawY();
					break;
				case MotionEvent.ACTION_UP: // 手指放开

					TimerTask task = new TimerTask() {
						public void run() {
							Message msg = handler.obtainMessage();
							msg.arg1 = XUANFU_ARG1;
							handler.sendMessage(msg);
						}
					};
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer(true);
					timer.schedule(task, 2000); // 延时2000ms
					break;
				case MotionEvent.ACTION_MOVE: // 手指移动
					int dx = (int) (event.getRawX() - lastX);
					int dy = (int) (event.getRawY() - lastY);

					int left = xuanfu_big.getLeft() + dx;
					int top = xuanfu_big.getTop() + dy;
					int right = xuanfu_big.getRight() + dx;
					int bottom = xuanfu_big.getBottom() + dy;
					xuanfu_big.layout(left, top, right, bottom);
					lastX = event.getRawX();
					lastY = event.getRawY();
					count++;
					break;
				default:
					break;
				}
				return count > 6 ? true : false; // 如果手势移动次数超过6不触发onclick，否则触发
			}
			;
		});

		// A tap on the floating layout's own area, outside the expanded menu, collapses it back to
		// the small ball.
		xuanfu_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				xuanfu_big.setVisibility(View.GONE);
				xuanfu_small.setVisibility(View.VISIBLE);
				xuanfu_layout.setClickable(false);
			}
		});
		xuanfu_layout.setClickable(false); // setOnClickListener 把它设成了可点击，收起时不能挡住下面的列表

		// 默认菜单的内容部分点击失效。
		this.setMenuItemClickable(false);

	}

	/**
	 * 响应菜单是否可点击事件
	 * 
	 * @param clickable
	 */
	private void setMenuItemClickable(boolean clickable) {
		// Only the login text, floating switch, forum, about and the ten skin swatches are toggled
		// here; the other menu rows keep their clickable state.
		login.setClickable(clickable);
		tongbu_linear.setClickable(clickable);
		luntan_linear.setClickable(clickable);
		about_linear.setClickable(clickable);
		bg_01.setClickable(clickable);
		bg_02.setClickable(clickable);
		bg_03.setClickable(clickable);
		bg_04.setClickable(clickable);
		bg_05.setClickable(clickable);
		bg_06.setClickable(clickable);
		bg_07.setClickable(clickable);
		bg_08.setClickable(clickable);
		bg_09.setClickable(clickable);
		bg_10.setClickable(clickable);
	}

	/**
	 * Expands the floating button and makes the layout clickable so a tap outside the menu
	 * collapses it.
	 */
	public void smallClick(View view) {
		xuanfu_big.setVisibility(View.VISIBLE);
		xuanfu_small.setVisibility(View.INVISIBLE);
		xuanfu_layout.setClickable(true);
	}

	public void bigClick(View view) {
		xuanfu_big.setVisibility(View.GONE);
		xuanfu_small.setVisibility(View.VISIBLE);
		xuanfu_layout.setClickable(false);
	}

	/**
	 * Loads rows of the given query into unFinsihDatas and redraws the list through initDatas.
	 * Callers always pair it with getFinishData, so the first redraw shows the new unfinished rows
	 * with the old finished ones until the second call completes.
	 */
	private void getUnFinishData(String tableName,
			String[] columns, String selection, String[] selectionArgs,
			String orderBy) {
		Cursor cursor = dbUtils.query(tableName, columns, selection,
				selectionArgs, orderBy);
		unFinsihDatas.clear();

		// A new cursor sits before the first row, so moveToPrevious leaves it there and the while
		// loop starting with moveToNext visits every row from the first.
		cursor.moveToPrevious();
		while (cursor.moveToNext()) {
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			String time_hour = cursor.getString(cursor
					.getColumnIndex("time_hour"));
			int clock_state = cursor
					.getInt(cursor.getColumnIndex("clock_state"));
			int star_state = cursor.getInt(cursor.getColumnIndex("star_state"));
			int light_state = cursor
					.getInt(cursor.getColumnIndex("light_state"));
			String label = cursor.getString(cursor.getColumnIndex("label"));
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			int order = cursor.getInt(cursor.getColumnIndex("m_order"));
			String images = cursor.getString(cursor.getColumnIndex("images"));
			String records = cursor.getString(cursor.getColumnIndex("records"));
			String clock_repeat = cursor.getString(cursor
					.getColumnIndex("clock_repeat"));
			String clock_voice = cursor.getString(cursor
					.getColumnIndex("clock_voice"));
			int clock_month = cursor.getInt(cursor
					.getColumnIndex("clock_month"));
			int clock_day = cursor.getInt(cursor.getColumnIndex("clock_day"));
			int clock_hour = cursor.getInt(cursor.getColumnIndex("clock_hour"));
			int clock_minute = cursor.getInt(cursor
					.getColumnIndex("clock_minute"));
			String clock_week = cursor.getString(cursor
					.getColumnIndex("clock_week"));
			String clock_time = cursor.getString(cursor
					.getColumnIndex("clock_time"));
			int finish_state = cursor.getInt(cursor
					.getColumnIndex("finish_state"));
			String time_group = cursor.getString(cursor
					.getColumnIndex("time_group"));
			String clock_start = cursor.getString(cursor
					.getColumnIndex("clock_start"));
			String clock_finish = cursor.getString(cursor
					.getColumnIndex("clock_finish"));
			int noteid = cursor.getInt(cursor.getColumnIndex("noteid"));

			// For "今日" rows are only kept when isToday finds today's date inside their time
			// column; every other label keeps all rows the query returned.
			if (last_select_label.equals("今日")) { // 判断是不是“今日”
				if (isToday(time)) { // 判断是不是当天
					UnFinishBean myBean = new UnFinishBean(_id, title, time,
							time_hour, clock_state, star_state, light_state,
							label, order, images, records, clock_repeat,
							clock_voice, clock_month, clock_day, clock_hour,
							clock_minute, clock_week, clock_time, finish_state,
							time_group, noteid, clock_start, clock_finish);
					unFinsihDatas.add(myBean);
				}
			} else {
				UnFinishBean myBean = new UnFinishBean(_id, title, time,
						time_hour, clock_state, star_state, light_state, label,
						order, images, records, clock_repeat, clock_voice,
						clock_month, clock_day, clock_hour, clock_minute,
						clock_week, clock_time, finish_state, time_group,
						noteid, clock_start, clock_finish);
				unFinsihDatas.add(myBean);
			}

		}
		// initDatas runs before the cursor is closed, but it only reads the bean list filled
		// above.
		initDatas();
		cursor.close();
	}

	/**
	 * Mirror of getFinishData's partner: fills finishDatas and redraws, and being the second call
	 * of each pair it leaves the list in its final state.
	 */
	private void getFinishData(String tableName,
			String[] columns, String selection, String[] selectionArgs,
			String orderBy) {
		Cursor cursor = dbUtils.query(tableName, columns, selection,
				selectionArgs, orderBy);
		finishDatas.clear();
		cursor.moveToPrevious();
		// while循环获得数据库里面的数据
		while (cursor.moveToNext()) {
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			String time_hour = cursor.getString(cursor
					.getColumnIndex("time_hour"));
			int clock_state = cursor
					.getInt(cursor.getColumnIndex("clock_state"));
			int star_state = cursor.getInt(cursor.getColumnIndex("star_state"));
			int light_state = cursor
					.getInt(cursor.getColumnIndex("light_state"));
			String label = cursor.getString(cursor.getColumnIndex("label"));
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			int order = cursor.getInt(cursor.getColumnIndex("m_order"));
			String images = cursor.getString(cursor.getColumnIndex("images"));
			String records = cursor.getString(cursor.getColumnIndex("records"));
			String clock_repeat = cursor.getString(cursor
					.getColumnIndex("clock_repeat"));
			String clock_voice = cursor.getString(cursor
					.getColumnIndex("clock_voice"));
			int clock_month = cursor.getInt(cursor
					.getColumnIndex("clock_month"));
			int clock_day = cursor.getInt(cursor.getColumnIndex("clock_day"));
			int clock_hour = cursor.getInt(cursor.getColumnIndex("clock_hour"));
			int clock_minute = cursor.getInt(cursor
					.getColumnIndex("clock_minute"));
			String clock_week = cursor.getString(cursor
					.getColumnIndex("clock_week"));
			String clock_time = cursor.getString(cursor
					.getColumnIndex("clock_time"));
			int finish_state = cursor.getInt(cursor
					.getColumnIndex("finish_state"));
			String time_group = cursor.getString(cursor
					.getColumnIndex("time_group"));
			String clock_start = cursor.getString(cursor
					.getColumnIndex("clock_start"));
			String clock_finish = cursor.getString(cursor
					.getColumnIndex("clock_finish"));
			int noteid = cursor.getInt(cursor.getColumnIndex("noteid"));

			if (last_select_label.equals("今日")) { // 判断是不是“今日”
				if (isToday(time)) {
					UnFinishBean myBean = new UnFinishBean(_id, title, time,
							time_hour, clock_state, star_state, light_state,
							label, order, images, records, clock_repeat,
							clock_voice, clock_month, clock_day, clock_hour,
							clock_minute, clock_week, clock_time, finish_state,
							time_group, noteid, clock_start, clock_finish);
					finishDatas.add(myBean);
				}
			} else {
				UnFinishBean myBean = new UnFinishBean(_id, title, time,
						time_hour, clock_state, star_state, light_state, label,
						order, images, records, clock_repeat, clock_voice,
						clock_month, clock_day, clock_hour, clock_minute,
						clock_week, clock_time, finish_state, time_group,
						noteid, clock_start, clock_finish);
				finishDatas.add(myBean);
			}

		}
		initDatas();
		cursor.close();
	}

	/**
	 * An id of -1 from LoginUtils means nobody is logged in; the username text is updated as a
	 * side effect on every check.
	 */
	private boolean isUserLogin() {
		UserInfo userInfo = LoginUtils.getUserInfo(this);
		if (userInfo.getId() != -1) {
			userName.setText(userInfo.getUsername());
			return true;
		} else {
			userName.setText("");
			return false;
		}
	}

	private SYNCUtils syncUtils;

	/**
	 * 设置登录或注销的菜单项的显示名字
	 */
	private void setLoginOrLogOff() {
		if (isUserLogin()) {
			login.setText("    注销 ");
		} else {
			login.setText("登录/注册");
		}
	}

	/**
	 * 封装集合
	 */
	private void initDatas() {
		// Rebuilds the two-section data and a fresh PinnedAdapter on each call, hiding the list
		// when both sections are empty so the empty layout behind it shows.
		if (datas != null) {
			datas.clear();
			if (unFinsihDatas != null) {
				datas.add(unFinsihDatas);
			}
			if (finishDatas != null) {
				datas.add(finishDatas);
			}

			if (unFinsihDatas.size() == 0 && finishDatas.size() == 0) { // 判断是否存在数据，空白的布局显示默认空白布局
				pinnedHeaderListView.setVisibility(View.INVISIBLE);
			} else {
				pinnedHeaderListView.setVisibility(View.VISIBLE);
			}

			// Only the all label gets the adapter flag true; "今日" and single labels get false.
			if (last_select_label.equals(ALL_LABEL)) {
				// 显示所有的标签的
				pinnedAdapter = new PinnedAdapter(MainActivity.this, true);
			} else {
				// 显示单个标签的
				pinnedAdapter = new PinnedAdapter(MainActivity.this, false);
			}

			pinnedAdapter.setDatas(datas);
			pinnedHeaderListView.setAdapter(pinnedAdapter);
			// pinnedNum comes from the editor's result, so after saving, the list scrolls back to
			// the edited row.
			if (pinnedNum != -1) {
				pinnedHeaderListView.setSelection(pinnedNum); // 删除或完成一个项后，跳回到当前条目位置
			}
		}

	}

	/**
	 * 根据id判断该标签是否是加密标签
	 * 
	 * @param _id
	 * @return
	 */
	private boolean isLabelLocked(int _id) {
		// Returns the is_lock of the last matching row; with no matching row the label counts as
		// not locked.
		Cursor cursor = dbUtils.query(TABLE_LABEL, null, "_id = ?",
				new String[] { _id + "" }, null);
		int is_lock = 0;
		cursor.moveToPrevious();
		while (cursor.moveToNext()) {
			is_lock = cursor.getInt(cursor.getColumnIndex("is_lock"));
		}
		cursor.close();
		return is_lock == 1 ? true : false;
	}

	/**
	 * 判断输入的密码是否正确
	 * 
	 * @param _id
	 *            标签id
	 * @param pass
	 *            输入的密码
	 * @return
	 */
	private boolean isLockPassCorrect(int _id, String pass) {
		// A null input is refused; otherwise the typed text must equal the stored lock_pass
		// exactly.
		Cursor cursor = dbUtils.query(TABLE_LABEL, null, "_id = ?",
				new String[] { _id + "" }, null);
		cursor.moveToPrevious();
		String lock_pass = "";
		while (cursor.moveToNext()) {
			lock_pass = cursor.getString(cursor.getColumnIndex("lock_pass"));
		}
		cursor.close();

		if (pass == null) {
			return false;
		}

		return lock_pass.equals(pass) ? true : false;
	}

	/**
	 * 用户加密标签后，改成加密状态
	 * 
	 * @param label
	 */
	private void setDataLocked(String label) {
		// Marks every note of the label as locked, so queries that require is_lock = 0, such as
		// those for the all label, stop showing them; setDataUnLock below reverses this.
		ContentValues values = new ContentValues();
		values.put("is_lock", 1);
		dbUtils.update(TABLE_UNFINISH, values, "label = ?", new String[] { label });
	}

	/**
	 * 解开该标签
	 * 
	 * @param label
	 */
	private void setDataUnLock(String label) {
		ContentValues values = new ContentValues();
		values.put("is_lock", 0);
		dbUtils.update(TABLE_UNFINISH, values, "label = ?", new String[] { label });
	}

	/**
	 * 数据库获取所有的标签放到集合里面，用来增加移动标签用来做条目
	 * 
	 * @return 返回集合
	 */
	private List<Label> getAllLabels() {
		// Used by moveLabel to build the drag tiles, in the same position order as the label bar.
		Cursor cursor = dbUtils.query(TABLE_LABEL, null, null, null,
				"position asc");
		List<Label> labels = new ArrayList<Label>();
		cursor.moveToPrevious();
		while (cursor.moveToNext()) {
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			int state = cursor.getInt(cursor.getColumnIndex("state"));
			Label label = new Label(_id, name, state);
			labels.add(label);
		}
		cursor.close();
		return labels;
	}

	/**
	 * 获得页面上面滑动的标签，把数据放到集合中便于显示和操作
	 * 
	 * @param tableName
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param orderBy
	 */
	private void getLabels(String tableName, String[] columns,
			String selection, String[] selectionArgs, String orderBy) {
		labelNames.clear();
		Cursor cursor = dbUtils.query(TABLE_LABEL, columns, selection,
				selectionArgs, orderBy);
		// Counted before the rows are read; the add-label dialog uses it to place the new label
		// last.
		labelCount = cursor.getCount();
		labels = new ArrayList<Label>();
		cursor.moveToPrevious();
		while (cursor.moveToNext()) {
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			int state = cursor.getInt(cursor.getColumnIndex("state"));
			Label label = new Label(_id, name, state);
			labels.add(label);
			labelNames.add(name);
		}
		cursor.close();

		// The bar is cleared and rebuilt with one TextView per label followed by the plus image,
		// and initLabelState relies on that image being the last child.
		hs_linear.removeAllViews();
		// 为每一个标签添加点击事件，点击每一个条目跳转到单一标签显示的列表
		for (int i = 0; i < labels.size(); i++) {
			final Label label = labels.get(i);
			final TextView textView = new TextView(MainActivity.this);
			textView.setTag(label);
			textView.setTextSize(AppTextUtil.sp2px(MainActivity.this, 20));
			LinearLayout.LayoutParams layoutParams = new LayoutParams(
					AppTextUtil.dip2px(MainActivity.this, 60), // 设置textview的大小，进行适配手机的大小
					AppTextUtil.dip2px(MainActivity.this, 30));
			textView.setLayoutParams(layoutParams);
			// 选中的标签显示黑色
			if (label.getName().equals(last_select_label)) {
				textView.setTextColor(Color.BLACK);
			} else {
				textView.setTextColor(getResources().getColor(R.color.graygray));
			}
			textView.setText(label.getName());
			textView.setTextSize(18); // 设置好textView的大小属性
			textView.setGravity(Gravity.CENTER);

			// Tapping a label selects it before any password is checked; if the password dialog is
			// cancelled the label stays selected while the list keeps its previous rows.
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final Label lab = (Label) textView.getTag();
					initLabelState();
					textView.setTextColor(Color.BLACK);
					last_select_label = lab.getName();
					showLockData = false;
					// getDataByFilter does not filter on is_lock for a single label, so once the
					// password matches, the locked notes are shown.
					if (isLabelLocked(lab.get_id())) { // 加密的标签需要先输入密码
						View unlockView = LayoutInflater.from(
								getApplicationContext()).inflate(
								R.layout.lock_unlock_view, null);
						final TextView hint = (TextView) unlockView
								.findViewById(R.id.lock_unlock_view_hint);
						final EditText passEdit = (EditText) unlockView
								.findViewById(R.id.lock_unlock_view_edittext);
						TextView btn_no = (TextView) unlockView
								.findViewById(R.id.lock_unlock_button_no);
						TextView btn_yes = (TextView) unlockView
								.findViewById(R.id.lock_unlock_button_yes);

						AlertDialog.Builder builder = new AlertDialog.Builder(
								MainActivity.this, R.style.dialog_theme2);
						hint.setText("该标签已加密，请输入密码");
						builder.setView(unlockView);
						final AlertDialog lockDialog = builder.create();
						lockDialog.setCanceledOnTouchOutside(false);
						lockDialog.show();

						btn_no.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								lockDialog.dismiss();
							}
						});

						btn_yes.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String lockPass = passEdit.getText().toString()
										.trim();
								if (isLockPassCorrect(lab.get_id(), lockPass)) {
									showLockData = true;
									getDataByFilter(last_select_label);
									lockDialog.dismiss();
								} else {
									Toast.makeText(MainActivity.this, "密码错误",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					} else {
						showLockData = true;
						getDataByFilter(last_select_label);
					}
				}
			});
			// Long press opens a menu to delete, lock or unlock, or reorder labels; a label with
			// state 1 returns false and gets no menu.
			textView.setOnLongClickListener(new OnLongClickListener() { // 长按上面的一个标签，出现删除、加密、移动标签

				@Override
				public boolean onLongClick(View v) {
					final Label lab = (Label) textView.getTag();
					initLabelState();
					last_select_label = lab.getName();
					if (lab.getState() == 1) {
						return false; // 默认标签“所有”不能修改和删除
					}
					View lock_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.lock_view, null);
					TextView lock_delete = (TextView) lock_view.findViewById(R.id.lock_view_delete);
					TextView lock_lock = (TextView) lock_view.findViewById(R.id.lock_view_lock);
					TextView lock_cancel = (TextView) lock_view.findViewById(R.id.lock_view_cancel);
					TextView lock_move = (TextView) lock_view.findViewById(R.id.lock_view_move);
					if (isLabelLocked(lab.get_id())) {
						lock_lock.setText("解密");
					} else {
						lock_lock.setText("加密");
					}
					lock_delete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A locked label must be unlocked before it can be deleted.
							if (isLabelLocked(lab.get_id())) {
								Toast.makeText(MainActivity.this, "该标签已加密，请解密后删除", Toast.LENGTH_SHORT).show();
							} else {
								new AlertDialog.Builder(MainActivity.this, R.style.dialog_theme2)
										.setTitle("确定删除？")
										.setNegativeButton(
												"删除",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Deleting removes the label on the server, its
														// view, its label row and every note that carries
														// its name, then falls back to the all label and
														// reloads bar and list.
														delbookmark(lab
																.getName()); // 和服务器交互，删除一个标签
														hs_linear
																.removeView(textView);
														dbUtils.delete(
																TABLE_LABEL,
																"_id=?",
																new String[] { lab.get_id() + "" });
														dbUtils.delete(
																TABLE_UNFINISH,
																"label=?",
																new String[] { lab.getName() });

														last_select_label = ALL_LABEL; // 删掉的标签不再是当前标签
														getLabels(TABLE_LABEL,
																null, null, null,
																"position asc");
														onRumeData(last_select_label); // 刷新当前标签的数据
														MainActivity.this.dialog.dismiss();
													}
												})
										.setPositiveButton(
												"取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).create().show();
							}
						}
					});
					// One password dialog serves both directions; its hint and its OK action
					// follow the label's current lock state.
					lock_lock.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							View unlockView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.lock_unlock_view, null);
							final TextView hint = (TextView) unlockView.findViewById(R.id.lock_unlock_view_hint);
							final EditText passEdit = (EditText) unlockView.findViewById(R.id.lock_unlock_view_edittext);
							TextView btn_no = (TextView) unlockView.findViewById(R.id.lock_unlock_button_no);
							TextView btn_yes = (TextView) unlockView.findViewById(R.id.lock_unlock_button_yes);

							AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.dialog_theme2);
							if (isLabelLocked(lab.get_id())) {
								hint.setText("解密");
							} else {
								hint.setText("加密");
							}
							builder.setView(unlockView);
							final AlertDialog lockDialog = builder.create();
							lockDialog.setCanceledOnTouchOutside(false);
							lockDialog.show();

							btn_no.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									lockDialog.dismiss();
								}
							});
							btn_yes.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									ContentValues values = new ContentValues();
									String lockPass = passEdit.getText()
											.toString().trim();
									// Unlocking needs the stored password; it clears is_lock on
									// the label row and all its notes, then reloads that label.
									if (isLabelLocked(lab.get_id())) {	// 已加密，解密
										if (isLockPassCorrect(lab.get_id(),
												lockPass)) { // 密码正确才可以解密
											values.put("is_lock", 0);
											dbUtils.update(
													TABLE_LABEL,
													values,
													"_id = ?",
													new String[] { lab.get_id()
															+ "" });
											Toast.makeText(MainActivity.this,
													"已解密", Toast.LENGTH_SHORT)
													.show();
											setDataUnLock(lab.getName());
											getDataByFilter(lab.getName());
											lockDialog.dismiss();
											dialog.dismiss();
											showLockData = true;
										} else {
											Toast.makeText(MainActivity.this,
													"密码错误", Toast.LENGTH_SHORT)
													.show();
										}
									} else {	// 未加密，加密
										// Locking needs a non-empty password, stores it in
										// lock_pass, sets is_lock on the label and its notes, and
										// reloads that label.
										if (lockPass.equals("")) {
											Toast.makeText(MainActivity.this,
													"密码不能为空",
													Toast.LENGTH_SHORT).show();
										} else {
											values.put("is_lock", 1);
											values.put("lock_pass", lockPass);
											dbUtils.update(
													TABLE_LABEL,
													values,
													"_id = ?",
													new String[] { lab.get_id()
															+ "" });
											Toast.makeText(MainActivity.this,
													"已加密", Toast.LENGTH_SHORT)
													.show();
											setDataLocked(lab.getName());
											getDataByFilter(lab.getName());
											lockDialog.dismiss();
											dialog.dismiss();
										}
									}
								}
							});
						}
					});
					lock_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 取消点击事件执行的操作
							dialog.dismiss();
						}
					});
					lock_move.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Moving is started by a handler message, so moveLabel runs after this
							// click returns and after the menu has been dismissed.
							Message msg = handler.obtainMessage();
							msg.arg1 = MOVE_LABEL; // 调用handler选择MOVE_LABEL的选项
							handler.sendMessage(msg);
						}
					});
					// The listeners above read the dialog field at click time, so assigning it
					// here, after they are set, is enough for them to dismiss this menu.
					dialog = new AlertDialog.Builder(MainActivity.this, R.style.dialog_theme2)
									.setView(lock_view).create();
					dialog.show();
					return true;
				}
			});
			// 把textview添加到linearLayout里面
			hs_linear.addView(textView);
		}

		// 最后添加一个imageview来添加标签
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(
				AppTextUtil.dip2px(MainActivity.this, 60),
				AppTextUtil.dip2px(MainActivity.this, 30));
		imageView.setLayoutParams(layoutParams);
		imageView.setImageResource(R.drawable.plus);
		imageView.setScaleType(ScaleType.CENTER_INSIDE);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { // 添加标签的事件

				View addView = LayoutInflater.from(MainActivity.this).inflate(
						R.layout.add_label_dialog, null);
				final EditText addLabelEdit = (EditText) addView
						.findViewById(R.id.add_label_edittext);

				TextView addPos = (TextView) addView
						.findViewById(R.id.add_label_positive);
				TextView addNeg = (TextView) addView
						.findViewById(R.id.add_label_negative);
				final TextView addAlert = (TextView) addView
						.findViewById(R.id.add_label_textview);

				addLabelEdit.requestFocus();
				addPos.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String name = addLabelEdit.getText().toString().trim();
						// Names are trimmed, then refused when empty, longer than two characters
						// or already present in labelNames.
						if (name.equals("") || name == null) {
							addAlert.setText("标签名不能为空");
						} else if (name.length() > 2) {
							addAlert.setText("标签名不能大于两个字符");
						} else if (labelNames.contains(name)) { // 判断是否创建同名的标签
							addAlert.setText("该标签已存在，不能重复创建");
						} else {
							// A new label is posted to the server, selected, inserted with
							// position labelCount + 1 and shown with its notes; with four labels
							// it gets position 5 and appears last.
							addbookmark(name);
							last_select_label = name;
							ContentValues values = new ContentValues();
							values.put("name", name);
							values.put("state", 0);
							values.put("position", labelCount + 1);
							dbUtils.insert(TABLE_LABEL, null, values);
							getLabels(TABLE_LABEL, null, null, null,
									"position asc");

							getUnFinishData(TABLE_UNFINISH, null,
									"label=? and finish_state = ?", new String[]{name, "0"},
									"m_order desc,star_state desc,light_state desc");
							getFinishData(TABLE_UNFINISH, null,
									"label=? and finish_state = ?",
									new String[]{name, "1"},
									"m_order desc,star_state desc,light_state desc");
							dialog.dismiss();
						}
					}
				});
				addNeg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog = new AlertDialog.Builder(MainActivity.this, R.style.dialog_theme2)
								.setView(addView).create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
		hs_linear.addView(imageView);
	}

	/**
	 * 重新设置标签的颜色
	 */
	private void initLabelState() {
		// Every child but the last is cast to TextView and grayed; the last one is the plus
		// ImageView, which the cast would not fit.
		for (int i = 0; i < hs_linear.getChildCount(); i++) {
			if (i < hs_linear.getChildCount() - 1) {
				((TextView) hs_linear.getChildAt(i)).setTextColor(getResources().getColor(R.color.graygray));
			}
		}
	}

	private boolean isToday(String time) { // 返回布尔类型，主要用来显示单一标签的时候筛选当天的条目
		// Matches by substring: the time column counts as today when it contains today's date in
		// yyyy-MM-dd form.
		String today = format.format(new Date());
		return time.contains(today) ? true : false;
	}

	/**
	 * The all label and "今日" query every label but only unlocked notes; a single label is queried
	 * without the is_lock filter. m_order always sorts first, so pinned notes stay on top,
	 * followed by star then light (qz), light then star (hj), or time (neither).
	 */
	private void getDataByFilter(String last_select_label) {

		if(last_select_label.equals(ALL_LABEL) || last_select_label.equals("今日")){
			if (is_qingzhong) {
				getUnFinishData(TABLE_UNFINISH, null,
						"finish_state = ? and is_lock = ?", new String[]{"0", "0"},
						"m_order desc,star_state desc,light_state desc"); // 从高到底进行排列
				getFinishData(TABLE_UNFINISH, null, "finish_state = ? and is_lock = ?",
						new String[] { "1", "0" },
						"m_order desc,star_state desc,light_state desc");
			} else if (is_huanji) {
				getUnFinishData(TABLE_UNFINISH, null, "finish_state = ? and is_lock = ?",
						new String[] { "0", "0" },
						"m_order desc,light_state desc,star_state desc"); // 从高到底进行排列
				getFinishData(TABLE_UNFINISH, null, "finish_state = ? and is_lock = ?",
						new String[] { "1", "0" },
						"m_order desc,light_state desc,star_state desc");
			} else {
				getUnFinishData(TABLE_UNFINISH, null, "finish_state = ? and is_lock = ?",
						new String[] { "0", "0" },
						"m_order desc,time desc,time_hour desc,star_state desc");
				getFinishData(TABLE_UNFINISH, null, "finish_state = ? and is_lock = ?",
						new String[] { "1", "0" },
						"m_order desc,time desc,time_hour desc,star_state desc");
			}
			
		}else{
			if (is_qingzhong) {
				getUnFinishData(TABLE_UNFINISH, null,
						"label=? and finish_state = ?", new String[] {
								last_select_label, "0" },
						"m_order desc,star_state desc,light_state desc"); // 从高到底进行排列
				getFinishData(TABLE_UNFINISH, null,
						"label=? and finish_state = ?",
						new String[] { last_select_label, "1" },
						"m_order desc,star_state desc,light_state desc");
			} else if (is_huanji) {
				getUnFinishData(TABLE_UNFINISH, null,
						"label=? and finish_state = ?", new String[] {
								last_select_label, "0" },
						"m_order desc,light_state desc,star_state desc"); // 从高到底进行排列
				getFinishData(TABLE_UNFINISH, null,
						"label=? and finish_state = ?",
						new String[] { last_select_label, "1" },
						"m_order desc,light_state desc,star_state desc");
			} else {
				getUnFinishData(
						TABLE_UNFINISH,
						null,
						"label=? and finish_state = ?",
						new String[] { last_select_label, "0" },
						"m_order desc,time desc,time_hour desc,star_state desc");
				getFinishData(
						TABLE_UNFINISH,
						null,
						"label=? and finish_state = ?",
						new String[] { last_select_label, "1" },
						"m_order desc,time desc,time_hour desc,star_state desc");
			}
		}
	}

	/**
	 * 按当前标签刷新列表，不显示加密的数据
	 * 
	 * @param last_select_label
	 */
	private void onRumeData(String last_select_label) {

		// Same three orderings as getDataByFilter, but a single label also requires is_lock = 0,
		// so after a resume a locked label's notes stay hidden until the password is entered
		// again.
		if (last_select_label.equals(ALL_LABEL) || last_select_label.equals("今日")) {

			if (is_qingzhong) {
				getUnFinishData(TABLE_UNFINISH, null,
						"finish_state = ? and is_lock = ?", new String[] { "0", "0" },
						"m_order desc,star_state desc,light_state desc"); // 从高到底进行排列
				getFinishData(TABLE_UNFINISH, null, "finish_state = ? and is_lock = ?",
						new String[] { "1", "0" },
						"m_order desc,star_state desc,light_state desc");
			} else if (is_huanji) {
				getUnFinishData(TABLE_UNFINISH, null, "finish_state = ? and is_lock = ?",
						new String[] { "0", "0" },
						"m_order desc,light_state desc,star_state desc"); // 从高到底进行排列
				getFinishData(TABLE_UNFINISH, null, "finish_state = ? and is_lock = ?",
						new String[] { "1", "0" },
						"m_order desc,light_state desc,star_state desc");
			} else {
				getUnFinishData(TABLE_UNFINISH, null, "finish_state = ? and is_lock = ?", new String[] { "0", "0" },
						"m_order desc,time desc,time_hour desc,star_state desc");
				getFinishData(TABLE_UNFINISH, null, "finish_state = ? and is_lock = ?",
						new String[] { "1", "0" },
						"m_order desc,time desc,time_hour desc,star_state desc");
			}
		} else {
			if (is_qingzhong) {
				getUnFinishData(TABLE_UNFINISH, null,
						"label=? and finish_state = ? and is_lock = ?", new String[] {
								last_select_label, "0", "0" },
						"m_order desc,star_state desc,light_state desc"); // 从高到底进行排列
				getFinishData(TABLE_UNFINISH, null,
						"label=? and finish_state = ? and is_lock = ?",
						new String[] { last_select_label, "1", "0" },
						"m_order desc,star_state desc,light_state desc");
			} else if (is_huanji) {
				getUnFinishData(TABLE_UNFINISH, null,
						"label=? and finish_state = ? and is_lock = ?", new String[] {
								last_select_label, "0", "0" },
						"m_order desc,light_state desc,star_state desc"); // 从高到底进行排列
				getFinishData(TABLE_UNFINISH, null,
						"label=? and finish_state = ? and is_lock = ?",
						new String[] { last_select_label, "1", "0" },
						"m_order desc,light_state desc,star_state desc");
			} else {
				getUnFinishData(
						TABLE_UNFINISH,
						null,
						"label=? and finish_state = ? and is_lock = ?",
						new String[] { last_select_label, "0", "0" },
						"m_order desc,time desc,time_hour desc,star_state desc");
				getFinishData(
						TABLE_UNFINISH,
						null,
						"label=? and finish_state = ? and is_lock = ?",
						new String[] { last_select_label, "1", "0" },
						"m_order desc,time desc,time_hour desc,star_state desc");
			}
		}
	}

	@SuppressLint("NewApi")
	private void hidHS() { // 隐藏标签滑动栏
		// Slides the label bar left by the full screen width, moving it out of view without
		// changing its layout.
		ObjectAnimator animator = ObjectAnimator.ofFloat(hs, "translationX",
				-outMetrics.widthPixels);
		animator.start();
		isLabelBarShown = false;
		sortImage.setImageResource(R.drawable.icon_fold);
	}

	@SuppressLint("NewApi")
	private void showHS() { // 显示首页滑动布局
		ObjectAnimator animator = ObjectAnimator.ofFloat(hs, "translationX", 0);
		animator.start();
		isLabelBarShown = true;
		sortImage.setImageResource(R.drawable.icon_unfold);
	}

	private void setTitleBGSelected(String selectedBg, int selectedPosition,
			ImageView[] images, int[] selectedDrawable, int[] drawables) {
		// Stores the skin key, marks the chosen swatch and resets the rest, then commits; onClick
		// sends BROADCAST_CHANGE_HEAD_BG afterwards so FinishReceiver redraws the header.
		editor.putString("title_bg", selectedBg);
		for (int i = 0; i < images.length; i++) {
			if (i == selectedPosition) {
				images[i].setImageResource(selectedDrawable[i]);
			} else {
				images[i].setImageResource(drawables[i]);
			}
		}
		editor.commit();
	}

	private void setXuanFuOnOrOff() {
		// Reads the stored flag and writes its opposite, so the switch image, the visibility and
		// the preference change together.
		isXuanfuOn = sp.getBoolean("xuanfu", false);
		if (isXuanfuOn) {
			menu_xuanfu.setImageResource(R.drawable.left_off);
			xuanfu_layout.setVisibility(View.GONE);
			editor.putBoolean("xuanfu", false);
		} else {
			menu_xuanfu.setImageResource(R.drawable.left_on);
			xuanfu_layout.setVisibility(View.VISIBLE);
			editor.putBoolean("xuanfu", true);
		}
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		// The intent is only sent by the skin cases; the other cases ignore it.
		Intent intent = new Intent();
		intent.setAction("BROADCAST_CHANGE_HEAD_BG");
		switch (v.getId()) {
		// 内容
		case R.id.activity_main_content:
			slidingMenu.closeMenu();
			break;
		case R.id.content_sort_image:
			if (!isLabelBarShown) {
				showHS();
			} else {
				hidHS();
			}
			break;
		case R.id.content_remain_qingzhong_image:
		case R.id.content_bottom_relative_2:
			qzFlag();
			break;
		case R.id.content_remain_huanji_image:
		case R.id.content_bottom_relative_4:
			hjFlag();
			break;
		case R.id.content_bottom_relative_1:
		case R.id.content_bottom_image_1:
			Intent intent3 = new Intent(MainActivity.this, EditActivity.class);
			intent3.putExtra("create_type", Constant.CREATE_EDIT);
			intent3.putExtra("label", last_select_label);
			// Every editor launch uses request code 2013, and onActivityResult reacts to a result
			// code of 2013.
			startActivityForResult(intent3, 2013);
			break;
		case R.id.content_bottom_relative_3:
		case R.id.content_bottom_image_3:
			Intent intent4 = new Intent(MainActivity.this, EditActivity.class);
			intent4.putExtra("create_type", Constant.CREATE_VOICE);
			intent4.putExtra("label", last_select_label);
			startActivityForResult(intent4, 2013);
			break;
		case R.id.content_bottom_relative_0:  // 日程表按钮的响应
		case R.id.content_remain_search:
			Intent scheduleIntent = new Intent(MainActivity.this, Schedule2Activity.class);
			startActivity(scheduleIntent);
			break;
		case R.id.activity_main_xuanfu_middle: // 日程表按钮
			// The floating button's middle entry opens ScheduleActivity, while the bottom bar and
			// the search text open Schedule2Activity.
			scheduleIntent = new Intent(MainActivity.this,
					ScheduleActivity.class);
			startActivity(scheduleIntent);
			break;
		case R.id.activity_main_xuanfu_left:
			Intent intent6 = new Intent(MainActivity.this, EditActivity.class);
			intent6.putExtra("create_type", Constant.CREATE_IMAGE);
			intent6.putExtra("label", last_select_label);
			startActivityForResult(intent6, 2013);
			break;
		case R.id.activity_main_xuanfu_right:
			Intent intent7 = new Intent(MainActivity.this, EditActivity.class);
			intent7.putExtra("create_type", Constant.CREATE_RECORD);
			intent7.putExtra("label", last_select_label);
			startActivityForResult(intent7, 2013);
			break;
		case R.id.activity_main_xuanfu_top:
			Intent intent8 = new Intent(MainActivity.this, EditActivity.class);
			intent8.putExtra("create_type", Constant.CREATE_EDIT);
			intent8.putExtra("label", last_select_label);
			startActivityForResult(intent8, 2013);
			break;
		case R.id.activity_main_xuanfu_bottom:
			Intent intent5 = new Intent(MainActivity.this, EditActivity.class);
			intent5.putExtra("create_type", Constant.CREATE_VOICE);
			intent5.putExtra("label", last_select_label);
			startActivityForResult(intent5, 2013);
			break;
		case R.id.move_label_yes_btn: // 标签移动成功后的点击事件，即拖拽后，点击完成
			// The overlay is hidden first; getAfterMoveLabels then stores the dragged order and
			// rebuilds the label bar.
			cancelMoveLabel();
			getAfterMoveLabels();
			break;
		// title
		case R.id.head_left:
			slidingMenu.toggle();
			break;
		case R.id.head_middle_layout:
			if (content_sort_linear.getVisibility() == View.VISIBLE) {
				head_middle_imageView.setBackgroundResource(R.drawable.title_down);
				content_sort_linear.setVisibility(View.GONE);
			} else {
				head_middle_imageView.setBackgroundResource(R.drawable.title_up);
				content_sort_linear.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.head_right:
			Intent searchIntent = new Intent(MainActivity.this,
					SearchActivity.class);
			startActivity(searchIntent);
			break;
		// 侧滑菜单
		case R.id.menu_login_text:
			// Logged in: when upAndDown.isUnfinish() is true logout starts at once, otherwise a
			// popup warns that notes remain unsynced and asks to confirm. Logged out: opens the
			// login screen.
			if (isUserLogin()) {
				// 注销
				if (upAndDown.isUnfinish()) {
					//退出
					loginOut();
				} else {
					editPopupWindow(getWindow().getDecorView());
				}
			} else {
				// 登录
				Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.menu_synchronous_linear:
			// Flips the stored sync state and its switch image; onActivityResult only uploads an
			// edited note while this state is on.
			if (syncUtils.getSyncState()) {
				menu_synchronous_right.setImageResource(R.drawable.left_off);
				syncUtils.setSyncState(false);
			} else {
				menu_synchronous_right.setImageResource(R.drawable.left_on);
				syncUtils.setSyncState(true);
			}
			break;
		case R.id.menu_sync_linear:
			setXuanFuOnOrOff();
			break;
		case R.id.menu_luntan_linear:
			Intent lunTanIntent = new Intent(MainActivity.this,	WebViewActivity.class);
			startActivity(lunTanIntent);
			break;
		// 换肤
		case R.id.menu_setting_up_relative:// 显示或隐藏换肤颜色
			if (layout_color.getVisibility() == View.GONE) {
				layout_color.setVisibility(View.VISIBLE);
			} else {
				layout_color.setVisibility(View.GONE);
			}
			break;
		case R.id.menu_setting_right_1:
			setTitleBGSelected("title_bg_01", 0, bgImages,
					selectedBgDrawables, bgDrawables);
			sendBroadcast(intent);
			break;
		case R.id.menu_setting_right_2:
			setTitleBGSelected("title_bg_02", 1, bgImages,
					selectedBgDrawables, bgDrawables);
			sendBroadcast(intent);
			break;
		case R.id.menu_setting_right_3:
			setTitleBGSelected("title_bg_03", 2, bgImages,
					selectedBgDrawables, bgDrawables);
			sendBroadcast(intent);
			break;
		case R.id.menu_setting_right_4:
			setTitleBGSelected("title_bg_04", 3, bgImages,
					selectedBgDrawables, bgDrawables);
			sendBroadcast(intent);
			break;
		case R.id.menu_setting_right_5:
			setTitleBGSelected("title_bg_05", 4, bgImages,
					selectedBgDrawables, bgDrawables);
			sendBroadcast(intent);
			break;
		case R.id.menu_setting_right_6:
			setTitleBGSelected("title_bg_06", 5, bgImages,
					selectedBgDrawables, bgDrawables);
			sendBroadcast(intent);
			break;
		case R.id.menu_setting_right_7:
			setTitleBGSelected("title_bg_07", 6, bgImages,
					selectedBgDrawables, bgDrawables);
			sendBroadcast(intent);
			break;
		case R.id.menu_setting_right_8:
			setTitleBGSelected("title_bg_08", 7, bgImages,
					selectedBgDrawables, bgDrawables);
			sendBroadcast(intent);
			break;
		case R.id.menu_setting_right_9:
			setTitleBGSelected("title_bg_09", 8, bgImages,
					selectedBgDrawables, bgDrawables);
			sendBroadcast(intent);
			break;
		case R.id.menu_setting_right_10:
			setTitleBGSelected("title_bg_10", 9, bgImages,
					selectedBgDrawables, bgDrawables);
			sendBroadcast(intent);
			break;
		// 帮助
		case R.id.menu_help_linear:
			Intent helpIntent = new Intent(MainActivity.this, HelpActivity.class);
			startActivity(helpIntent);
			break;
		// 关于我们
		case R.id.menu_about_linear:
			Intent aboutIntent = new Intent(MainActivity.this, AboutActivity.class);
			startActivity(aboutIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * 轻重级别的点击事件
	 */
	private void qzFlag() {
		// Each call flips the qz sort. Turning it off orders by time after m_order, and turning it
		// on orders by star, then light, then time. A single label is only requeried when
		// showLockData is set, and the hj toggle is always reset to off.
		if (is_qingzhong) {
			qzTv.setTextColor(getResources().getColor(R.color.dark_gray));
			qzTv.setCompoundDrawables(null, qz_drawalbe_gray, null, null);
			if (last_select_label.equals(ALL_LABEL) || last_select_label.equals("今日")) {
				getUnFinishData(TABLE_UNFINISH, null,
						"finish_state = ? and is_lock = ?", new String[]{"0", "0"},
						"m_order desc,time desc,star_state desc,light_state desc");
				getFinishData(TABLE_UNFINISH, null, "finish_state = ? and is_lock = ?",
						new String[] { "1", "0" },
						"m_order desc,time desc,star_state desc,light_state desc");
			} else {
				if (showLockData) {
					getUnFinishData(TABLE_UNFINISH, null,
							"label=? and finish_state = ?", new String[] {
									last_select_label, "0" },
							"m_order desc,time desc,star_state desc,light_state desc");
					getFinishData(TABLE_UNFINISH, null,
							"label=? and finish_state = ?",
							new String[] { last_select_label, "1" },
							"m_order desc,time desc,star_state desc,light_state desc");
				}
			}
			is_qingzhong = false;
		} else {
			qzTv.setTextColor(Color.BLACK);
			qzTv.setCompoundDrawables(null, qz_drawalbe_black, null, null);
			if (last_select_label.equals(ALL_LABEL) || last_select_label.equals("今日")) {
				getUnFinishData(TABLE_UNFINISH, null,
						"finish_state = ? and is_lock = ?", new String[]{"0", "0"},
						"m_order desc,star_state desc,light_state desc,time desc");
				getFinishData(TABLE_UNFINISH, null,
						"finish_state = ? and is_lock = ?", new String[]{"1", "0"},
						"m_order desc,star_state desc,light_state desc,time desc");
			} else {
				if (showLockData) {
					getUnFinishData(TABLE_UNFINISH, null,
							"label=? and finish_state = ?", new String[] {
									last_select_label, "0" },
							"m_order desc,star_state desc,light_state desc,time desc");
					getFinishData(TABLE_UNFINISH, null,
							"label=? and finish_state = ?",
							new String[] { last_select_label, "1" },
							"m_order desc,star_state desc,light_state desc,time desc");
				}
			}

			is_qingzhong = true;
		}

		is_huanji = false;
		hjTv.setCompoundDrawables(null, hj_drawable_gray, null, null);
		hjTv.setTextColor(getResources().getColor(R.color.dark_gray));
	}

	/**
	 * 缓急级别的点击事件
	 */
	private void hjFlag() {
		// Same as qzFlag with light_state ahead of star_state, and it always resets the qz toggle
		// to off.
		if (is_huanji) {
			hjTv.setTextColor(getResources().getColor(R.color.dark_gray));
			hjTv.setCompoundDrawables(null, hj_drawable_gray, null, null);
			if (last_select_label.equals(ALL_LABEL) || last_select_label.equals("今日")) {
				getUnFinishData(TABLE_UNFINISH, null,
						"finish_state = ? and is_lock = ?", new String[]{"0", "0"},
						"m_order desc,time desc,light_state desc,star_state desc");
				getFinishData(TABLE_UNFINISH, null,
						"finish_state = ? and is_lock = ?", new String[]{"1", "0"},
						"m_order desc,time desc,light_state desc,star_state desc");
			} else {
				if (showLockData) {
					getUnFinishData(TABLE_UNFINISH, null,
							"label=? and finish_state = ?",
							new String[] { last_select_label, "0" },
							"m_order desc,time desc,light_state desc,star_state desc");
					getFinishData(TABLE_UNFINISH, null,
							"label=? and finish_state = ?",
							new String[] { last_select_label, "1" },
							"m_order desc,time desc,light_state desc,star_state desc");
				}

			}
			is_huanji = false;
		} else {
			hjTv.setTextColor(Color.BLACK);
			hjTv.setCompoundDrawables(null, hj_drawable_black, null, null);
			if (last_select_label.equals(ALL_LABEL) || last_select_label.equals("今日")) {
				getUnFinishData(TABLE_UNFINISH, null,
						"finish_state = ? and is_lock = ?", new String[]{"0", "0"},
						"m_order desc,light_state desc,star_state desc,time desc");
				getFinishData(TABLE_UNFINISH, null,
						"finish_state = ? and is_lock = ?", new String[]{"1", "0"},
						"m_order desc,light_state desc,star_state desc,time desc");
			} else {
				if (showLockData) {
					getUnFinishData(TABLE_UNFINISH, null,
							"label=? and finish_state = ?",
							new String[] { last_select_label, "0" },
							"m_order desc,light_state desc,star_state desc,time desc");
					getFinishData(TABLE_UNFINISH, null,
							"label=? and finish_state = ?",
							new String[] { last_select_label, "1" },
							"m_order desc,light_state desc,star_state desc,time desc");
				}
			}

			is_huanji = true;
		}
		is_qingzhong = false;
		qzTv.setTextColor(getResources().getColor(R.color.dark_gray));
		qzTv.setCompoundDrawables(null, qz_drawalbe_gray, null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked. A row id, a list position and an isNew flag may come
		// back from the editor.
		if (2013 == resultCode) {
			int _id = data.getIntExtra("_id", -1); // 如果是修改某一个数据，之后点击保存,返回当前列表,定位到当前修改的数据
			pinnedNum = data.getIntExtra("pinnedNum", -1);
			int isNew = data.getIntExtra("isNew", -1);
			// Setting is_qingzhong to true first makes qzFlag take its off branch, so a new note
			// resets both sort toggles and reloads in time order.
			if (isNew != -1) {
				is_qingzhong = true;
				qzFlag();
			}
			if (_id != -1 && pinnedNum == -1 && syncUtils.getSyncState()) { // 侧栏“同步”关时不自动上传
				upAndDown.saveid(_id);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// In landscape receiver was never assigned, so the null checks skip unregistering; the
		// portrait branch also starts ClockService with type 10 and closes the database.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
			if (alermReceiver != null) {
				unregisterReceiver(alermReceiver);
			}
			Intent service = new Intent(this, ClockService.class);
			service.putExtra("type", 10);
			startService(service);
			if (dbUtils != null) {
				dbUtils.closeDb();
			}
		}

	}

	/********************************** 移动标签相关代码 **********************************/

	private Canvas canvas = new Canvas();
	private Random random = new Random();

	private Bitmap getThumb(String s) {
		// Draws a 150 x 150 tile in a random dark colour (each channel 0 to 127) with the label
		// name in white, centred horizontally and with its baseline at y = 75; the shared canvas
		// is pointed at the new bitmap each time.
		Bitmap bmp = Bitmap.createBitmap(150, 150, Bitmap.Config.RGB_565);
		canvas.setBitmap(bmp);
		Paint paint = new Paint();
		// 生成随机颜色
		int red = random.nextInt(128);
		int green = random.nextInt(128);
		int blue = random.nextInt(128);
		paint.setColor(Color.rgb(red, green, blue));
		paint.setTextSize(24);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRect(new Rect(0, 0, 150, 150), paint);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Align.CENTER);
		canvas.drawText(s, 150 / 2, 150 / 2, paint);
		return bmp;
	}

	private void moveLabel() {
		// Each tile's view id is set to its label's _id, which getAfterMoveLabels reads back to
		// know which row was moved where.
		draggableGridView.removeAllViews();
		for (int i = 0; i < getAllLabels().size(); i++) {
			ImageView view = new ImageView(this);
			view.setImageBitmap(getThumb(getAllLabels().get(i).getName()));
			view.setId(getAllLabels().get(i).get_id());
			draggableGridView.addView(view);
		}
		moveLabelLayout.setVisibility(View.VISIBLE);
	}

	private void cancelMoveLabel() {
		moveLabelLayout.setVisibility(View.GONE);
	}

	private void getAfterMoveLabels() {
		// Writes each tile's index as the label's position, starting at 0; dragging the third tile
		// to the front gives its row position 0 and pushes the others one step back.
		int count = draggableGridView.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView view = (ImageView) draggableGridView.getChildAt(i);
			int id = view.getId();
			ContentValues values = new ContentValues();
			values.put("position", i);
			dbUtils.update(TABLE_LABEL, values, "_id=?",
					new String[] { id + "" });
		}
		getLabels(TABLE_LABEL, null, null, null, "position asc");
	}

	/**
	 * Each call records the first guide as seen and advances one step: show guide 02, then guide
	 * 03, then hide the image.
	 */
	private void showFirstInGuide() {
		spUtils.setOpGuide01(true);
		if (!spUtils.getOpGuide02()) {
			opGuide.setImageResource(R.drawable.op_guide_02);
			spUtils.setOpGuide02(true);
		} else if (!spUtils.getOpGuide03()) {
			opGuide.setImageResource(R.drawable.op_guide_03);
			spUtils.setOpGuide03(true);
		} else {
			opGuide.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// In landscape back is consumed and does nothing.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				//横屏
				
			}else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					// An open label-move overlay is closed by back before the exit logic is
					// reached.
					if (moveLabelLayout.getVisibility() == View.VISIBLE){	// 关闭标签移动界面
						cancelMoveLabel();
						return true;
					}
				}
				// Two presses within 2000 ms leave: a press at 1500 ms after the toast goes home
				// and kills the process, while one at 2500 ms shows the toast again and restarts
				// the window.
				if (System.currentTimeMillis() - firstTime > 2000) { // 两秒内点击两次退出程序
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					firstTime = System.currentTimeMillis();
				} else {
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(startMain);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/********************************** 闹钟、更新相关代码 **********************************/

	/**
	 * 暂停播放铃声
	 */
	private void stopPlayClock() {
		// Ringing is stopped by broadcast to whatever is playing the alarm, not by a direct call.
		Intent intent = new Intent();
		intent.setAction("com.galvibex.action.stop.playclock");
		sendBroadcast(intent);
	}

	private void showClockDialog(String title) {
		// Both buttons stop the ringing and close, and touches outside cannot dismiss it, so the
		// alarm always ends through stopPlayClock.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.menu003)
				.setTitle("闹钟")
				.setMessage(title)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								stopPlayClock();
								dialog.dismiss();

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								stopPlayClock();
								dialog.dismiss();
							}
						}).create();
		alertDialog.setCanceledOnTouchOutside(false);// 不可点击对话框以外区域
		alertDialog.show();
	}

	private void loginOut() {
		// Success and failure run the same cleanup, so the local logout finishes even when the
		// server cannot be reached: user data cleared, cookie store dropped, label table emptied,
		// login screen opened and this activity finished.
		httpUtils.send(HttpMethod.POST,
				Constant.LOGIN_OUT,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LoginUtils.UserLogOut(MainActivity.this);
						ZQDUtils.deleteLoginData(getApplicationContext());

						MyCookieStore.cookieStore = null;
						dbUtils.deleteAll(TABLE_LABEL);
						setLoginOrLogOff(); // 设置登录注销的菜单显示

						Intent intent = new Intent(MainActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LoginUtils.UserLogOut(MainActivity.this);

						ZQDUtils.deleteLoginData(getApplicationContext());

						MyCookieStore.cookieStore = null;
						dbUtils.deleteAll(TABLE_LABEL);
						setLoginOrLogOff(); // 设置登录注销的菜单显示

						Intent intent = new Intent(MainActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
	}

	private void checkVersion() {
		int versionCode;
		PackageInfo packageInfo = UpdateManager
				.getVersionInfo(this);
		versionCode = packageInfo.versionCode;
		// Sends the installed versionCode as a JSON body under "versionscode"; a failed request or
		// an empty result is ignored.
		RequestParams rp = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("versionscode", versionCode + "");
		Gson gson = new Gson();
		String gsonString = gson.toJson(map);
		StringEntity entity;
		try {
			entity = new StringEntity(gsonString, "UTF-8");
			rp.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpMethod.POST,
				Constant.CHECK_VERSION,
				rp, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						return;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0 == null || arg0.result == null) {
							return;
						}

						try {
							JSONObject object = new JSONObject(arg0.result);
							String is_new = object.getString("is_new");
							if (is_new.equals("0")) { // 0表示有新版本
								String downurl = object.getString("downurl");
								if (downurl != null) {
									updateManager = new UpdateManager(MainActivity.this, downurl, "检测到更新,是否更新？");
									updateManager.checkUpdateInfo_2();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/********************************** 标签相关代码 **********************************/

	// 根据标签名删除服务器上的一个标签
	private void delbookmark(String content) {
		// Posts {"content": name} to remove one label on the server; neither callback does
		// anything, so the local delete goes ahead regardless.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		Gson gson = new Gson();
		String gsonString = gson.toJson(map);
		StringEntity entity;
		try {
			entity = new StringEntity(gsonString, "UTF-8");
			requestParams.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpMethod.POST,
				Constant.DELBOOKMARK,
				requestParams, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
					}

				});

	}

	// 向服务器添加一个标签，全部添加完成后获取服务器上的标签
	private void addbookmark(String content) {
		// Posts one label name. Success and failure both raise lableNum, so a failed post still
		// counts, and the call that makes it equal labSize starts getmybookmark once.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		Gson gson = new Gson();
		String gsonString = gson.toJson(map);
		StringEntity entity;
		try {
			entity = new StringEntity(gsonString, "UTF-8");
			requestParams.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpMethod.POST,
				Constant.ADDBOOKMARK,
				requestParams, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						lableNum = lableNum + 1;
						if (lableNum == labSize) {
							getmybookmark();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						lableNum = lableNum + 1;
						if (lableNum == labSize) {
							getmybookmark();
						}
					}

				});

	}

	private List<BookMarkModel> bookMarkModels = new ArrayList<BookMarkModel>();

	/**
	 * Fetches the server's labels and then moves on to the note step; a failed request skips the
	 * label rewrite and goes straight to that step.
	 */
	private void getmybookmark() {
		httpUtils.send(HttpMethod.POST,
				Constant.MYBOOKMARK,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (!upAndDown.isUnfinish()) {
							upAndDown.updata();
						} else {
							getnotes("0");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						bookMarkModels.clear();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							int success = jsonObject.getInt("success");
							JSONArray mybookmark = jsonObject
									.getJSONArray("mybookmark");
							int count = mybookmark.length();
							// With success 1 and at least one label, the label table is wiped and
							// refilled: first the default label at position 1 with state 1, then
							// every other server label.
							if (success == 1 && mybookmark != null && count > 0) {
								dbUtils.deleteAll(TABLE_LABEL);
								ContentValues value = new ContentValues();
								value.put("name", "所有");
								value.put("state", 1);
								value.put("is_lock", 0);
								value.put("position", 1);
								dbUtils.insert(TABLE_LABEL, null, value);
								for (int i = 0; i < count; i++) {
									JSONObject object = mybookmark
											.getJSONObject(i);
									BookMarkModel bookMarkModel = new BookMarkModel();
									bookMarkModel.setBookmarkid(object
											.getInt("id"));
									bookMarkModel.setBookmark(object
											.getString("bookmark"));
									bookMarkModels.add(bookMarkModel);
									if (!object.getString("bookmark").equals(
											"所有")) {
										ContentValues values = new ContentValues();
										values.put("name",
												object.getString("bookmark"));
										values.put("state", 0);
										// Positions run count + 1 - i, so with three server labels
										// the first gets 4, the second 3 and the third 2; sorted
										// ascending they appear after the default in reverse
										// server order.
										values.put("position",
												count + 1 - i);
										values.put("is_lock", 0);
										dbUtils.insert(TABLE_LABEL, null,
												values);
									}

								}
								// The id-to-name pairs are saved so getnotes can turn each note's
								// bookmarkid into a label name through LableUtils.
								LableUtils.saveLable(MainActivity.this, bookMarkModels);
								dbUtils.closeDb();
								if (!upAndDown.isUnfinish()) {
									upAndDown.updata();
								} else {
									getnotes("0");
								}
							} else {
								// A reply that is not a success or has no labels is treated like a
								// failed request, which still continues to the note step.
								onFailure(null, null);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(null, null);
						}
					}
				});

	}

	/********************************** 工具相关代码 **********************************/

	/**
	 * 把秒单位的时间戳字符串转换为 yyyy-MM-dd HH:mm:ss 格式
	 **/
	public String times(String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Takes seconds since the epoch; the * 1000L makes the multiply happen in long, so "60"
		// becomes a Date 60000 ms after the epoch.
		int j = Integer.parseInt(time);
		String times = sdr.format(new Date(j * 1000L));
		return times;
	}

	/** 格式转换，返回提前10分钟的秒级时间戳 **/
	public String tenMinutesEarlierInSeconds(String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		long millis = 0;
		String times = null;
		try {
			Date date = sdr.parse(time);
			// Parses the stored update time, subtracts 600000 ms and keeps the first 10 digits of
			// the millisecond value, the seconds for any 13-digit millisecond time. A parse
			// failure returns null.
			millis = (date.getTime() - 10 * 60 * 1000);
			times = String.valueOf(millis).substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return times;
	}

	/** 已处理的笔记数量 **/
	private int num = 0;

	/**
	 * bookmarkid = 0
	 * @param bookmarkid
	 */
	private void getnotes(String bookmarkid) {
		// Asks for notes changed since the last sync, or "0" for everything when none is stored.
		// The time is sent ten minutes early, so notes changed just before the last sync are
		// fetched again.
		num = 0;
		RequestParams rp = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("bookmarkid", bookmarkid);
		if (MyCookieStore.updateTime == null || MyCookieStore.updateTime.equals("")) {
			map.put("updated_date", "0");
		} else {
			String updatetime = tenMinutesEarlierInSeconds(MyCookieStore.updateTime);
			map.put("updated_date", updatetime);
		}
		Gson gson = new Gson();
		String gsonString = gson.toJson(map);
		StringEntity entity;
		try {
			entity = new StringEntity(gsonString, "UTF-8");
			rp.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpMethod.POST,
				Constant.GETNOTES,
				rp, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Message msg = handler.obtainMessage();
						msg.arg1 = ON_FRESH_COMPELTE;
						handler.sendMessage(msg);
						Toast.makeText(MainActivity.this, "同步失败，请重试",
								Toast.LENGTH_SHORT).show();
						getLabels(TABLE_LABEL, null, null, null,
								"position asc");
						onRumeData(last_select_label);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0.result.toString() == null) {
							Message msg = handler.obtainMessage();
							msg.arg1 = ON_FRESH_COMPELTE;
							handler.sendMessage(msg);
							getLabels(TABLE_LABEL, null, null, null,
									"position asc");
							onRumeData(last_select_label);
						}
						if (arg0.result.toString().equals("[]")) {
							Message msg = handler.obtainMessage();
							msg.arg1 = ON_FRESH_COMPELTE;
							handler.sendMessage(msg);
							getLabels(TABLE_LABEL, null, null, null,
									"position asc");
							onRumeData(last_select_label);
						}
						try {
							JSONArray array = new JSONArray(arg0.result);
							final int count = array.length();
							if (count == 0) {
								// An empty answer still stamps updateTime, so the next request
								// only asks for later changes.
								calendar = Calendar
										.getInstance(Locale.CHINA);
								MyCookieStore.updateTime = simpleDateFormat
										.format(new Date());
								Message msg = handler.obtainMessage();
								msg.arg1 = ON_FRESH_COMPELTE;
								handler.sendMessage(msg);
							}
							if (array == null || count <= 0) {
								return;
							}
							for (int i = 0; i < count; i++) {
								JSONObject object = array.getJSONObject(i);
								final ContentValues values = new ContentValues();
								final String noteid = object.getString("id");
								// Status 0 means the note is removed: its local row is deleted by
								// noteid, and it counts toward num at once.
								if (object.getInt("status") == 0) {
									num++;
									final int _id = get_id(noteid);
									dbUtils.delete(TABLE_UNFINISH, "_id = ?", new String[] { _id
											+ "" });
									if (num == count) {
										calendar = Calendar
												.getInstance(Locale.CHINA);
										MyCookieStore.updateTime = simpleDateFormat
												.format(new Date());
										Message msg = handler.obtainMessage();
										msg.arg1 = ON_FRESH_COMPELTE;
										handler.sendMessage(msg);
										getLabels(TABLE_LABEL, null, null, null,
												"position asc");
										onRumeData(last_select_label);
									}
								} else {
									values.put("title", object.getString("note"));
									values.put("add_time", object.getString("add_time"));
									// top_time is split on its space into a date part and an hour
									// part, the time and time_hour columns that the list sorts on.
									String times = object.getString("top_time");
									// 拆分为日期和时间
									values.put("time",times.split(" ")[0]);
									values.put("time_hour",times.split(" ")[1]);
									values.put("clock_state",object.getString("alarm_status")); //闹钟的开关
									values.put("star_state", object.getString("qz"));
									values.put("light_state",object.getString("hj")); //轻重缓急
									// The server's bookmarkid is turned into a label name with the
									// pairs saved by getmybookmark.
									values.put("label", LableUtils.getLables(
											MainActivity.this,
											object.getString("bookmarkid"))); //笔记所属的标签
									values.put("m_order", object.getString("top")); //置顶标记
									values.put("records",object.getString("audiolist"));
									values.put("clock_repeat",
											object.getString("alarm_category"));
									values.put("clock_voice",
											object.getString("alarm_voice"));
									// 设置为完成或者未完成.
									values.put("finish_state",object.getString("mark"));
									values.put("is_lock", 0); // 设置为未加密
									values.put("clock_warn",object.getString("remind_time")); //保存提醒时间原值
									
									// With a reminder set, clock_time, clock_month and clock_day
									// come from start_time, else end_time: "yyyy-MM-dd HH:mm:ss"
									// yields clock_time yyyy-MM-dd, month MM and day dd. Without
									// either, only clock_time is taken from the date part of the
									// first comma-separated remind_time entry.
									if (object.getString("remind_time") != null && !object.getString("remind_time").equals("")
											&& !object.getString("remind_time").equals("(null)")) {
										values.put("time_group",object.getString("group_time"));
										if (object.getString("start_time") != null && !object.getString("start_time").equals("")
												&& !object.getString("start_time").equals("(null)")) {
											values.put("clock_time", object.getString("start_time").split(" ")[0]);
											values.put("clock_month",object.getString("start_time").split(" ")[0].split("-")[1]);
											values.put("clock_day",object.getString("start_time").split(" ")[0].split("-")[2]);
										} else if (object.getString("end_time") != null
												&& !object.getString("end_time").equals("")
												&& !object.getString("end_time").equals("(null)")) { // end_time有数据
											values.put("clock_time", object.getString("end_time").split(" ")[0]);
											values.put("clock_month",object.getString("end_time").split(" ")[0].split("-")[1]);
											values.put("clock_day",object.getString("end_time").split(" ")[0].split("-")[2]);
										} else {
											String clock_time = object.getString("remind_time")
													.split(",")[0]
													.split(" ")[0];
											values.put("clock_time", clock_time);
										}
									}else if(object.getString("group_time") != null
											&& !object.getString("group_time").equals("") 
											&& !object.getString("group_time").equals("1970-01-01")){	//有时间组
										values.put("time_group",object.getString("group_time"));
										if (object.getString("start_time") != null
												&& !object.getString("start_time").equals("")
												&& !object.getString("start_time").equals("(null)")) {
											values.put("clock_time", object.getString("start_time").split(" ")[0]);
											values.put("clock_month",object.getString("start_time").split(" ")[0].split("-")[1]);
											values.put("clock_day",object.getString("start_time").split(" ")[0].split("-")[2]);
										} else if (object.getString("end_time") != null
												&& !object.getString("end_time").equals("")
												&& !object.getString("end_time").equals("(null)")) { // end_time有数据
											values.put("clock_time", object.getString("end_time").split(" ")[0]);
											values.put("clock_month",object.getString("end_time").split(" ")[0].split("-")[1]);
											values.put("clock_day",object.getString("end_time").split(" ")[0].split("-")[2]);
										}
									}else {
										if (object.getString("start_time") != null
												&& !object.getString("start_time").equals("")
												&& !object.getString("start_time").equals("(null)")) {
											values.put("clock_time", object.getString("start_time").split(" ")[0]);
											values.put("clock_month",object.getString("start_time").split(" ")[0].split("-")[1]);
											values.put("clock_day",object.getString("start_time").split(" ")[0].split("-")[2]);
										} else if (object.getString("end_time") != null
												&& !object.getString("end_time").equals("")
												&& !object.getString("end_time").equals("(null)")) { // end_time有数据
											values.put("clock_time", object.getString("end_time").split(" ")[0]);
											values.put("clock_month",object.getString("end_time").split(" ")[0].split("-")[1]);
											values.put("clock_day",object.getString("end_time").split(" ")[0].split("-")[2]);
										}
									}
									
									
									values.put("second",object.getString("isshow"));
									values.put("clock_start",object.getString("start_time"));
									values.put("clock_finish",object.getString("end_time"));
									values.put("noteid", noteid);

									values.put("synchronous", 2);

									// 存图片images

									final JSONArray jsonArray = new JSONArray(
											object.getString("imglist"));
									final List<String> images = new ArrayList<String>();
									// A one-element array lets the download callbacks count
									// failures. A note's row is written once successes plus
									// failures reach len: with three images, two saved and one
									// failed, the row stores the two saved paths.
									final int[] failed = { 0 }; // 下载失败的图片数
									final int len = jsonArray.length();
									// A note without images is written at once with an empty JSON
									// list, counted, and the loop moves to the next note.
									if (jsonArray == null || len <= 0) {
										Gson gson = new Gson();
										values.put("images", gson.toJson(images));
										// Notes are matched by server noteid: no local row
										// inserts, an existing row is updated.
										int _id = get_id(noteid);
										if (_id == -1) {
											dbUtils.insertId(TABLE_UNFINISH, null, values);
										} else {
											dbUtils.update(
													TABLE_UNFINISH,
													values,
													"_id = ?",
													new String[] { _id + "" });
										}
										num++;
										if (num == count) {
											calendar = Calendar
													.getInstance(Locale.CHINA);
											MyCookieStore.updateTime = simpleDateFormat
													.format(new Date());
											Message msg = handler
													.obtainMessage();
											msg.arg1 = ON_FRESH_COMPELTE;
											handler.sendMessage(msg);
											getLabels(TABLE_LABEL, null, null,
													null, "position asc");
											onRumeData(last_select_label);
										}
										continue;
									}
									for (int j = 0; j < len; j++) {
										JSONObject object2 = jsonArray
												.getJSONObject(j);
										// 解析url存图片地址到本地数据库
										String id = object2.getString("id");
										String original_image = object2
												.getString("original_image");
										// Each image goes to images/ under the app's folder on
										// external storage, named after the server image id with a
										// .png name; an older file with that name is deleted
										// before the download starts.
										String imageDirPath = Environment
												.getExternalStorageDirectory()
												.getAbsolutePath()
												+ File.separator
												+ getResources().getString(
														R.string.app_name)
												+ File.separator
												+ "images/";
										SDCardUtils.createDir(imageDirPath);
										imageDirPath = imageDirPath
												+ new File(id + ".png").getName();
										original_image = Constant.SERVER_ROOT
												+ original_image;

										delectFile(imageDirPath); // 删除已存在的本地文件

										HttpUtils httpUtils = new HttpUtils();
										httpUtils
												.download(
														original_image,
														imageDirPath,
														true,
														false,
														new RequestCallBack<File>() {

															@Override
															public void onLoading(
																	long total,
																	long current,
																	boolean isUploading) {
															}

															@Override
															public void onSuccess(
																	ResponseInfo<File> arg0) {
																images.add(arg0.result
																		.getPath());

																// Only the callback that completes the set writes
																// the row, so a note is stored once whatever order
																// its downloads finish in.
																if (images
																		.size() + failed[0] == len) {
																	Gson gson = new Gson();
																	values.put(
																			"images",
																			gson.toJson(images));
																	int _id = get_id(noteid);
																	if (_id == -1) {
																		dbUtils.insertId(
																				TABLE_UNFINISH,
																				null,
																				values);
																	} else {
																		dbUtils.update(
																				TABLE_UNFINISH,
																				values,
																				"_id = ?",
																				new String[] { _id
																						+ "" });
																	}
																	num++;
																	// The last note of the response stamps updateTime,
																	// ends the refresh and reloads the label bar and
																	// list.
																	if (num == count) {
																		calendar = Calendar
																				.getInstance(Locale.CHINA);
																		String createTime = simpleDateFormat
																				.format(new Date());
																		MyCookieStore.updateTime = createTime;// 存入服务器的最新时间
																		Message msg = handler
																				.obtainMessage();
																		msg.arg1 = ON_FRESH_COMPELTE;
																		handler.sendMessage(msg);
																		getLabels(
																				TABLE_LABEL,
																				null,
																				null,
																				null,
																				"position asc");
																		onRumeData(last_select_label);
																	}
																}
															}

															@Override
															public void onFailure(
																	HttpException arg0,
																	String arg1) {
																// failed is raised before the comparison, so the
																// failing download counts toward len in the same
																// check.
																if (images.size() + ++failed[0] == len) {
																	Gson gson = new Gson();
																	values.put(
																			"images",
																			gson.toJson(images));
																	int _id = get_id(noteid);
																	if (_id == -1) {
																		dbUtils.insertId(
																				TABLE_UNFINISH,
																				null,
																				values);
																	} else {
																		dbUtils.update(
																				TABLE_UNFINISH,
																				values,
																				"_id = ?",
																				new String[] { _id
																						+ "" });
																	}
																	num++;
																	// Unlike the success path, this completion leaves
																	// MyCookieStore.updateTime unchanged.
																	if (num == count) {
																		Message msg = handler
																				.obtainMessage();
																		msg.arg1 = ON_FRESH_COMPELTE;
																		handler.sendMessage(msg);
																		getLabels(
																				TABLE_LABEL,
																				null,
																				null,
																				null,
																				"position asc");
																		onRumeData(last_select_label);
																	}
																}
																
															}
														});
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A response that is not a JSON array ends like a failed request: the
							// refresh stops, a toast is shown and bar and list are reloaded.
							onFailure(null, null);
						}
					}
				});
	}

	/**
	 * 查询到_id值，没有就返回-1
	 * 
	 * @param noteid
	 * @return
	 */
	private int get_id(String noteid) {
		// Returns the _id of the first row with this noteid, or -1 when none exists; getnotes uses
		// -1 to choose insert over update.
		Cursor query = dbUtils.query(TABLE_UNFINISH, null, "noteid = ?",
				new String[] { noteid + "" }, null);
		int id = -1;
		if (query.moveToFirst()) {
			id = query.getInt(query.getColumnIndex("_id"));
		}
		query.close();
		return id;
	}

	/**
	 * Returns local label names sorted by name, skipping null or empty names; pull to refresh
	 * posts each of them to the server.
	 */
	public List<String> detectionLabel() { // 在数据库里面标签名字返回集合中
		List<String> list = new ArrayList<String>();
		Cursor cursor = dbUtils.query(TABLE_LABEL, null, null, null, "name");

		cursor.moveToPrevious();
		while (cursor.moveToNext()) {
			String title_name = cursor.getString(cursor.getColumnIndex("name"));
			if (title_name == null || title_name.equals("")) {
				continue;
			}
			list.add(title_name);
		}
		cursor.close();
		return list;
	}

	/** 删除照片缓存 **/
	private void delectFile(String fileName) {
		// Removes the file only when it exists, so a first download of an image is not affected.
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	// 注销确认弹窗
	private void editPopupWindow(View view) {
		View editView = LayoutInflater.from(MainActivity.this).inflate(R.layout.exit_popupwindow, null);
		// Fills the screen and takes focus; a background drawable is set because older Android
		// versions only dismiss a PopupWindow on outside touch when it has one. A tap on the
		// popup's own background also closes it.
		final PopupWindow popupWindow = new PopupWindow(editView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		TextView conText = (TextView) editView.findViewById(R.id.content);
		conText.setText("还有笔记没有同步，确定注销吗？");
		TextView editNo = (TextView) editView.findViewById(R.id.edit_no);
		TextView editYes = (TextView) editView.findViewById(R.id.edit_yes);
		editNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		editYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Confirming starts the server logout first; loginOut finishes the activity from
				// its callback, not here.
				loginOut();
				popupWindow.dismiss();
			}
		});

		editView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
	}

	public static long date2Millis(String pattern,String date){
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		long time = 0;
		try {
			// Any parse failure, including a null date or pattern, returns 0 rather than throwing.
			Date d = sdf.parse(date);
			time = d.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String getWeek(Date date)
	{
		String[] weeks = {"周天","周一","周二","周三","周四","周五","周六"};

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weeks
		// from Sunday at 0 to Saturday at 6.
		int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if(week_index<0)
		{
			week_index = 0;
		}
		return weeks[week_index];
	}

	public static String getWeek(long milliseconds)
	{
		Date date = new Date(milliseconds);
		return getWeek(date);
	}

	public void showDialog() {
		// Toggles the loading dialog. Any exception is swallowed, for example in landscape, where
		// loadingDialog is never created.
		try {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			} else {
				loadingDialog.show();
			}
		} catch (Exception e) {
		}
	}

	private SimpleDateFormat simpleDateFormat;
	private Calendar calendar;
	/**
	 * lableNum counts answered addbookmark posts and labSize is how many were sent; onRefresh
	 * resets both before posting.
	 */
	private int labSize = 0;
	private int lableNum = 0;
	private int pinnedNum = -1;

	class FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A finished note on a single label switches the selection to the label in the
			// broadcast; the all label and "今日" keep their selection. The list is then reloaded
			// with getDataByFilter.
			if (action.equals("BROADCAST_NOTICE_FINISH")) { // 笔记标记为完成后的广播
				if (!last_select_label.equals(ALL_LABEL)
						&& !last_select_label.equals("今日")) {
					last_select_label = intent.getStringExtra("label");
				}
				getDataByFilter(last_select_label);
			} else if (action.equals("BROADCAST_DONE_CANCEL_TOP")) {
				getDataByFilter(last_select_label);
			} else if (action.equals("BROADCAST_DOING_CANCEL_TOP")) {
				//取消置顶
				getDataByFilter(last_select_label);
			} else if (action.equals("BROADCAST_CHANGE_HEAD_BG")) {
				// Rereads the skin key saved by setTitleBGSelected and applies the same mapping as
				// initViews, without changing the swatch images.
				String color = sp.getString("title_bg", "title_bg_04");
				if (color.equals("title_bg_01")) {
					head_linear.setBackgroundResource(R.drawable.nav_bg01);
					content_bottom_image_1
							.setBackgroundResource(R.drawable.tab_edit01);
				} else if (color.equals("title_bg_02")) {
					head_linear.setBackgroundResource(R.drawable.nav_bg02);
					content_bottom_image_1
							.setBackgroundResource(R.drawable.tab_edit02);
				} else if (color.equals("title_bg_03")) {
					head_linear.setBackgroundResource(R.drawable.nav_bg03);
					content_bottom_image_1
							.setBackgroundResource(R.drawable.tab_edit03);
				} else if (color.equals("title_bg_04")) {
					head_linear.setBackgroundResource(R.drawable.nav_bg04);
					content_bottom_image_1
							.setBackgroundResource(R.drawable.tab_edit04);
				} else if (color.equals("title_bg_05")) {
					head_linear.setBackgroundResource(R.drawable.nav_bg05);
					content_bottom_image_1
							.setBackgroundResource(R.drawable.tab_edit05);
				} else if (color.equals("title_bg_06")) {
					head_linear.setBackgroundResource(R.drawable.nav_bg06);
					content_bottom_image_1
							.setBackgroundResource(R.drawable.tab_edit04);
				} else if (color.equals("title_bg_07")) {
					head_linear.setBackgroundResource(R.drawable.nav_bg07);
					content_bottom_image_1
							.setBackgroundResource(R.drawable.tab_edit04);
				} else if (color.equals("title_bg_08")) {
					head_linear.setBackgroundResource(R.drawable.nav_bg08);
					content_bottom_image_1
							.setBackgroundResource(R.drawable.tab_edit08);
				} else if (color.equals("title_bg_09")) {
					head_linear.setBackgroundResource(R.drawable.nav_bg09);
					content_bottom_image_1
							.setBackgroundResource(R.drawable.tab_edit09);
				} else if (color.equals("title_bg_10")) {
					head_linear.setBackgroundResource(R.drawable.nav_bg010);
					content_bottom_image_1
							.setBackgroundResource(R.drawable.tab_edit10);
				}

			}
		}
	}
}
