/*
 * Builds the schedule screen: in portrait, a list of day-by-day entries for three consecutive
 * Monday-to-Sunday weeks, read from the unfinish table through DBUtils; in landscape, a
 * ScheduleView2 that is refreshed on resume. getdates turns the week offset in weeks into 21
 * zero-padded year-month-day strings, getSchedule builds one sorted bean list per day, and
 * ScheduleAdapter2 receives the result. onResume, the broadcast receiver, pull-to-refresh and
 * load-more all rebuild the adapter this way. Each day list combines one-off rows, matched by
 * their warning, start or finish day, with repeating rows matched by repeat type and weekday, day
 * of month, or month and day. A placeholder bean is added when no rows exist or nothing matched.
 * The weeks offset and the flag field are shared state changed as a side effect, so getdates must
 * run before getSchedule, and getTableSchedule resets flag for each day.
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

import com.galvibex.adapter.ScheduleAdapter2;
import com.galvibex.bean.UnFinishBean;
import com.galvibex.utils.Constant;
import com.galvibex.utils.DBUtils;
import com.galvibex.utils.SpUtils;
import com.galvibex.view.Schedule2Listview;
import com.galvibex.view.ScheduleView2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 日程界面
 */
public class Schedule2Activity extends Activity implements View.OnClickListener {

    /**
     * Pattern shared by format, the date2Millis calls and timeList. Every day key compared in this
     * class is a zero-padded string in this form, so equals and compareTo on these keys follow
     * calendar order.
     */
    private static String dateFormat = "yyyy-MM-dd";
    private Schedule2Listview schedule_ListView;
    /**
     * The adapter currently shown. It is replaced as a whole on each rebuild rather than updated
     * in place. onload and onrefresh assign it from their worker threads before the handler
     * attaches it.
     */
    private ScheduleAdapter2 scheduleAdapter;
    /**
     * Created only on the portrait path of onCreate, so every database read below depends on that
     * path having run.
     */
    private DBUtils dbUtils;
    /**
     * Shared formatter used for today's key, tomorrow's key and the day-by-day stepping in
     * timeList.
     */
    private SimpleDateFormat format = new SimpleDateFormat(dateFormat);
    /**
     * isOnOrBefore, isToday, isBeforeToday, isContainsTomorrow and getTomorrow each replace this
     * shared calendar with a fresh instance, and the last two leave it moved to tomorrow. gettimes
     * reads its year in whatever state the last helper left it.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private TextView back, head_search;
    private TextView middle;
    /**
     * Registered only on the portrait path. It stays null in landscape, which the null checks in
     * onDestroy rely on.
     */
    private ScheduleReceiver receiver;
    private LinearLayout titleLayout;
    /**
     * Week offset from the current week. getdates reads it as the first of three weeks and leaves
     * it two higher, so between rebuilds it holds the offset of the last week shown. Example:
     * onResume sets 0, getdates lists weeks 0, 1 and 2, and weeks is left at 2.
     */
    private int weeks = 0;
    private int lastVisibleItemPosition;
    private int num = 0;
    /**
     * Tag the worker threads put in Message.arg1. The handler acts only on messages that carry it.
     */
    private final int ON_FRESH_COMPELTE = 999;

    /**
     * Created during field initialisation of the activity, so it is bound to the main thread's
     * looper. The worker threads post to it so that setAdapter runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == ON_FRESH_COMPELTE) {
                // Attaches whatever scheduleAdapter holds when the message is delivered, normally
                // the adapter the sending thread has just built.
                schedule_ListView.setAdapter(scheduleAdapter);
            }
        }
    };

    private boolean scrollFlag = false;// 标记是否滑动
    /**
     * Per-day "nothing added yet" marker. getTableSchedule sets it true at the start of each day,
     * and every add, in that method or in the repeat-query getSchedule, sets it false. If it is
     * still true at the end, a placeholder is added.
     */
    private boolean flag = true;
    private SpUtils spUtils;
    private ImageView opGuide_port;
    private ImageView opGuide_land;

