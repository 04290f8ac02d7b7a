/*
 * Lists the unfinished-item schedule from the "unfinish" table as date groups in portrait, and in
 * landscape shows a ScheduleView2 that is refreshed on resume. Data flows in three steps: gettimes
 * collects distinct, sorted dates from each row's clock_time, clock_start and clock_finish;
 * setIsAfterTodayTimes may drop past dates; getSchedule builds one sorted bean list per date
 * through getTableSchedule. getTableSchedule matches dated rows, then adds repeating rows through
 * the query-based getSchedule overload, and inserts a placeholder when a date gets nothing. The
 * flag field is shared by those two methods for the date being built, and the calendar field is
 * reassigned by the date helpers. Data is reloaded on resume, on pull-down refresh (built off the
 * UI thread and handed over through the handler) and on the "broadcast_schedule" broadcast.
 */
package com.galvibex.my_note;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.maxwin.view.XListView;
import com.galvibex.adapter.ScheduleAdapter;
import com.galvibex.bean.UnFinishBean;
import com.galvibex.utils.Constant;
import com.galvibex.utils.DBUtils;
import com.galvibex.utils.SpUtils;
import com.galvibex.view.PinnedHeaderListView;
import com.galvibex.view.ScheduleView2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日程界面(列表形式)
 */