    /**
     * Chooses the layout by orientation once per creation. Only portrait gets the database helper,
     * the list and the receiver, so the list-building methods rely on the activity having been
     * created in portrait.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spUtils = new SpUtils(Schedule2Activity.this);
        // The title feature and fullscreen flags are set before setContentView, because window
        // features cannot be requested once content has been set.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            Log.i("info", "onCreate--->landscape");
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.schedule2_layout);
            opGuide_land = (ImageView) findViewById(R.id.activity_schedule_op_guideland);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            setContentView(R.layout.activity_schedule2);
            dbUtils = new DBUtils(Schedule2Activity.this);
            initView();
            // 注册广播
            receiver = new ScheduleReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("broadcast_schedule");// 设置广播接受
            // The receiver stays registered until onDestroy. Any "broadcast_schedule" intent
            // triggers a rebuild starting again from the current week.
            registerReceiver(receiver, filter);
        }
    }

    protected void onResume() {
        super.onResume();
        // In landscape the week view is rebuilt, on the same week.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            Log.i("info", "onResume--->landscape");
            ((ScheduleView2) findViewById(R.id.schadule_viewpager)).refresh();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            // Resetting to 0 before getdates makes each return to the screen start from the
            // current week again, so any earlier paging to other weeks is dropped.
            weeks = 0;
            scheduleAdapter = new ScheduleAdapter2(Schedule2Activity.this,
                    getSchedule(getdates()));
            // Replaces the adapter that initView built, so the list always reflects the database
            // as it is at resume time.
            schedule_ListView.setAdapter(scheduleAdapter);
        }
    }

    /**
     * Unregisters in either orientation. The null check covers landscape, where nothing was
     * registered.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            if (receiver != null)
                this.unregisterReceiver(receiver);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            Log.i("info", "onDestroy--->portrait");
            if (receiver != null)
                this.unregisterReceiver(receiver);
        }
    }

    /**
     * Wires the header and the list and builds a first adapter at once; onResume then resets weeks
     * and rebuilds it.
     */
    private void initView() {
        titleLayout = (LinearLayout) findViewById(R.id.head_linear);
        App.setTitleBg(titleLayout);
        opGuide_port = (ImageView) findViewById(R.id.activity_schedule_op_portguide);
        // 退出
        back = (TextView) findViewById(R.id.head_left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        // 中间标题
        middle = (TextView) findViewById(R.id.head_middle);
        middle.setVisibility(View.VISIBLE);
        middle.setText("日程");
        // 任务
        head_search = (TextView) findViewById(R.id.head_right);
        head_search.setVisibility(View.VISIBLE);
        head_search.setText("任务");
        // Tapping the right header text goes through onClick, which opens ScheduleActivity.
        head_search.setOnClickListener(this);
        // listview
        schedule_ListView = (Schedule2Listview) findViewById(R.id.schedule_ListView);
        // This call leaves weeks at 2, but onResume resets it to 0 before the next build.
        scheduleAdapter = new ScheduleAdapter2(Schedule2Activity.this,
                getSchedule(getdates()));
        schedule_ListView.setAdapter(scheduleAdapter);
        // Load-more at the list bottom moves the three-week window forward, and pull-to-refresh at
        // the top moves it back; both rebuild the whole adapter.
        schedule_ListView.setOnLoadListener(new Schedule2Listview.OnLoadListener() {

            @Override
            public void onLoad() {
                onload();
            }
        });
        schedule_ListView.setOnRefreshListener(new Schedule2Listview.OnRefreshListener() {

            @Override
            public void onRefresh() {
                onrefresh();
            }
        });
    }

    /**
     * Builds the next window off the UI thread. weeks is first raised past the last week shown,
     * and getdates then adds two more, so the window moves three weeks forward. Example: with
     * weeks at 2 after a rebuild, the new window covers weeks 3 to 5 and weeks ends at 5.
     */
    private void onload() {
        new Thread() {
            public void run() {
                weeks++;
                scheduleAdapter = null;
                scheduleAdapter = new ScheduleAdapter2(Schedule2Activity.this,
                        getSchedule(getdates()));
                try {
                    // The adapter is already built at this point, so the pause only delays the
                    // message to the handler.
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // obtainMessage returns a pooled Message that already targets this handler.
                Message msg = handler.obtainMessage();
                msg.arg1 = ON_FRESH_COMPELTE;
                handler.sendMessage(msg);
            }

            ;
        }.start();
    }

    /**
     * Subtracting 3 from the last shown week, with getdates adding 2 back, shifts the window back
     * by one week. Example: from weeks 0 to 2 (weeks at 2), the start becomes -1, the window
     * covers weeks -1 to 1, and weeks is left at 1.
     */
    private void onrefresh() {
        new Thread() {
            public void run() {
                // A negative offset is valid here: the weekday getters then count whole weeks back
                // from the current Monday.
                weeks = weeks - 3;
                scheduleAdapter = null;
                scheduleAdapter = new ScheduleAdapter2(Schedule2Activity.this,
                        getSchedule(getdates()));
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = handler.obtainMessage();
                msg.arg1 = ON_FRESH_COMPELTE;
                handler.sendMessage(msg);
            }

            ;
        }.start();
    }

    /**
     * 方法描述：获取每一天的日程数据
     *
     * @param clock_times
     * @return List
     */
    private List<List<UnFinishBean>> getSchedule(List<String> clock_times) {
        // Builds one inner list per input date, in input order, so index i of the result is the
        // day clock_times.get(i). For the output of getdates that means 21 lists.
        List<List<UnFinishBean>> list = new ArrayList<List<UnFinishBean>>();
        for (int i = 0; i < clock_times.size(); i++) {
            List<UnFinishBean> beans = new ArrayList<UnFinishBean>();
            // Fills beans for this day. The list is never empty afterwards, because
            // getTableSchedule adds a placeholder with _id -1 when nothing matched.
            getTableSchedule(clock_times, i, beans, "unfinish");
            // Orders the day's beans by clock_start, then clock_finish, then clock_time, each
            // compared with ScheduleActivity.compareText. A placeholder, if present, is sorted
            // together with the real entries.
            Comparator<UnFinishBean> comparator = new Comparator<UnFinishBean>() {

                @Override
                public int compare(UnFinishBean arg0, UnFinishBean arg1) {
                    // 先按clock_start排
                    if (ScheduleActivity.compareText(arg0.getClock_start(), arg1.getClock_start()) != 0) {
                        return ScheduleActivity.compareText(arg0.getClock_start(),
                                arg1.getClock_start());
                    }
                    // 再按clock_finish排
                    else if (ScheduleActivity.compareText(arg0.getClock_finish(), arg1.getClock_finish()) != 0) {
                        return ScheduleActivity.compareText(arg0.getClock_finish(),
                                arg1.getClock_finish());
                    }
                    // 再按clock_time排
                    else {
                        return ScheduleActivity.compareText(arg0.getClock_time(),
                                arg1.getClock_time());
                    }
                }
            };
            // Collections.sort is stable, so beans equal on all three keys keep their insertion
            // order: one-off rows first, then the daily, weekly, monthly and yearly matches.
            Collections.sort(beans, comparator);
            list.add(beans);
        }
        return list;
    }

    /**
     * 方法描述：获取表中times第i天的日程任务
     */
    private void getTableSchedule(List<String> times, int i,
                                  List<UnFinishBean> beans, String table) {
        // Reads every row that has a clock_time on each call, so the whole table is scanned once
        // per displayed day, and each row is judged against the single day times.get(i).
        String sql = "select * from unfinish where clock_time is not null";
        Cursor cursor = dbUtils.rawQuery(sql, null);
        // Reset here for each day. The repeat-query getSchedule only ever clears it, so it carries
        // the "no entry yet" state from this pass to the final check.
        flag = true;
        // With no rows at all, the placeholder is added at once and flag is cleared, so the final
        // check cannot add a second one. Repeating rows found later are still appended after it.
        if (cursor.getCount() == 0) {
            UnFinishBean bean = new UnFinishBean();
            bean.set_id(-1);
            bean.setTime_group(times.get(i));
            bean.setClock_state(Constant.NO_CLOCK);
            beans.add(bean);
            flag = false;
        } else {
            // Starting from the initial position before the first row, this keeps the cursor
            // there, so the moveToNext loop begins with row 0.
            cursor.moveToPrevious();
            while (cursor.moveToNext()) {
                int _id;// 标记id
                String title;// 标题
                String time;// 发布时间做标记
                String time_hour;// 时间的小时，排序比较
                int clock_state;// 是否设置闹钟标记
                int star_state;// 标记是否为星标
                int light_state;// 标记是否为亮点
                String label;// 内容标签
                int order;// 任务排序标记
                String images = "";// 所有图片
                String records = "";// 所有录音
                String clock_time;// 提醒时间
                int clock_month;// 闹钟月
                int clock_day;// 闹钟天
                int clock_hour;// 闹钟时
                int clock_minute;// 闹钟分
                String clock_week;// 闹钟周
                String clock_repeat;// 闹钟重复类型
                String clock_voice;// 闹钟铃声
                String clock_warn;// 日程提醒时间
                int finish_state = 0;// 完成状态
                int noteid;
                String clock_start;// 日程开始时间
                String clock_finish;// 日程结束时间
                String time_group;// 按clock_time,clock_start,clock_finish的时间先后分组
                title = cursor.getString(cursor
                        .getColumnIndex("title"));
                time = cursor.getString(cursor
                        .getColumnIndex("time"));
                time_hour = cursor.getString(cursor
                        .getColumnIndex("time_hour"));
                clock_state = cursor.getInt(cursor
                        .getColumnIndex("clock_state"));
                star_state = cursor.getInt(cursor
                        .getColumnIndex("star_state"));
                light_state = cursor
                        .getInt(cursor
                                .getColumnIndex("light_state"));
                label = cursor.getString(cursor
                        .getColumnIndex("label"));
                _id = cursor.getInt(cursor
                        .getColumnIndex("_id"));
                order = cursor.getInt(cursor
                        .getColumnIndex("m_order"));
                images = cursor.getString(cursor
                        .getColumnIndex("images"));
                records = cursor.getString(cursor
                        .getColumnIndex("records"));
                clock_repeat = cursor
                        .getString(cursor
                                .getColumnIndex("clock_repeat"));
                clock_voice = cursor
                        .getString(cursor
                                .getColumnIndex("clock_voice"));
                finish_state = cursor.getInt(cursor
                        .getColumnIndex("finish_state"));
                cursor.getString(cursor
                        .getColumnIndex("time_group"));
                clock_start = cursor
                        .getString(cursor
                                .getColumnIndex("clock_start"));
                clock_finish = cursor
                        .getString(cursor
                                .getColumnIndex("clock_finish"));
                noteid = cursor.getInt(cursor
                        .getColumnIndex("noteid"));
                // Rows whose clock_repeat equals one of the four repeat strings are passed over in
                // this loop and handled only by the four repeat queries after it. Every other row
                // goes through the date checks below.
                clock_warn = cursor.getString(cursor
                        .getColumnIndex("clock_warn"));
                // 如果是循环
                if ((clock_repeat.equals(getString(R.string.clock_repeat_everyday)))
                        || (clock_repeat.equals(getString(R.string.clock_repeat_everyweek)))
                        || (clock_repeat.equals(getString(R.string.clock_repeat_everymonth)))
                        || (clock_repeat.equals(getString(R.string.clock_repeat_everyyear)))) {
                    // 循环日程由下面的getSchedule单独查找
                } else {
                    // 如果提醒时间不为空
                    if ((clock_warn != null)
                            && !clock_warn.equals("")
                            && !clock_warn.equals("1970-01-01")
                            && !clock_warn.equals("(null)")) {
                        // A usable warning (not null, empty, "1970-01-01" or "(null)") overrides
                        // the stored clock columns. Only its first comma-separated entry counts,
                        // read as a date and a time split by a space. Example: "Y-3-5 9:30,..."
                        // gives month 3, day 5, hour 9, minute 30 and clock_time "Y-03-05".
                        String clock_warn_first = clock_warn.split(",")[0];
                        String[] clock_warn_parts = clock_warn_first.split(" ");
                        String[] clock_warn_ymd = clock_warn_parts[0].split("-");
                        // Requires the warning entry to carry a time after the space, and the date
                        // to have three "-" parts; otherwise the indexing here throws.
                        String[] clock_warn_hm = clock_warn_parts[1].split(":");
                        int cyear = Integer.valueOf(clock_warn_ymd[0]);
                        int cmonth = Integer.valueOf(clock_warn_ymd[1]);
                        int cday = Integer.valueOf(clock_warn_ymd[2]);
                        int chour = Integer.valueOf(clock_warn_hm[0]);
                        int cminute = Integer.valueOf(clock_warn_hm[1]);
                        // The weekday label is computed with the same pattern and getWeek used by
                        // the weekly repeat query, so labels from both paths are alike.
                        String cweek = getWeek(date2Millis(dateFormat,
                                clock_warn_parts[0]));
                        // Re-padding with setNumDouble turns unpadded parts into the zero-padded
                        // key that getdates produces, so the equals checks against times.get(i)
                        // below can match.
                        String ctimes = setNumDouble(cyear) + "-"
                                + setNumDouble(cmonth) + "-"
                                + setNumDouble(cday);
                        clock_month = cmonth;
                        clock_day = cday;
                        clock_hour = chour;
                        clock_minute = cminute;
                        clock_week = cweek;
                        clock_time = ctimes;
                        // 如果提醒时间为空
                    } else {
                        // Without a usable warning, the row's own clock columns are taken as
                        // stored.
                        clock_month = cursor.getInt(cursor
                                .getColumnIndex("clock_month"));
                        clock_day = cursor.getInt(cursor
                                .getColumnIndex("clock_day"));
                        clock_hour = cursor.getInt(cursor
                                .getColumnIndex("clock_hour"));
                        clock_minute = cursor
                                .getInt(cursor
                                        .getColumnIndex("clock_minute"));
                        clock_week = cursor.getString(cursor
                                .getColumnIndex("clock_week"));
                        clock_time = cursor
                                .getString(cursor
                                        .getColumnIndex("clock_time"));
                    }
                    // 如果clock_time为空
                    if ((clock_time == null) || clock_time.equals("")
                            || clock_time.equals("(null)")
                            || clock_time.equals("1970-01-01")) {
                        // 用clock_start的值
                        if ((clock_start != null) && !clock_start.equals("")
                                && !clock_start.equals("1970-01-01")
                                && !clock_start.equals("(null)")) {
                            // An unusable clock_time falls back to the date part before the first
                            // space of clock_start, and failing that of clock_finish. If both are
                            // unusable, clock_time stays unusable and the row is dropped by the
                            // next check.
                            clock_time = clock_start.split(" ")[0];
                            // 如果clock_start为空，用clock_finish的值
                        } else if ((clock_finish != null)
                                && !clock_finish.equals("")
                                && !clock_finish.equals("1970-01-01")
                                && !clock_finish.equals("(null)")) {
                            clock_time = clock_finish.split(" ")[0];
                        }
                    }
                    // 如果clock_time不为空
                    if ((clock_time != null) && !clock_time.equals("")
                            && !clock_time.equals("(null)")
                            && !clock_time.equals("1970-01-01")) {
                        // 如果clock_start不为空
                        if ((clock_start != null) && !clock_start.equals("")
                                && !clock_start.equals("1970-01-01")
                                && !clock_start.equals("(null)")) {
                            // 且clock_finish不为空
                            if ((clock_finish != null)
                                    && !clock_finish.equals("")
                                    && !clock_finish.equals("1970-01-01")
                                    && !clock_finish.equals("(null)")) {
                                // With both ends set, the row appears on every day from the start
                                // day to the finish day inclusive, each copy tagged with that day
                                // as time_group. Example: a start on the 30th and a finish on the
                                // 1st of the next month put the row on three days.
                                List<String> timegroup = timeList(clock_start
                                        .split(" ")[0], clock_finish.split(" ")[0]);
                                if (timegroup != null && timegroup.size() > 0) {
                                    for (int j = 0; j < timegroup.size(); j++) {
                                        // timeList returns distinct days, so at most one copy of
                                        // this row is added for the current day.
                                        if (times.get(i).equals(
                                                timegroup.get(j))) {
                                            time_group = timegroup.get(j);
                                            UnFinishBean ufbean = new UnFinishBean(
                                                    _id, title, time,
                                                    time_hour, clock_state,
                                                    star_state, light_state,
                                                    label, order, images,
                                                    records, clock_repeat,
                                                    clock_voice, clock_month,
                                                    clock_day, clock_hour,
                                                    clock_minute, clock_week,
                                                    clock_time, finish_state,
                                                    time_group, noteid,
                                                    clock_start, clock_finish);
                                            beans.add(ufbean);
                                            flag = false;
                                        }
                                    }
                                }
                                // clock_start不为空,clock_finish为空
                            } else {
                                // With only a start, the row appears solely on its start day, and
                                // that day becomes its time_group.
                                if (times.get(i)
                                        .equals(clock_start.split(" ")[0])) {
                                    time_group = clock_start.split(" ")[0];
                                    UnFinishBean ufbean = new UnFinishBean(_id,
                                            title, time, time_hour,
                                            clock_state, star_state,
                                            light_state, label, order, images,
                                            records, clock_repeat,
                                            clock_voice, clock_month, clock_day,
                                            clock_hour, clock_minute,
                                            clock_week, clock_time, finish_state,
                                            time_group, noteid, clock_start,
                                            clock_finish);
                                    flag = false;
                                    beans.add(ufbean);
                                }
                            }
                            // clock_start为空
                        } else {
                            // 但clock_finish不为空
                            if (clock_finish != null
                                    && !clock_finish.equals("")
                                    && !clock_finish.equals("1970-01-01")
                                    && !clock_finish.equals("(null)")) {
                                // With only a finish, the row appears solely on its finish day,
                                // and that day becomes its time_group.
                                if (times.get(i).equals(
                                        clock_finish.split(" ")[0])) {
                                    time_group = clock_finish.split(" ")[0];
                                    UnFinishBean ufbean = new UnFinishBean(_id,
                                            title, time, time_hour,
                                            clock_state, star_state,
                                            light_state, label, order, images,
                                            records, clock_repeat,
                                            clock_voice, clock_month, clock_day,
                                            clock_hour, clock_minute,
                                            clock_week, clock_time, finish_state,
                                            time_group, noteid, clock_start,
                                            clock_finish);
                                    flag = false;
                                    beans.add(ufbean);
                                }
                                // clock_start和clock_finish都为空
                            } else {
                                // 有提醒时间时，time_group用clock_time
                                if ((clock_time != null)
                                        && !clock_time.equals("")
                                        && !clock_time.equals("(null)")
                                        && !clock_time.equals("1970-01-01")
                                        && times.get(i).equals(clock_time)
                                        && (clock_warn != null)
                                        && !clock_warn.equals("")
                                        && !clock_warn.equals("1970-01-01")
                                        && !clock_warn.equals("(null)")) {
                                    // With neither start nor finish, the row shows only when it
                                    // has a usable warning and the warning's day equals this day.
                                    // clock_time came from that warning above, so a row with just
                                    // a stored clock_time and no warning is never listed here.
                                    time_group = clock_time;
                                    UnFinishBean ufbean = new UnFinishBean(_id,
                                            title, time, time_hour,
                                            clock_state, star_state,
                                            light_state, label, order, images,
                                            records, clock_repeat,
                                            clock_voice, clock_month, clock_day,
                                            clock_hour, clock_minute,
                                            clock_week, clock_time,
                                            finish_state, time_group, noteid,
                                            clock_start, clock_finish);
                                    flag = false;
                                    beans.add(ufbean);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Closes this cursor before the repeat queries open their own. The four queries for the
        // same day then match: daily rows unconditionally; weekly rows whose clock_week equals
        // this day's getWeek label; monthly rows whose clock_day equals the day part; yearly rows
        // whose clock_month and clock_day equal the month and day parts. All values are passed as
        // the zero-padded text from times.get(i).
        cursor.close();
        // 找出每一项循环日程的所有信息
        // 找重复为“每天”---->每一天
        getSchedule("unfinish", "clock_repeat = ?",
                new String[]{getResources().getString(
                        R.string.clock_repeat_everyday)}, beans, times.get(i));
        // 找重复为“每周”---->同一个星期的同一天(周一到周日)
        getSchedule("unfinish",
                "clock_repeat = ? and clock_week = ?",
                new String[]{getResources().getString(
                        R.string.clock_repeat_everyweek),
                        getWeek(date2Millis(dateFormat, times.get(i)))},
                beans, times.get(i));
        // 找重复为“每月”--->每个月的同一天(1-31号)
        getSchedule("unfinish",
                "clock_repeat = ? and clock_day = ?",
                new String[]{getResources().getString(
                        R.string.clock_repeat_everymonth),
                        times.get(i).split("-")[2]}, beans, times.get(i));
        // 找重复为“每年”--->同一月的同一天(1-31号)
        getSchedule("unfinish",
                "clock_repeat = ? and clock_month=? and clock_day = ? ",
                new String[]{getResources().getString(
                        R.string.clock_repeat_everyyear),
                        times.get(i).split("-")[1],
                        times.get(i).split("-")[2]}, beans, times.get(i));
        // 如果当天无日程
        if (flag) {
            // Placeholder with _id -1, the day as time_group and NO_CLOCK state, so the adapter
            // still gets an entry for an empty day. It is added only when neither pass added
            // anything.
            UnFinishBean bean = new UnFinishBean();
            bean.set_id(-1);
            bean.setTime_group(times.get(i));
            bean.setClock_state(Constant.NO_CLOCK);
            beans.add(bean);
        }
    }

    /**
     * 方法描述：查询循环日程，把在times当天或之前开始且设了闹钟的加入beans
     */
    private void getSchedule(String table, String selection,
                             String[] selectionArgs, List<UnFinishBean> beans, String times) {
        // Adds repeating rows matched by selection to the day times. A row is added only if its
        // start is on or before that day, it has a clock set, and its _id is not already in beans.
        // Each added bean carries times as its time_group rather than the row's stored value.
        int _id;// 标记id
        String title;// 标题
        String time;// 发布时间做标记
        String time_hour;// 时间的小时，排序比较
        int clock_state;// 是否设置闹钟标记
        int star_state;// 是否标记为星标
        int light_state;// 是否标记为亮点
        String label;// 内容标签
        int order;// 任务排序标记
        String images = "";// 所有图片
        String records = "";// 所有录音
        String clock_time;// 提醒时间
        int clock_month;// 闹钟月
        int clock_day;// 闹钟天
        int clock_hour;// 闹钟时
        int clock_minute;// 闹钟分
        String clock_week;// 闹钟周
        String clock_repeat;// 闹钟重复类型
        String clock_voice;// 闹钟铃声
        String clock_start;
        String clock_finish;
        String clock_warn;
        int finish_state = 0;// 完成状态
        int noteid;
        // Rows come back ordered by clock_hour, then clock_minute, so within one repeat type
        // earlier times are added first; the later stable sort keeps that order among ties.
        Cursor cursor = dbUtils.query(table, null, selection,
                selectionArgs, "clock_hour asc,clock_minute asc");
        cursor.moveToPrevious();
        while (cursor.moveToNext()) {
            title = cursor.getString(cursor
                    .getColumnIndex("title"));
            time = cursor.getString(cursor
                    .getColumnIndex("time"));
            time_hour = cursor.getString(cursor
                    .getColumnIndex("time_hour"));
            clock_state = cursor.getInt(cursor
                    .getColumnIndex("clock_state"));
            star_state = cursor.getInt(cursor
                    .getColumnIndex("star_state"));
            light_state = cursor.getInt(cursor
                    .getColumnIndex("light_state"));
            label = cursor.getString(cursor
                    .getColumnIndex("label"));
            _id = cursor.getInt(cursor
                    .getColumnIndex("_id"));
            order = cursor.getInt(cursor
                    .getColumnIndex("m_order"));
            images = cursor.getString(cursor
                    .getColumnIndex("images"));
            records = cursor.getString(cursor
                    .getColumnIndex("records"));
            clock_repeat = cursor.getString(cursor
                    .getColumnIndex("clock_repeat"));
            clock_voice = cursor.getString(cursor
                    .getColumnIndex("clock_voice"));
            clock_start = cursor.getString(cursor
                    .getColumnIndex("clock_start"));
            clock_finish = cursor.getString(cursor
                    .getColumnIndex("clock_finish"));
            finish_state = cursor
                    .getInt(cursor
                            .getColumnIndex("finish_state"));
            cursor.getString(cursor
                    .getColumnIndex("time_group"));
            noteid = cursor.getInt(cursor
                    .getColumnIndex("noteid"));
            clock_warn = cursor.getString(cursor
                    .getColumnIndex("clock_warn"));
            // 如果提醒时间不为空
            if ((clock_warn != null) && !clock_warn.equals("")
                    && !clock_warn.equals("1970-01-01") && !clock_warn.equals("(null)")) {
                // Parses the warning as in getTableSchedule, first entry only. Its date becomes
                // the start day the target day is checked against. Example: a daily row whose
                // warning starts on day 10 of a month shows on day 10 and later days, but not on
                // day 9.
                String clock_warn_first = clock_warn.split(",")[0];
                String[] clock_warn_parts = clock_warn_first.split(" ");
                String[] clock_warn_ymd = clock_warn_parts[0].split("-");
                String[] clock_warn_hm = clock_warn_parts[1].split(":");
                int cyear = Integer.valueOf(clock_warn_ymd[0]);
                int cmonth = Integer.valueOf(clock_warn_ymd[1]);
                int cday = Integer.valueOf(clock_warn_ymd[2]);
                int chour = Integer.valueOf(clock_warn_hm[0]);
                int cminute = Integer.valueOf(clock_warn_hm[1]);
                String cweek = getWeek(date2Millis(dateFormat, clock_warn_parts[0]));
                String ctimes = setNumDouble(cyear) + "-"
                        + setNumDouble(cmonth) + "-" + setNumDouble(cday);
                clock_month = cmonth;
                clock_day = cday;
                clock_hour = chour;
                clock_minute = cminute;
                clock_week = cweek;
                clock_time = ctimes;
                UnFinishBean ufbean = new UnFinishBean(_id, title, time,
                        time_hour, clock_state, star_state, light_state, label,
                        order, images, records, clock_repeat, clock_voice,
                        clock_month, clock_day, clock_hour, clock_minute,
                        clock_week, clock_time, finish_state, times, noteid,
                        clock_start, clock_finish);
                // Three conditions gate the add: start day on or before this day, _id not yet in
                // beans, and a clock set. Only when all hold is flag cleared.
                if (isOnOrBefore(setNumDouble(cyear), setNumDouble(cmonth),
                        setNumDouble(cday), times) && !isDatasContains(ufbean, beans))
                    if (clock_state != Constant.NO_CLOCK) {
                        flag = false;
                        beans.add(ufbean);
                    }
            } else {
                // Without a usable warning, the stored clock columns are used as they are.
                clock_month = cursor.getInt(cursor
                        .getColumnIndex("clock_month"));
                clock_day = cursor.getInt(cursor
                        .getColumnIndex("clock_day"));
                clock_hour = cursor.getInt(cursor
                        .getColumnIndex("clock_hour"));
                clock_minute = cursor
                        .getInt(cursor
                                .getColumnIndex("clock_minute"));
                clock_week = cursor.getString(cursor
                        .getColumnIndex("clock_week"));
                clock_time = cursor.getString(cursor
                        .getColumnIndex("clock_time"));
                // The bean is built before the checks so that isDatasContains can compare its _id;
                // it is dropped if a check fails. A null clock_time becomes "null" through
                // String.valueOf below, its year fails to parse, isOnOrBefore returns false, and
                // the row is left out.
                UnFinishBean ufbean = new UnFinishBean(_id, title, time,
                        time_hour, clock_state, star_state, light_state, label,
                        order, images, records, clock_repeat, clock_voice,
                        clock_month, clock_day, clock_hour, clock_minute,
                        clock_week, clock_time, finish_state, times, noteid,
                        clock_start, clock_finish);
                // Without a reminder, the start date is built from the year of the row's own date
                // (clock_time) plus the stored month and day.
                if (isOnOrBefore(String.valueOf(clock_time).split("-")[0],
                        setNumDouble(clock_month), setNumDouble(clock_day),
                        times) && !isDatasContains(ufbean, beans))
                    if (clock_state != Constant.NO_CLOCK) {
                        flag = false;
                        beans.add(ufbean);
                    }
            }
        }
        cursor.close();
    }

    /**
     * Linear scan that compares _id only, so two beans for the same row count as the same entry
     * whatever their time_group.
     */
    private boolean isDatasContains(UnFinishBean bean,
                                    List<UnFinishBean> beans) {
        boolean flag = false;
        for (int i = 0; i < beans.size(); i++) {
            UnFinishBean uBean = beans.get(i);
            if (uBean.get_id() == bean.get_id()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 方法描述： 判断某一天是否在time当天或之前
     *
     * @param year, month, day, time
     * @return boolean
     */
    private boolean isOnOrBefore(String year, String month, String day,
                                 String time) {
        // Compares year, then month, then day as integers, so "3" and "03" are equal. Returns true
        // when the given date is the same day as time or earlier. Example: year Y, month 02, day
        // 28 against "Y-03-01" is true via the month test. A non-numeric part makes the result
        // false.
        boolean flag = false;
        try {
            int years = Integer.parseInt(year);
            int months = Integer.parseInt(month);
            int days = Integer.parseInt(day);
            int curTodayYears = Integer.parseInt(time.split("-")[0]);
            int curTodayMonths = Integer.parseInt(time.split("-")[1]);
            int curTodayDays = Integer.parseInt(time.split("-")[2]);
            // Replaces the shared calendar field; the comparison itself does not read it.
            calendar = Calendar.getInstance(Locale.CHINA);
            if ((years < curTodayYears)
                    || ((years == curTodayYears) && months < curTodayMonths)
                    || ((years == curTodayYears) && (months == curTodayMonths) && (days <= curTodayDays))) {
                flag = true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 方法描述：计算两个时间内该有多少天以及具体的天时间---时间格式yyyy-MM-dd
     *
     * @param startDate, endDate
     * @return List
     */
    private List<String> timeList(String startDate, String endDate) {
        // Returns each day from startDate to endDate inclusive as yyyy-MM-dd. Equal ends give one
        // entry, and a start after the end gives only the start. Example: "Y-01-30" to "Y-02-01"
        // yields three entries.
        List<String> al = new ArrayList<String>();
        if (startDate.equals(endDate)) {
            al.add(startDate);
        } else {
            // compareTo follows calendar order here only because both ends are zero-padded
            // yyyy-MM-dd strings.
            if (startDate.compareTo(endDate) < 0) {
                while (startDate.compareTo(endDate) <= 0) {
                    al.add(startDate);
                    try {
                        // Steps by adding a fixed 24 hours to the parsed instant and formatting
                        // the result, so month and year ends are handled by the formatter rather
                        // than by string arithmetic.
                        Long timeLong = format.parse(startDate).getTime();
                        startDate = format.format(timeLong + 24 * 60 * 60
                                * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                al.add(startDate);
            }
        }
        return al;
    }

    /**
     * 方法描述：时间格式化2015-1-1-->2015-01-01
     *
     * @param num
     * @return String
     */
    private String setNumDouble(int num) {
        // Pads values up to 9 with a leading zero: 3 gives "03" and 12 gives "12", matching the
        // two-digit month and day of the date keys.
        String time = "";
        if (num <= 9) {
            time = "0" + num;
        } else {
            time = num + "";
        }
        return time;
    }

    /**
     * 方法描述：某一个日期的时间戳
     *
     * @param pattern
     * @param temps
     * @return long
     */
    public static long date2Millis(String pattern, String temps) {
        // Returns 0 when the text does not parse, so a caller such as getWeek then reports the
        // weekday of the epoch instant in the device time zone instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        long time = 0;
        try {
            Date d = sdf.parse(temps);
            time = d.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 方法描述：某一天对应星期的方法
     *
     * @param date
     * @return String
     */
    public static String getWeek(Date date) {
        // The labels are indexed by DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0 and
        // Saturday (7) to index 6. The weekly repeat query compares these exact labels with
        // clock_week.
        String[] weeks = {"周天", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // Keeps the array index non-negative.
        if (week_index < 0) {
            week_index = 0;
        }
        return weeks[week_index];
    }

    /**
     * 方法描述：某一天对应星期的方法
     *
     * @param milliseconds
     * @return String
     */
    public static String getWeek(long milliseconds) {
        Date date = new Date(milliseconds);
        return getWeek(date);
    }

    /**
     * 方法描述：获取今天/明天/之后的所有日期
     *
     * @return List
     */
    private List<String> gettimes() {
        // Collects the clock_time values returned for unfinish in ascending order, then makes sure
        // today and tomorrow appear before the first later day. Example: [a past day, today+3]
        // becomes [past, today, tomorrow, today+3]. With only past days, only today is appended;
        // with no rows, the result is [today].
        List<String> list = new ArrayList<String>();
        // 获取未完成所有日程
        Cursor cursor_unfinish = dbUtils.query(
                "unfinish", null, null, null,
                "clock_time",
                "clock_time asc");
        cursor_unfinish.moveToPrevious();
        while (cursor_unfinish.moveToNext()) {
            String time = cursor_unfinish
                    .getString(cursor_unfinish
                            .getColumnIndex("clock_time"));
            list.add(time);
        }
        cursor_unfinish.close();
        if (list.size() != 0) {
            boolean contains_today = false;
            for (int i = 0; i < list.size(); i++) {
                // The list grows while it is being scanned. Once today and tomorrow are present,
                // the contains checks stop further insertions.
                if (!isBeforeToday(list.get(i))) {
                    contains_today = true;
                    if (!isContainsToday(list)) {
                        list.add(i, format.format(new Date()));
                    }
                    if (!isContainsTomorrow(list)) {
                        list.add(i + 1, getTomorrow());
                    }
                }
            }
            if (!contains_today) {
                list.add(format.format(new Date()));
            }
        } else {
            list.add(format.format(new Date()));
        }
        Log.e("info", list.toString());
        // Drops a "year-00-00" entry, using the YEAR of the shared calendar as the preceding
        // helper calls left it. List.remove(Object) removes only the first occurrence.
        if (list.contains(calendar.get(Calendar.YEAR) + "-" + "00" + "-"
                + "00")) {
            list.remove(calendar.get(Calendar.YEAR) + "-" + "00" + "-" + "00");
        }
        return list;
    }

    /**
     * 方法描述：设置今天之后的日程的所有日期
     *
     * @param list
     * @return List
     */
    private List<String> setIsAfterTodayTimes(List<String> list) {
        // Keeps the entries dated today or later, in their original order; a null list gives an
        // empty list.
        List<String> afterTodayTimes = new ArrayList<String>();// 今天之后有日程的日期
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // 如果在今天之后有日程
                if (!isBeforeToday(list.get(i))) {
                    afterTodayTimes.add(list.get(i));
                }
            }
            return afterTodayTimes;
        } else {
            return afterTodayTimes;
        }
    }

    /**
     * 方法描述：判断这一天是否为今天
     *
     * @param time
     * @return boolean
     */
    @SuppressWarnings("unused")
    private boolean isToday(String time) {
        // Compares the year, month and day of time with the current date. Calendar.MONTH is
        // zero-based, hence the +1.
        boolean flag = false;
        calendar = Calendar.getInstance(Locale.CHINA);
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = (calendar.get(Calendar.MONTH)) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        String[] nyr = time.split("-");
        String year = nyr[0];
        String month = nyr[1];
        String day = nyr[2];
        if ((Integer.parseInt(year) == curYear)
                && (Integer.parseInt(month) == curMonth)
                && (Integer.parseInt(day) == curDay)) {
            flag = true;
        }
        return flag;
    }

    /**
     * 方法描述：判断有日程的日期列表中是否有今天
     *
     * @param afterTodayTimes
     * @return boolean
     */
    private boolean isContainsToday(List<String> afterTodayTimes) {
        // Today's key comes from the shared formatter, so entries must be zero-padded yyyy-MM-dd
        // to match.
        boolean flag = false;
        if ((afterTodayTimes != null)
                && afterTodayTimes.contains(format.format(new Date()))) {
            flag = true;
        }
        return flag;
    }

    /**
     * 方法描述：判断有日程的日期列表中是否有明天
     *
     * @param afterTodayTimes
     * @return boolean
     */
    private boolean isContainsTomorrow(List<String> afterTodayTimes) {
        boolean flag = false;
        // Computes tomorrow on a fresh calendar. On the last day of a month it moves to day 1 of
        // the next month, and in December the lenient calendar rolls month 12 into January of the
        // next year. The shared field keeps this tomorrow value afterwards.
        calendar = Calendar.getInstance(Locale.CHINA);
        if (calendar.get(Calendar.DATE) >= calendar
                .getActualMaximum(Calendar.DATE)) {
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
            calendar.set(Calendar.DATE, 1);
        } else {
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        }
        if ((afterTodayTimes != null)
                && afterTodayTimes.contains(format.format(calendar.getTime()))) {
            flag = true;
        }
        return flag;
    }

    /**
     * 方法描述：获取明天的日期
     *
     * @return String
     */
    private String getTomorrow() {
        // clear() acts on the old instance, which the next line replaces. The tomorrow logic then
        // matches isContainsTomorrow, and the shared field is left at tomorrow.
        calendar.clear();
        calendar = Calendar.getInstance(Locale.CHINA);
        if (calendar.get(Calendar.DATE) >= calendar
                .getActualMaximum(Calendar.DATE)) {
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
            calendar.set(Calendar.DATE, 1);
        } else {
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        }
        return format.format(calendar.getTime());
    }

    /**
     * 方法描述：判断某个日期是否在今天之前
     *
     * @param time
     * @return boolean
     */
    private boolean isBeforeToday(String time) {
        // True only for days strictly before today, so today and later days give false. The
        // comparison is numeric, so "Y-3-5" and "Y-03-05" are treated alike.
        boolean flag = false;
        calendar = Calendar.getInstance(Locale.CHINA);
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = (calendar.get(Calendar.MONTH)) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        String[] nyr = time.split("-");
        String year = nyr[0];
        String month = nyr[1];
        String day = nyr[2];
        if ((Integer.parseInt(year) < curYear)
                || ((Integer.parseInt(year) == curYear) && (Integer
                .parseInt(month) < curMonth))
                || ((Integer.parseInt(year) == curYear) && (Integer
                .parseInt(month) == curMonth) && (Integer.parseInt(day) < curDay))) {
            flag = true;
        }
        return flag;
    }

    /**
     * Finishes the activity on back press and still passes the event on to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both header buttons end this activity; the right one first starts ScheduleActivity.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right:
                Intent searchIntent = new Intent(Schedule2Activity.this,
                        ScheduleActivity.class);
                startActivity(searchIntent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread, so it can build the adapter and call setAdapter directly. Like
     * onResume, it restarts the window at week 0, leaving weeks at 2.
     */
    class ScheduleReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "broadcast_schedule")) {
                scheduleAdapter = null;
                weeks = 0;
                scheduleAdapter = new ScheduleAdapter2(
                        Schedule2Activity.this,
                        getSchedule(getdates()));
                schedule_ListView.setAdapter(scheduleAdapter);
            }
        }
    }

    /**
     * 方法描述：获取从第weeks周起连续三周的日期（weeks会加2）
     *
     * @return List
     */
    private List<String> getdates() {
        // Returns 21 dates, Monday to Sunday of week offsets weeks, weeks+1 and weeks+2, in order.
        // Each getter reads weeks, so the two increments between the blocks are what move to the
        // next week, and weeks is left two higher. Example: weeks 0 gives this week's Monday first
        // and the third week's Sunday last.
        List<String> list = new ArrayList<String>();
        list.add(getCurrentMonday());
        list.add(getTuesday());
        list.add(getWednesday());
        list.add(getThursday());
        list.add(getFriday());
        list.add(getSaturday());
        list.add(getSunday());
        weeks++;
        list.add(getCurrentMonday());
        list.add(getTuesday());
        list.add(getWednesday());
        list.add(getThursday());
        list.add(getFriday());
        list.add(getSaturday());
        list.add(getSunday());
        weeks++;
        list.add(getCurrentMonday());
        list.add(getTuesday());
        list.add(getWednesday());
        list.add(getThursday());
        list.add(getFriday());
        list.add(getSaturday());
        list.add(getSunday());
        return list;
    }

    /**
     * 方法描述：获取当前系统时间为一个星期的第几天，减去差值之后，就得到当前周周一距离现在系统时间的差值
     *
     * @return int
     */
    private int getMondayPlus() {
        // Example: on a Wednesday DAY_OF_WEEK is 4, giving -2, two days back to Monday. Sunday
        // gives -6, so each week runs Monday to Sunday.
        Calendar cd = Calendar.getInstance();
        // 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == 1) {
            // 按中国礼拜一作为第一天，星期日减去6天得到星期一
            return -6;
        } else {
            // dayOfWeek为2表示当前为星期一，2 - 2 = 0表示不用减差值
            return 2 - dayOfWeek;
        }
    }

    /**
     * 方法描述：获取相对本周偏移weeks周的周一日期
     *
     * @return String
     */
    public String getCurrentMonday() {
        // 数字型 0 -- -6，今天到本周一的天数差
        int mondayPlus = getMondayPlus();
        // 表示的是一个时刻。
        GregorianCalendar currentDate = new GregorianCalendar();
        // weeks * 7表示向后翻weeks周
        currentDate.add(GregorianCalendar.DATE, weeks * 7 + mondayPlus);
        // 得到改变后的时间
        Date monday = currentDate.getTime();
        // 返回默认语言环境的默认格式的日期格式。
        DateFormat df = DateFormat.getDateInstance();
        // This default-format string is discarded; only the yyyy-MM-dd text below is returned.
        df.format(monday);
        // 格式化类，可以按照自己定义的格式转换各种类型的时间戳
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // yyyy-MM-dd格式化得到的周一
        return dateFormat.format(monday);
    }

    /**
     * 方法描述：获取相对本周偏移weeks周的周日日期
     *
     * @return String
     */
    public String getSunday() {
        // Same offset as getCurrentMonday plus 6 days. After onrefresh, weeks may be negative,
        // which moves the result into earlier weeks.
        int mondayPlus = getMondayPlus();
        // 表示的是一个时刻。
        GregorianCalendar currentDate = new GregorianCalendar();
        // weeks * 7表示向后翻weeks周
        currentDate.add(GregorianCalendar.DATE, weeks * 7 + mondayPlus + 6);
        // 得到改变后的时间
        Date monday = currentDate.getTime();
        // 返回默认语言环境的默认格式的日期格式。
        DateFormat df = DateFormat.getDateInstance();
        df.format(monday);
        // 格式化类，可以按照自己定义的格式转换各种类型的时间戳
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // yyyy-MM-dd格式化得到的日期
        return dateFormat.format(monday);
    }

    /**
     * 方法描述：获取相对本周偏移weeks周的周六日期
     *
     * @return String
     */
    public String getSaturday() {
        // Monday offset plus 5 days, reading the same weeks value as the other getters.
        int mondayPlus = getMondayPlus();
        // 表示的是一个时刻。
        GregorianCalendar currentDate = new GregorianCalendar();
        // weeks * 7表示向后翻weeks周
        currentDate.add(GregorianCalendar.DATE, weeks * 7 + mondayPlus + 5);
        // 得到改变后的时间
        Date monday = currentDate.getTime();
        // 返回默认语言环境的默认格式的日期格式。
        DateFormat df = DateFormat.getDateInstance();
        df.format(monday);
        // 格式化类，可以按照自己定义的格式转换各种类型的时间戳
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // yyyy-MM-dd格式化得到的日期
        return dateFormat.format(monday);
    }

    /**
     * 方法描述：获取相对本周偏移weeks周的周五日期
     *
     * @return String
     */
    public String getFriday() {
        // Monday offset plus 4 days.
        int mondayPlus = getMondayPlus();
        // 表示的是一个时刻。
        GregorianCalendar currentDate = new GregorianCalendar();
        // weeks * 7表示向后翻weeks周
        currentDate.add(GregorianCalendar.DATE, weeks * 7 + mondayPlus + 4);
        // 得到改变后的时间
        Date monday = currentDate.getTime();
        // 返回默认语言环境的默认格式的日期格式。
        DateFormat df = DateFormat.getDateInstance();
        df.format(monday);
        // 格式化类，可以按照自己定义的格式转换各种类型的时间戳
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // yyyy-MM-dd格式化得到的日期
        return dateFormat.format(monday);
    }

    /**
     * 方法描述：获取相对本周偏移weeks周的周四日期
     *
     * @return String
     */
    public String getThursday() {
        // Monday offset plus 3 days.
        int mondayPlus = getMondayPlus();
        // 表示的是一个时刻。
        GregorianCalendar currentDate = new GregorianCalendar();
        // weeks * 7表示向后翻weeks周
        currentDate.add(GregorianCalendar.DATE, weeks * 7 + mondayPlus + 3);
        // 得到改变后的时间
        Date monday = currentDate.getTime();
        // 返回默认语言环境的默认格式的日期格式。
        DateFormat df = DateFormat.getDateInstance();
        df.format(monday);
        // 格式化类，可以按照自己定义的格式转换各种类型的时间戳
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // yyyy-MM-dd格式化得到的日期
        return dateFormat.format(monday);
    }

    /**
     * 方法描述：获取相对本周偏移weeks周的周三日期
     *
     * @return String
     */
    public String getWednesday() {
        // Monday offset plus 2 days.
        int mondayPlus = getMondayPlus();
        // 表示的是一个时刻。
        GregorianCalendar currentDate = new GregorianCalendar();
        // weeks * 7表示向后翻weeks周
        currentDate.add(GregorianCalendar.DATE, weeks * 7 + mondayPlus + 2);
        // 得到改变后的时间
        Date monday = currentDate.getTime();
        // 返回默认语言环境的默认格式的日期格式。
        DateFormat df = DateFormat.getDateInstance();
        df.format(monday);
        // 格式化类，可以按照自己定义的格式转换各种类型的时间戳
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // yyyy-MM-dd格式化得到的日期
        return dateFormat.format(monday);
    }

    /**
     * 方法描述：获取相对本周偏移weeks周的周二日期
     *
     * @return String
     */
    public String getTuesday() {
        // Monday offset plus 1 day. Each weekday getter calls getMondayPlus and reads the clock
        // itself, so the seven days of a week are computed independently from the same weeks
        // value.
        int mondayPlus = getMondayPlus();
        // 表示的是一个时刻。
        GregorianCalendar currentDate = new GregorianCalendar();
        // weeks * 7表示向后翻weeks周
        currentDate.add(GregorianCalendar.DATE, weeks * 7 + mondayPlus + 1);
        // 得到改变后的时间
        Date monday = currentDate.getTime();
        // 返回默认语言环境的默认格式的日期格式。
        DateFormat df = DateFormat.getDateInstance();
        df.format(monday);
        // 格式化类，可以按照自己定义的格式转换各种类型的时间戳
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // yyyy-MM-dd格式化得到的日期
        return dateFormat.format(monday);
    }
}