public class ScheduleActivity extends Activity implements View.OnClickListener{
	/**
	 * Shared yyyy-MM-dd formatter used by timeList and isContainsToday, isContainsTomorrow and
	 * getTomorrow; its output is zero-padded, so "3 March" formats as "…-03-03".
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Created and registered only in the portrait branch of onCreate, so it stays null in
	 * landscape; onDestroy checks for null before unregistering.
	 */
	private ScheduleReceiver receiver;
	/**
	 * Found in initView, which runs only in portrait; onResume, the handler and the receiver all
	 * use it.
	 */
	private PinnedHeaderListView pinnedHeaderListView;
	private TextView back,middle,head_search;	   //标题栏
	private LinearLayout titleLayout;		//标题栏Layout
	private ImageView opGuide_port,opGuide_land;
	private SpUtils spUtils;
	/**
	 * Created only in portrait; every query in this class goes through it, so it must exist before
	 * initView loads data.
	 */
	private DBUtils dbUtils;
	/**
	 * Replaced with a new adapter on every reload path, then set on the list view again.
	 */
	private ScheduleAdapter scheduleAdapter;
	/**
	 * Placed in Message.arg1 by the refresh thread so the handler can tell a finished reload apart
	 * from other messages.
	 */
	private final int ON_FRESH_COMPELTE = 999;
	/**
	 * Created with the activity, so it is bound to the main looper; handleMessage therefore runs
	 * on the UI thread, where it is allowed to touch the list view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if(message.arg1 == ON_FRESH_COMPELTE){	//执行刷新方法
					// Sets the adapter that the background thread already built, then ends the
					// pull-down refresh indicator.
					pinnedHeaderListView.setAdapter(scheduleAdapter);
					pinnedHeaderListView.stopRefresh();//结束刷新
				}
	    };
	};
	/**
	 * This field is shared and reassigned by isOnOrBefore, isToday, isBeforeToday and
	 * isContainsTomorrow. isContainsTomorrow leaves it set to tomorrow, so readers get whichever
	 * date was stored last.
	 */
	private Calendar calendar = Calendar.getInstance(Locale.CHINA);
	private int num = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spUtils = new SpUtils(this);
		// Orientation picks the whole setup: landscape gets a full-screen layout with no title
		// bar, and portrait gets the list, the database and the broadcast receiver.
		if(this.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE){
			Log.i("info", "onCreate--->landscape");
			// requestWindowFeature has to be called before setContentView, or Android throws; this
			// is why it comes first in this branch.
			requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置成全屏
			setContentView(R.layout.schedule2_layout);
			opGuide_land=(ImageView) findViewById(R.id.activity_schedule_op_guideland);
		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){//竖屏
			setContentView(R.layout.schedule_activity);
			// Created before initView, because initView queries the database immediately to build
			// the first adapter.
			dbUtils = new DBUtils(this);
			initView();
			
			// The receiver rebuilds the list whenever any component sends "broadcast_schedule"
			// while this activity exists; it is unregistered in onDestroy.
			receiver = new ScheduleReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("broadcast_schedule");
			registerReceiver(receiver, filter);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The same orientation test as in onCreate, so onResume only reaches views that the chosen
		// layout actually inflated.
		if(this.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE){
			Log.i("info", "onResume--->landscape");
			((ScheduleView2) findViewById(R.id.schadule_viewpager)).refresh();
		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){//竖屏
			// Full pipeline: all candidate dates, then only today and later, then one sorted group
			// per date. It runs again each time the activity returns to the foreground.
			scheduleAdapter = new ScheduleAdapter(this, getSchedule(setIsAfterTodayTimes(gettimes())));
			pinnedHeaderListView.setAdapter(scheduleAdapter);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// On ACTION_DOWN the activity finishes; with no break, control then reaches default,
			// and super.onKeyDown is still called for every key.
			case KeyEvent.KEYCODE_BACK :
				if (event.getAction() == KeyEvent.ACTION_DOWN){
					finish();
				}
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both branches unregister only when receiver is non-null, because only the portrait
		// onCreate ever assigns it.
		if(this.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE){
			if(receiver != null){
				unregisterReceiver(receiver);
			}
		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){//竖屏
			Log.i("info", "onDestroy--->portrait");
			if(receiver != null){
				unregisterReceiver(receiver);
			}
		}
	}
	/**
	 * Sets up the title bar (back, the "日程" title, and "全部", which opens the other schedule
	 * screen), sets up the pull-down list and loads the first data set.
	 */
	private void initView(){
		titleLayout = (LinearLayout)findViewById(R.id.head_linear);
		App.setTitleBg(titleLayout);
		opGuide_port=(ImageView) findViewById(R.id.activity_schedule_op_portguide);
		back = (TextView)findViewById(R.id.head_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		middle = (TextView)findViewById(R.id.head_middle);
		middle.setVisibility(View.VISIBLE);
		middle.setText("日程");
		head_search = (TextView)findViewById(R.id.head_right);
		head_search.setVisibility(View.VISIBLE);
		head_search.setText("全部");
		head_search.setOnClickListener(this);
		pinnedHeaderListView = (PinnedHeaderListView)findViewById(R.id.schedule_pinnedHeaderListView);
		// Only pull-down refresh is active; the load-more footer is disabled, so onLoadMore below
		// does nothing.
		pinnedHeaderListView.setPullLoadEnable(false);
		pinnedHeaderListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(int id) {
				// Builds the adapter on a worker thread. Unlike onResume, this path passes
				// gettimes() without setIsAfterTodayTimes, so dates before today are included too.
				new Thread() {
					public void run() {
						scheduleAdapter = null;
						scheduleAdapter = new ScheduleAdapter(ScheduleActivity.this, getSchedule(gettimes()));
						try {
							// Holds back the completion message for one second, so the refresh
							// indicator stays visible for at least that long.
							sleep(1000);
						} catch (InterruptedException e2) {
							e2.printStackTrace();
						}
						// Hands the result to the handler, which applies the adapter and stops the
						// refresh on the UI thread.
						Message msg = handler.obtainMessage();
						msg.arg1 = ON_FRESH_COMPELTE;
						handler.sendMessage(msg);
					};
				}.start();
			}
			@Override
			public void onLoadMore(int id) {}
		}, 0);
		// onResume runs right after onCreate and builds the adapter again in the same way, so on
		// first display the data is loaded twice.
		scheduleAdapter = new ScheduleAdapter(this, getSchedule(setIsAfterTodayTimes(gettimes())));
		pinnedHeaderListView.setAdapter(scheduleAdapter);
	}
	//按日期分组取出日程
	private List<List<UnFinishBean>> getSchedule(List<String> clock_times){
		// One inner list per date, in the order of clock_times, so result index i is the group for
		// clock_times.get(i).
		List<List<UnFinishBean>> list = new ArrayList<List<UnFinishBean>>();
		for(int i = 0;i< clock_times.size();i++){
			List<UnFinishBean> beans = new ArrayList<UnFinishBean>();
			// Fills beans with everything that falls on clock_times.get(i); the method reads the
			// whole table again on every call.
			getTableSchedule(clock_times, i, beans, "unfinish");	//校验unFinish表数据
			//排序
			Comparator<UnFinishBean> comparator = new Comparator<UnFinishBean>(){
				// Orders by clock_start, then clock_finish, then clock_time as plain strings. Null
				// and "" come first: a bean with no start sorts before any bean that has one.
				public int compare(UnFinishBean arg0,UnFinishBean arg1){
					return compareText(arg0.getClock_start(), arg1.getClock_start()) != 0 ?
							compareText(arg0.getClock_start(), arg1.getClock_start()):
							compareText(arg0.getClock_finish(), arg1.getClock_finish()) != 0 ?
							compareText(arg0.getClock_finish(), arg1.getClock_finish()):
							compareText(arg0.getClock_time(), arg1.getClock_time());
				}
			};
			// Collections.sort is stable, so beans that compare equal keep the order in which they
			// were added: date matches first, then repeating items.
			Collections.sort(beans, comparator);
			list.add(beans);
		}
		return list;
	}
	//按字符串的值比较，null与""同排最前
	static int compareText(String a, String b){
		// Treats null as "", so compareText(null, "") is 0 and compareText(null, "a") is negative.
		return (a == null ? "" : a).compareTo(b == null ? "" : b);
	}
	/*校验unFinish表数据*/ 
	private boolean flag = true;  
	/**
	 * For date times.get(i): adds rows whose effective date, or start-to-finish span, contains
	 * that day, then adds the repeating rows that fall on it, then adds a placeholder if nothing
	 * was added. i must be a valid index into times.
	 */
	private void getTableSchedule(List<String> times,int i ,List<UnFinishBean> beans,String table){
		String sql = "select * from unfinish where clock_time is not null";
		Cursor cursor = dbUtils.rawQuery(sql, null);
		flag = true;
		// Empty result: adds a placeholder bean (_id -1, NO_CLOCK) for the date and clears flag.
		// The repeat lookups below still run, and the final placeholder is then skipped.
		if(cursor.getCount()==0){
			//没有数据时添加一条占位数据
			UnFinishBean bean = new UnFinishBean();
			bean.set_id(-1);
			bean.setTime_group(times.get(i));
			bean.setClock_state(Constant.NO_CLOCK);
			beans.add(bean);
			flag = false;
		}else{
			// The cursor starts before the first row; moveToPrevious leaves it there, so the while
			// loop visits every row from the first.
			cursor.moveToPrevious();
			while(cursor.moveToNext()){
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				String time_hour = cursor.getString(cursor.getColumnIndex("time_hour"));
				int clock_state = cursor.getInt(cursor.getColumnIndex("clock_state"));
				int star_state = cursor.getInt(cursor.getColumnIndex("star_state"));
				int light_state = cursor.getInt(cursor.getColumnIndex("light_state"));
				final String label = cursor.getString(cursor.getColumnIndex("label"));
				final int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				final int order = cursor.getInt(cursor.getColumnIndex("m_order"));
				final String images = cursor.getString(cursor.getColumnIndex("images"));
				final String records = cursor.getString(cursor.getColumnIndex("records"));
				String clock_repeat = cursor.getString(cursor.getColumnIndex("clock_repeat"));
				String clock_voice = cursor.getString(cursor.getColumnIndex("clock_voice"));
				int finish_state = cursor.getInt(cursor.getColumnIndex("finish_state"));
				String time_group = cursor.getString(cursor.getColumnIndex("time_group"));
				String clock_start = cursor.getString(cursor.getColumnIndex("clock_start"));
				String clock_finish = cursor.getString(cursor.getColumnIndex("clock_finish"));
				int noteid = cursor.getInt(cursor.getColumnIndex("noteid"));
				String clock_warn = cursor.getString(cursor.getColumnIndex("clock_warn"));
				//若是数据库中还有表示提醒时间的
				if (clock_warn!=null&&!clock_warn.equals("")&&!clock_warn.equals("1970-01-01")
						&&!clock_warn.equals("(null)")) {
					String[] clock_warn_parts = clock_warn.split(",")[0].split(" ");
					String[] clock_warn_ymd = clock_warn_parts[0].split("-");
					String[] clock_warn_hm = clock_warn_parts[1].split(":");
					int clock_year = Integer.valueOf(clock_warn_ymd[0]);
					int clock_month = Integer.valueOf(clock_warn_ymd[1]);
					int clock_day = Integer.valueOf(clock_warn_ymd[2]);
					int clock_hour = Integer.valueOf(clock_warn_hm[0]);
					int clock_minute = Integer.valueOf(clock_warn_hm[1]);
					// Weekday label for the warn date; if parsing fails, date2Millis returns 0 and
					// the label is the weekday of that instant.
					String clock_week = getWeek(date2Millis("yyyy-MM-dd", clock_warn_parts[0]));
					// Rebuilt with two-digit month and day, so it compares equal to the padded
					// date strings in times; for example, 2024, 3, 5 becomes "2024-03-05".
					String clock_time =setNumDouble(clock_year) +"-" +setNumDouble(clock_month) +"-" +setNumDouble(clock_day);
					
					//若是clock_time为空--->将clock_time赋值为clock_start
					if(clock_time == null || clock_time.equals("") || clock_time.equals("(null)")
							|| clock_time.equals("1970-01-01")){
						if(clock_start == null || clock_start.equals("") || clock_start.equals("1970-01-01")
								|| clock_start.equals("(null)")){
							if(clock_finish == null || clock_finish.equals("") || clock_finish.equals("1970-01-01")
									|| clock_finish.equals("(null)")){
							}else{
								clock_time = clock_finish.split(" ")[0];
							}
						}else{
							clock_time = clock_start.split(" ")[0];
						}
					}
					// Matching rules: with a start and no finish, only the start day; with both,
					// every day from start to finish; with only a finish, the finish day; with
					// neither, clock_time itself.
					if(clock_time != null &&!clock_time.equals("") 
							&& !clock_time.equals("(null)") && !clock_time.equals("1970-01-01")){
						//若开始时间和结束时间都存在
						if(clock_start != null && !clock_start.equals("") && !clock_start.equals("1970-01-01")
								&& !clock_start.equals("(null)")){
							if(clock_finish == null || clock_finish.equals("") || clock_finish.equals("1970-01-01")
									|| clock_finish.equals("(null)")){
								// Only the day part (before the space) of clock_start is compared,
								// so any time of day is ignored.
								if(times.get(i).equals(clock_start.split(" ")[0])){
									// time_group is overwritten with the matched day, so the bean
									// lands in the group it was matched for.
									time_group = clock_start.split(" ")[0];
									UnFinishBean ufbean = new UnFinishBean(_id, title, time, time_hour, clock_state, star_state, light_state, label, 
											order, images, records, clock_repeat, clock_voice, clock_month, clock_day, clock_hour, clock_minute, 
											clock_week, clock_time, finish_state, time_group, noteid, clock_start, clock_finish);
									flag = false;
									beans.add(ufbean);
								}
							}else{
								// Inclusive span of days. The bean gets the matching span day as
								// its time_group, and because times holds each date once, a row
								// matches the current date at most once.
								List<String> timeList = timeList(clock_start.split(" ")[0],clock_finish.split(" ")[0]);
								if(timeList != null && timeList.size()>0){
									for(int j = 0;j<timeList.size();j++){
										if(times.get(i).equals(timeList.get(j))){
											UnFinishBean ufbean = new UnFinishBean(_id, title, time, time_hour, clock_state, star_state, light_state, label, 
													order, images, records, clock_repeat, clock_voice, clock_month, clock_day, clock_hour, clock_minute, 
													clock_week, clock_time, finish_state, timeList.get(j), noteid, clock_start, clock_finish);
											flag = false;
											beans.add(ufbean);
										}
									}
								}
							}
						}else{
							if(clock_finish == null || clock_finish.equals("") || clock_finish.equals("1970-01-01")
									|| clock_finish.equals("(null)")){
								if(clock_time != null&&!clock_time.equals("") && !clock_time.equals("(null)") 
									&& !clock_time.equals("1970-01-01")){
									// time_group is set before the match test, but it is only used
									// when the date matches.
									time_group = clock_time;
									if(times.get(i).equals(clock_time)){
										UnFinishBean ufbean = new UnFinishBean(_id, title, time, time_hour, clock_state, star_state, light_state, label, 
												order, images, records, clock_repeat, clock_voice, clock_month, clock_day, clock_hour, clock_minute, 
												clock_week, clock_time, finish_state, time_group, noteid, clock_start, clock_finish);
										flag = false;
										beans.add(ufbean);
									}
								}
							}else{
								if(times.get(i).equals(clock_finish.split(" ")[0])){
									time_group = clock_finish.split(" ")[0];
									UnFinishBean ufbean = new UnFinishBean(_id, title, time, time_hour, clock_state, star_state, light_state, label, 
											order, images, records, clock_repeat, clock_voice, clock_month, clock_day, clock_hour, clock_minute, 
											clock_week, clock_time, finish_state, time_group, noteid, clock_start, clock_finish);
									flag = false;
									beans.add(ufbean);
								}
							}	
						}
					}
				}else{
					//不存在 warn_time--->以clock为准
					int clock_month = cursor.getInt(cursor.getColumnIndex("clock_month"));
					int clock_day = cursor.getInt(cursor.getColumnIndex("clock_day"));
					int clock_hour = cursor.getInt(cursor.getColumnIndex("clock_hour"));
					int clock_minute = cursor.getInt(cursor.getColumnIndex("clock_minute"));
					String clock_week = cursor.getString(cursor.getColumnIndex("clock_week"));
					String clock_time = cursor.getString(cursor.getColumnIndex("clock_time"));
					//若是clock_time为空--->将clock_time赋值为clock_start
					if(clock_time == null || clock_time.equals("") || clock_time.equals("(null)")
							|| clock_time.equals("1970-01-01")){
						if(clock_start == null || clock_start.equals("") || clock_start.equals("1970-01-01")
								|| clock_start.equals("(null)")){
							if(clock_finish == null || clock_finish.equals("") || clock_finish.equals("1970-01-01")
									|| clock_finish.equals("(null)")){
							}else{
								clock_time = clock_finish.split(" ")[0];
							}
						}else{
							clock_time = clock_start.split(" ")[0];
						}
					}
					
					if(clock_time != null&&!clock_time.equals("") && !clock_time.equals("(null)")
								&& !clock_time.equals("1970-01-01")){
						//若开始时间和结束时间都存在
						if(clock_start != null && !clock_start.equals("") && !clock_start.equals("1970-01-01")
								&& !clock_start.equals("(null)")){
							if(clock_finish == null || clock_finish.equals("") || clock_finish.equals("1970-01-01")
									|| clock_finish.equals("(null)")){
								if(times.get(i).equals(clock_start.split(" ")[0])){
									time_group = clock_start.split(" ")[0];
									UnFinishBean ufbean = new UnFinishBean(_id, title, time, time_hour, clock_state, star_state, light_state, label, 
											order, images, records, clock_repeat, clock_voice, clock_month, clock_day, clock_hour, clock_minute, 
											clock_week, clock_time, finish_state, time_group, noteid, clock_start, clock_finish);
									flag = false;
									beans.add(ufbean);
								}
							}else{
								List<String> timeList = timeList(clock_start.split(" ")[0],clock_finish.split(" ")[0]);
								if(timeList != null && timeList.size()>0){
									for(int j = 0;j<timeList.size();j++){
										if(times.get(i).equals(timeList.get(j))){
											UnFinishBean ufbean = new UnFinishBean(_id, title, time, time_hour, clock_state, star_state, light_state, label, 
													order, images, records, clock_repeat, clock_voice, clock_month, clock_day, clock_hour, clock_minute, 
													clock_week, clock_time, finish_state, timeList.get(j), noteid, clock_start, clock_finish);
											flag = false;
											beans.add(ufbean);
										}
									}
								}
							}
						}else{
							if(clock_finish != null && !clock_finish.equals("") && !clock_finish.equals("1970-01-01")
									&& !clock_finish.equals("(null)")){
								if(times.get(i).equals(clock_finish.split(" ")[0])){
									time_group = clock_finish.split(" ")[0];
									UnFinishBean ufbean = new UnFinishBean(_id, title, time, time_hour, clock_state, star_state, light_state, label, 
											order, images, records, clock_repeat, clock_voice, clock_month, clock_day, clock_hour, clock_minute, 
											clock_week, clock_time, finish_state, time_group, noteid, clock_start, clock_finish);
									flag = false;
									beans.add(ufbean);
								}
							}
						}
					}
				}
			}
		}
		// Closed before the repeat lookups, each of which opens and closes its own cursor.
		cursor.close();
		//取出重复每一天事件  
		getSchedule("unfinish", "clock_repeat = ?", 
					new String[]{getResources().getString(R.string.clock_repeat_everyday)}, beans, times.get(i));
		//取出重复每一周事件
		getSchedule("unfinish", "clock_repeat = ? and clock_week = ?", 
					new String[]{getResources().getString(R.string.clock_repeat_everyweek),getWeek(date2Millis("yyyy-MM-dd",times.get(i)))}, beans, times.get(i));
		//取出重复每一月事件
		getSchedule("unfinish", "clock_repeat = ? and clock_day = ?", 
				new String[]{getResources().getString(R.string.clock_repeat_everymonth),times.get(i).split("-")[2]}, beans, times.get(i));
		//取出重复每一年事件
	   getSchedule("unfinish", "clock_repeat = ? and clock_month=? and clock_day = ? ", 
				new String[]{getResources().getString(R.string.clock_repeat_everyyear),times.get(i).split("-")[1],times.get(i).split("-")[2]}, beans, times.get(i));
	  
		// Neither pass added anything, so a placeholder (_id -1, NO_CLOCK) keeps the date's group
		// from being empty.
		if(flag){
			UnFinishBean bean = new UnFinishBean();
			bean.set_id(-1);
			bean.setTime_group(times.get(i));
			bean.setClock_state(Constant.NO_CLOCK);
			beans.add(bean);
		}
	}

	//取出给定条件在今天之后的事件
	private void getSchedule(String table,String whereCause,String[] arg,List<UnFinishBean> beans,String times){
		Cursor cursor = dbUtils.query(table, null, whereCause, arg, "clock_hour asc,clock_minute asc");
		cursor.moveToPrevious();
		while(cursor.moveToNext()){
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			String time_hour = cursor.getString(cursor.getColumnIndex("time_hour"));
			int clock_state = cursor.getInt(cursor.getColumnIndex("clock_state"));
			int star_state = cursor.getInt(cursor.getColumnIndex("star_state"));
			int light_state = cursor.getInt(cursor.getColumnIndex("light_state"));
			String label = cursor.getString(cursor.getColumnIndex("label"));
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			int order = cursor.getInt(cursor.getColumnIndex("m_order"));
			String images = cursor.getString(cursor.getColumnIndex("images"));
			String records = cursor.getString(cursor.getColumnIndex("records"));
			String clock_repeat = cursor.getString(cursor.getColumnIndex("clock_repeat"));
			String clock_voice = cursor.getString(cursor.getColumnIndex("clock_voice"));
			String clock_start = cursor.getString(cursor.getColumnIndex("clock_start"));
			String clock_finish = cursor.getString(cursor.getColumnIndex("clock_finish"));
			int finish_state = cursor.getInt(cursor.getColumnIndex("finish_state"));
			String time_group = cursor.getString(cursor.getColumnIndex("time_group"));
			int noteid = cursor.getInt(cursor.getColumnIndex("noteid"));
						
			String clock_warn = cursor.getString(cursor.getColumnIndex("clock_warn"));
			//若是数据库中还有表示提醒时间的
			if (clock_warn!=null&&!clock_warn.equals("")&&!clock_warn.equals("1970-01-01")
					&&!clock_warn.equals("(null)")) {
				// Same clock_warn parsing as in getTableSchedule, with the same exceptions on a
				// malformed first entry.
				String[] clock_warn_parts = clock_warn.split(",")[0].split(" ");
				String[] clock_warn_ymd = clock_warn_parts[0].split("-");
				String[] clock_warn_hm = clock_warn_parts[1].split(":");
				int clock_year = Integer.valueOf(clock_warn_ymd[0]);
				int clock_month = Integer.valueOf(clock_warn_ymd[1]);
				int clock_day = Integer.valueOf(clock_warn_ymd[2]);
				int clock_hour = Integer.valueOf(clock_warn_hm[0]);
				int clock_minute = Integer.valueOf(clock_warn_hm[1]);
				String clock_week = getWeek(date2Millis("yyyy-MM-dd", clock_warn_parts[0]));
				String clock_time =setNumDouble(clock_year) +"-" +setNumDouble(clock_month) +"-" +setNumDouble(clock_day);
				UnFinishBean ufbean = new UnFinishBean(_id, title, time, time_hour, clock_state, star_state, light_state, label, 
						order, images, records, clock_repeat, clock_voice, clock_month, clock_day, clock_hour, clock_minute, 
						clock_week, clock_time, finish_state, times, noteid, clock_start, clock_finish);
				// A repeating item shows only from its own date onward; for example, an every-day
				// item dated the 10th is added for the 10th and for later dates, but not for the
				// 9th.
				boolean started = isOnOrBefore(setNumDouble(clock_year), setNumDouble(clock_month), setNumDouble(clock_day), times);
				if(started){
					// The _id check stops a row that the date-matching pass already added from
					// being listed twice under the same date.
					boolean contains = isDatasContains(ufbean, beans);
					if(contains == false && clock_state != Constant.NO_CLOCK){
						flag = false;
						beans.add(ufbean);
					}
				}
			}else{
				//不存在 warn_time--->以clock为准
				int clock_month = cursor.getInt(cursor.getColumnIndex("clock_month"));
				int clock_day = cursor.getInt(cursor.getColumnIndex("clock_day"));
				
				int clock_hour = cursor.getInt(cursor.getColumnIndex("clock_hour"));
				int clock_minute = cursor.getInt(cursor.getColumnIndex("clock_minute"));
				String clock_week = cursor.getString(cursor.getColumnIndex("clock_week"));
				String clock_time = cursor.getString(cursor.getColumnIndex("clock_time"));
				UnFinishBean ufbean = new UnFinishBean(_id, title, time, time_hour, clock_state, star_state, light_state, label, 
						order, images, records, clock_repeat, clock_voice, clock_month, clock_day, clock_hour, clock_minute, 
						clock_week, clock_time, finish_state, times, noteid, clock_start, clock_finish);
				// Without a clock_warn the year comes from the row's own date, clock_time, with the
				// stored month and day.
				boolean started = isOnOrBefore(String.valueOf(clock_time).split("-")[0], setNumDouble(clock_month), setNumDouble(clock_day), times);
				// If clock_time is null, String.valueOf yields "null", isOnOrBefore cannot parse
				// it, and the row is not added.
				if(started){
					boolean contains = isDatasContains(ufbean, beans);
					if(contains == false && clock_state != Constant.NO_CLOCK){
						flag = false;
						beans.add(ufbean);
					}
				}
			}
				
		}
		cursor.close();
	}
	//检查list是否包含此条数据
	private boolean isDatasContains(UnFinishBean bean,List<UnFinishBean> beans){
		// Linear scan that compares _id only, so a placeholder with _id -1 also counts as a match
		// for any bean whose _id is -1.
		for (int i = 0; i < beans.size(); i++) {
			UnFinishBean uBean = beans.get(i);
			if (uBean.get_id() == bean.get_id()) {
				return true;
			}
		}
		return false;
	}
	//给定日期是否不晚于times表示的日期
	private boolean isOnOrBefore(String year,String month,String day,String times){
		try
		{
			int curYear = Integer.parseInt(year);
			int curMonth = Integer.parseInt(month);
			int curDay = Integer.parseInt(day);
			int curYear2= Integer.parseInt(times.split("-")[0]);
			int curMonth2 = Integer.parseInt(times.split("-")[1]);
			int curDay2 = Integer.parseInt(times.split("-")[2]);
			calendar = Calendar.getInstance(Locale.CHINA);
			if (curYear < curYear2 || 
					(curYear == curYear2
							&& curMonth < curMonth2) ||
					(curYear == curYear2
							&& curMonth == curMonth2
							&& curDay  <= curDay2)){
				return true;
			}
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		return false;	//给定的时间字符串不可用时，就返回false
	}
	//求两个日期直接的每天日期
	private List<String> timeList(String startDate,String endDate) {
		List<String> al =new ArrayList<String>();  
		if (startDate.equals(endDate)) {
			al.add(startDate);
		}else if (startDate.compareTo(endDate)<0) {
			while (startDate.compareTo(endDate)<=0) {
				al.add(startDate);
				try { 
					Long l= format.parse(startDate).getTime();
					startDate = format.format(l+86400000L);  
				} catch (Exception e) { 
					e.printStackTrace();
				} 
			}
		}else {
			al.add(startDate);
		}
		return al;
	}
	/**
	 * Pads single digits to two characters, so 3 becomes "03" and 12 stays "12". This keeps built
	 * dates comparable with the formatter's output.
	 */
	private String setNumDouble(int num){
		String doubleNum="";
		if (num <= 9) {
			doubleNum = "0" +num;
		}else {
			doubleNum = num +"";
		}
		return doubleNum;
	}
	/**将时间字符串转换为毫秒*/
	public static long date2Millis(String pattern, String date){
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		long time=0;
		try {
			Date d = sdf.parse(date);
			time = d.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	/**获取星期几*/
	public static String getWeek(Date date){
			String[] weeks = {"周天","周一","周二","周三","周四","周五","周六"};  
			Calendar cal = Calendar.getInstance();  
			cal.setTime(date);  
			int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;  
			if (week_index < 0){  
			week_index = 0;  
			}  
			return weeks[week_index];  
		}
	/**获取星期几*/
	public static String getWeek(long milliseconds){
		Date date = new Date(milliseconds);
		return getWeek(date);  
	}
	//---------------------从vector中取出所有不重复的时间------------------------
	private List<String> gettimes(){
		List<String> list = new ArrayList<String>();
		// The ascending SQL order has no effect on the result, because getNewList sorts the dates
		// again.
		Cursor cursor = dbUtils.query("unfinish", null, null, null, null, "clock_time asc");
		cursor.moveToPrevious();
		while(cursor.moveToNext()){
			String clock_start = cursor.getString(cursor.getColumnIndex("clock_start"));
			String clock_finish = cursor.getString(cursor.getColumnIndex("clock_finish"));
			String clock_time = cursor.getString(cursor.getColumnIndex("clock_time"));
			String clock_repeat = cursor.getString(cursor.getColumnIndex("clock_repeat"));
			// Unlike getTableSchedule, which falls back to clock_start or clock_finish, this
			// method adds no date at all for a row whose clock_time is unusable.
			if (clock_time!=null && !(clock_time.equals(""))&& !(clock_time.equals("(null)"))
					&& !clock_time.equals("1970-01-01")) {
				//若开始时间和结束时间都存在
				if(clock_start != null && !clock_start.equals("") 
						&& !clock_start.equals("1970-01-01") && !clock_start.equals("(null)")){
					if(clock_finish == null || clock_finish.equals("")||clock_finish.equals("1970-01-01") 
							|| clock_finish.equals("(null)")){
						list.add(clock_start.split(" ")[0]);
					}else{
						List<String> timeList = timeList(clock_start.split(" ")[0],clock_finish.split(" ")[0]);
						if(timeList != null && timeList.size()>0){
							for(int j = 0;j<timeList.size();j++){
								list.add(timeList.get(j));
							}
						}
					}
				}else{
					if(clock_finish == null || clock_finish.equals("")||clock_finish.equals("1970-01-01") 
							|| clock_finish.equals("(null)")){
						if(clock_time != null && !clock_time.equals("") && !clock_time.equals("(null)") 
								&& !clock_time.equals("1970-01-01")){
							list.add(clock_time);
						}
					}else{
						list.add(clock_finish.split(" ")[0]);
					}
				}
				
			}
		}
		cursor.close();
		List<String> newVector= getNewList(list);
		if (newVector.size()!= 0 ) {
			for (int i = 0; i < newVector.size(); i++) {
				if(!isBeforeToday(newVector.get(i))){
					isContainsToday(newVector);
					isContainsTomorrow(newVector);
				}
			}
		}
		// The year comes from the calendar field. After the loop above it holds whatever date the
		// last helper stored (now, or tomorrow if isContainsTomorrow ran), so with year Y the
		// entry "Y-00-00" is removed.
		if (newVector.contains(calendar.get(Calendar.YEAR)+"-"+"00"+"-"+"00")) {
			newVector.remove(calendar.get(Calendar.YEAR)+"-"+"00"+"-"+"00");
		}
		return newVector;
	}
	/**从中提取不重复的数据(不重复VECTOR)*/
	public List<String> getNewList(List<String> li){
			List<String> list = new ArrayList<String>();
			for(int i = 0;i < li.size();i++){
				String str = li.get(i);
				if(list.contains(str) == false){
					list.add(str);
				}
			}
			List<String> newVector = sortTimes(list);
			return newVector;
		}
	/**时间格式String--->按照大小来排序*/
		private List<String> sortTimes(List<String> list) {
			for (int i = 0; i < list.size() - 1; i++) {
				for (int j = 1; j < list.size() - i; j++) {
					int sort = timeSort(list.get(j-1),list.get(j));
					if (sort > 0) {
						String time = list.get(j-1);
						list.set(j-1, list.get(j));
						list.set(j, time);
					}
				}
			}
			return list;
		}
	/**比较两个时间的先后*/
	private int  timeSort(String t1,String t2){
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(df.parse(t1));
			c2.setTime(df.parse(t2));
		} catch (ParseException e) {
			System.err.println("格式不正确");
		}
		int result = c1.compareTo(c2);
		return result;
	}

	/**去除vector中不是今天之后的时间*/
	private List<String> setIsAfterTodayTimes(List<String> list){
		List<String> afterTodayTimes = new ArrayList<String>();
		if(list != null){
			for (int i = 0; i < list.size(); i++) {
				if (!isBeforeToday(list.get(i))) {
					afterTodayTimes.add(list.get(i));
				}
			}
			return afterTodayTimes;
		}
	return afterTodayTimes;
	}
	
	/*判断是否是今天*/
		private boolean isToday(String time) {
			calendar = Calendar.getInstance(Locale.CHINA);
			int curYear = calendar.get(Calendar.YEAR);
			int curMonth = calendar.get(Calendar.MONTH) + 1;
			int curDay = calendar.get(Calendar.DAY_OF_MONTH);
			String[] nyr = time.split("-");
			String year = nyr[0];
			String month = nyr[1];
			String day = nyr[2];
			if(Integer.parseInt(year)==curYear
					&&Integer.parseInt(month)==curMonth
					&&Integer.parseInt(day)==curDay){
				return true;
			}
		return false;
		}
	/*判断是否有今天*/
		private boolean isContainsToday(List<String> afterTodayTimes) {
			if (afterTodayTimes != null && afterTodayTimes.contains(format.format(new Date()))) {
				return true;
			}
			return false;
		}
	/*判断是否有明天*/
		private boolean isContainsTomorrow(List<String> afterTodayTimes) {
			calendar = Calendar.getInstance(Locale.CHINA);
			if (calendar.get(Calendar.DAY_OF_MONTH) >= calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
				calendar.set(Calendar.DAY_OF_MONTH, 1);
			}else {
				calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH)+1);
			}
			// Compares in the shared yyyy-MM-dd format, so the list entries must be zero-padded to
			// match.
			if (afterTodayTimes != null && afterTodayTimes.contains(format.format(calendar.getTime()))) {
				return true;
			}
			return false;
		}
		private String getTomorrow(){
			calendar.clear();
			calendar = Calendar.getInstance(Locale.CHINA);
			if (calendar.get(Calendar.DAY_OF_MONTH) >= calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
				calendar.set(Calendar.DAY_OF_MONTH, 1);
			}else {
				calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH)+1);
			}
			return format.format(calendar.getTime());
		}
	/*当前日期(vector)是否在今天之前*/
		private boolean isBeforeToday(String time) {
			calendar = Calendar.getInstance(Locale.CHINA);
			int curYear = calendar.get(Calendar.YEAR);
			int curMonth = calendar.get(Calendar.MONTH) + 1;
			int curDay = calendar.get(Calendar.DAY_OF_MONTH);
			String[] nyr = time.split("-");
			String year = nyr[0];
			String month = nyr[1];
			String day = nyr[2];
			if(	Integer.parseInt(year)<curYear
				||(	Integer.parseInt(year)==curYear
					&& 	Integer.parseInt(month)<curMonth)
				|| (Integer.parseInt(year)==curYear
					&& 	Integer.parseInt(month)==curMonth
					&&	Integer.parseInt(day)<curDay)){
				return true;
			}
			return false;
		}
		
		@Override
		public void onClick(View view) {
			Intent intent;
			switch (view.getId()) {
			case R.id.head_right:
				intent=new Intent(this, Schedule2Activity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.head_left:
				finish();
				break;
			}
			
		}
		 /**
		  * Inner class, so it can rebuild the outer activity's adapter. It is registered without a
		  * handler, so onReceive runs on the main thread. Like pull-down refresh, it uses
		  * unfiltered gettimes(), so past dates are included.
		  */
		 class ScheduleReceiver extends BroadcastReceiver{
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("broadcast_schedule")){
					scheduleAdapter = null;
					scheduleAdapter = new ScheduleAdapter(ScheduleActivity.this, getSchedule(gettimes()));
					pinnedHeaderListView.setAdapter(scheduleAdapter);
				}
			}
		}
}
