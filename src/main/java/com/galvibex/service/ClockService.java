/*
 * Checks stored reminders about once a minute and sounds an alarm for any that fall due.
 * onStartCommand starts a single background thread that wakes every 10 seconds and, when the
 * minute has changed, posts message 1000 to handler. The handler calls setClock, which reads the
 * rows in a new thread through getClockState. Each stored time then passes through clockRepeat,
 * which compares it to now by repeat type and calls setAlertTime. That method sets an AlarmManager
 * alarm and broadcasts the setalarm action to AlermReceiver, which posts a notification and plays
 * the chosen ringtone or vibrates.
 */
package com.galvibex.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.galvibex.my_note.MainActivity;
import com.galvibex.my_note.R;
import com.galvibex.utils.DBUtils;
import com.galvibex.utils.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** 后台闹钟服务 */
public class ClockService extends Service {

	/**
	 * Reassigned on every clockRepeat and setAlertTime call. It is used from the worker threads
	 * started by setClock.
	 */
	private Calendar calendar;
	private DBUtils dbUtils;
	private AlarmManager alarmManager;// 定时启动广播
	private AlermReceiver receiver;// 广播接收者
	private MediaPlayer mediaPlayer;// 媒体播放
	private SpUtils spUtils;
	/**
	 * volatile because onDestroy sets it on the main thread while the polling thread reads it.
	 */
	private volatile boolean stopped = false;// 是否停止线程
	/**
	 * Never reset, so a second onStartCommand on the same instance does not start a second polling
	 * thread.
	 */
	private boolean polling = false;// 轮询线程是否已开启
	/**
	 * The minute last seen. isNowMinute compares against it and moves it forward, so each new
	 * minute triggers one check.
	 */
	private int startMinute = 0;// 服务开启时的分钟

	/**
	 * Created with the service on the main thread, so setClock is always called from the polling
	 * thread's messages on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1000) {
				setClock();// 设置闹钟
			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		dbUtils = new DBUtils(this);
		spUtils = new SpUtils(this);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		receiver = new AlermReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galvibex.action.setalarm");
		filter.addAction("com.galvibex.action.stop.playclock");
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Resetting to the current minute means the minute in which the service starts is never
		// checked. For example, a start at 10:05:30 first sends a message on a tick in 10:06.
		startMinute = Calendar.getInstance(Locale.CHINA).get(Calendar.MINUTE);
		if (intent != null) {
			int type = intent.getIntExtra("type", 0);
			if (type == 10) {
				// stopSelf leads to onDestroy, which sets stopped so the polling loop ends on its
				// next pass.
				stopSelf();// 停止service
			}
		}
		if (polling) {
			return START_STICKY;// 轮询线程只开一个
		}
		polling = true;
		new Thread() {
			public void run() {
				while (true) {
					// The check runs every 10 seconds, so a new minute is seen within about 10
					// seconds of its start.
					if (!isNowMinute()) {
						Message msg = handler.obtainMessage();
						msg.arg1 = 1000;
						handler.sendMessage(msg);// 发送消息
					}
					if (stopped) {// 判断是否停止service
						break;
					}
					try {
						sleep(10 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The polling thread sees this and exits within one 10-second sleep.
		stopped = true;
		Intent intent = new Intent();
		intent.setAction("broadcast_start_alterservice");
		sendBroadcast(intent);// 发送广播
		unregisterReceiver(receiver);
	}

	/** 是否是新的分钟 */
	private boolean isNowMinute() {
		int curMinute = Calendar.getInstance(Locale.CHINA).get(
				Calendar.MINUTE);
		// Returns false once per minute change and updates startMinute. The next ticks in the same
		// minute then return true and send no message.
		if (curMinute == startMinute) {
			return true;
		} else {
			startMinute = curMinute;
			return false;
		}
	}

	private String tag = "ClockService";
	/**
	 * Set by getClockState for each row before clockRepeat runs. clockRepeat compares against it
	 * to tell the row's final reminder time.
	 */
	private String LastTime = "";
	private synchronized void setClock() {
		// 开启线程
		new Thread() {
			public void run() {
				getClockState();
			};
		}.start();
	}

	/** 获取闹钟状态为2(开启)的数据 */
	private void getClockState() {
		// Only rows with clock_state "2" are read. clockRepeat sets a row to 1 after its last
		// one-off reminder fires, so that row drops out of later queries.
		Cursor cursor = dbUtils.query("unfinish", null, "clock_state = ?",
				new String[] { "2" }, null);
		cursor.moveToPrevious();
		while (cursor.moveToNext()) {
			String clock_repeat = cursor.getString(cursor
					.getColumnIndex("clock_repeat"));
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			String clock_voice_state = cursor.getString(cursor
					.getColumnIndex("clock_voice"));
			String title = cursor.getString(cursor.getColumnIndex("title"));			
			
			String warnTimes = cursor.getString(cursor.getColumnIndex("clock_warn"));
			// An empty or placeholder clock_warn falls back to the separate month, day, hour and
			// minute columns, giving one reminder per row.
			if(warnTimes==null || warnTimes.equals("") || warnTimes.equals("1970-01-01") || warnTimes.equals("(null)")){
				int month = cursor.getInt(cursor.getColumnIndex("clock_month"));
				int day = cursor.getInt(cursor.getColumnIndex("clock_day"));
				int hour = cursor.getInt(cursor.getColumnIndex("clock_hour"));
				int minute = cursor
						.getInt(cursor.getColumnIndex("clock_minute"));
				String dayOfWeek = cursor.getString(cursor
						.getColumnIndex("clock_week"));
				// In this branch the passed "last" equals LastTime, so a matched one-off reminder
				// always updates the row's state.
				LastTime = cursor.getString(cursor.getColumnIndex("clock_time")) + " " + hour + ":" + minute;
				clockRepeat(_id, clock_repeat, month, day, hour, minute,
						clock_voice_state, dayOfWeek, title,LastTime);
			}else{
				// clock_warn holds comma-separated "yyyy-MM-dd HH:mm" entries. The last entry
				// becomes LastTime, so with "A,B" only a match on B updates the row's state.
				String[] split = warnTimes.split(",");
				
				LastTime = split[split.length-1];
				
				for (int i = 0; i < split.length; i++) {
					String[] strings = split[i].split(" ");
					String[] years = strings[0].split("-");
					String[] times = strings[1].split(":");
					Integer.valueOf(years[0]);
					int month = Integer.valueOf(years[1]);
					int day = Integer.valueOf(years[2]);
					int hour = Integer.valueOf(times[0]);
					int minute = Integer.valueOf(times[1]);
					String date = strings[0];
					// The weekday is computed from each entry's own date, so weekly repeats
					// compare against that entry's weekday.
					String dayOfWeek = getWeek(date2Millis("yyyy-MM-dd", date));
					clockRepeat(_id, clock_repeat, month, day, hour, minute,
							clock_voice_state, dayOfWeek, title,split[i]);
				}
			}

		}
		cursor.close();
	}

	/** 闹钟重复，判断闹钟时间 */
	private void clockRepeat(int id, String clock_repeat, int month, int day,
			int hour, int minute, String clock_voice_state, String dayOfWeek,
			String title,String last) {
		calendar = Calendar.getInstance(Locale.CHINA);
		// Repeat modes are matched against localized string resources, so the stored clock_repeat
		// text must equal those resource values.
		if (clock_repeat.equals(getString(R.string.clock_repeat_never))) {// 从不
			// The year comes only from the prefix of "last", which must begin with the current
			// year and "-". Month is stored 1-based, so it is compared with Calendar.MONTH plus 1.
			if (last.startsWith(calendar.get(Calendar.YEAR) + "-")
					&& calendar.get(Calendar.MONTH) == month - 1
					&& calendar.get(Calendar.DATE) == day
					&& calendar.get(Calendar.HOUR_OF_DAY) == hour
					&& calendar.get(Calendar.MINUTE) == minute) {
				setAlertTime(month, day, hour, minute, clock_voice_state, title);
				if(last.equals(LastTime)){
					//修改clock_state状态
					ContentValues contentValues = new ContentValues();
					contentValues.put("clock_state", 1);
					dbUtils.update("unfinish", contentValues, "_id = ?", new String[]{id+""});
				}
			}
		} else if (clock_repeat.equals(getString(R.string.clock_repeat_everyday))) {// 每天
			if (calendar.get(Calendar.HOUR_OF_DAY) == hour
					&& calendar.get(Calendar.MINUTE) == minute) {
				// Repeating modes fire using today's month and date, because only the time of day,
				// weekday or day of month needs to match.
				setAlertTime(calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DATE), hour, minute,
						clock_voice_state, title);
			}
		} else if (clock_repeat.equals(getString(R.string.clock_repeat_everyweek))) {// 每周
			if (getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK)).equals(
					dayOfWeek)
					&& calendar.get(Calendar.HOUR_OF_DAY) == hour
					&& calendar.get(Calendar.MINUTE) == minute) {
				setAlertTime(calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DATE), hour, minute,
						clock_voice_state, title);
			}
		} else if (clock_repeat.equals(getString(R.string.clock_repeat_everymonth))) {// 每月
			if (calendar.get(Calendar.DATE) == day
					&& calendar.get(Calendar.HOUR_OF_DAY) == hour
					&& calendar.get(Calendar.MINUTE) == minute) {
				setAlertTime(calendar.get(Calendar.MONTH) + 1, day, hour, minute,
						clock_voice_state, title);
			}
		} else if (clock_repeat.equals(getString(R.string.clock_repeat_everyyear))) {// 每年
			if (calendar.get(Calendar.MONTH) + 1 == month
					&& calendar.get(Calendar.DATE) == day
					&& calendar.get(Calendar.HOUR_OF_DAY) == hour
					&& calendar.get(Calendar.MINUTE) == minute) {
				setAlertTime(month, day, hour, minute, clock_voice_state, title);
			}
		}
	}

	/** 设置闹钟时间 */
	private void setAlertTime(int month, int day, int hour, int minute,
			String clock_voice_state, String title) {
		calendar = Calendar.getInstance(Locale.CHINA);
		// The alarm time uses the current year and second, so for a matched minute it falls at or
		// about now.
		calendar.set(calendar.get(Calendar.YEAR), month - 1, day, hour, minute,
				calendar.get(Calendar.SECOND));
		Intent intent = new Intent(this, AlermReceiver.class);
		intent.setAction("com.galvibex.action.setalarm");
		intent.putExtra("clock_voice", clock_voice_state);
		intent.putExtra("title", title);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent,
		// replacing the extras and the time of the alarm set before.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				sender);// 定时启动广播
		sendBroadcast(intent);// 发送闹钟广播
		// 再发送一次只带action的闹钟广播
		Intent _intent = new Intent();
		_intent.setAction("com.galvibex.action.setalarm");
		_intent.putExtra("clock_voice", clock_voice_state);
		_intent.putExtra("title", title);
		sendBroadcast(_intent);
	}

	/** 广播接收者 */
	public class AlermReceiver extends BroadcastReceiver {
		private String clock_voice = "";
		private String title = "";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.galvibex.action.setalarm")) {
				clock_voice = intent.getStringExtra("clock_voice");
				title = intent.getStringExtra("title");
				// An empty voice extra falls back to the voice stored through SpUtils.
				if (clock_voice.equals("")) {
					clock_voice = spUtils.getClockVoice();
				}
				Intent intent2 = new Intent(ClockService.this,
						MainActivity.class);
				intent2.putExtra("title", title);
				intent2.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// Request code 1 with FLAG_UPDATE_CURRENT keeps one PendingIntent for MainActivity
				// whose title extra is updated each time.
				PendingIntent pendingIntent = PendingIntent.getActivity(
						ClockService.this, 1, intent2,
						PendingIntent.FLAG_UPDATE_CURRENT);// 带上这次闹钟的标题
				NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				Notification notification = new NotificationCompat.Builder(
						ClockService.this)
						.setSmallIcon(R.drawable.app_icon)
						.setAutoCancel(true)
						.setWhen(System.currentTimeMillis())
						.setDefaults(Notification.DEFAULT_ALL)
						.setTicker(title)
						.setLights(Color.BLUE, 10000, 0).build();
				notification.setLatestEventInfo(ClockService.this, "事记",
						title, pendingIntent);
				// The notification id is always R.drawable.app_icon, so each new reminder replaces
				// the previous notification.
				manager.notify(R.drawable.app_icon, notification);
				if (clock_voice.equals(context.getResources().getString(
						R.string.clock_voice_ring_02))) {
					stopPlayClock();// 上一个铃声先停下，停止键才停得住
					mediaPlayer = MediaPlayer.create(context, R.raw.ring_01);
					playClockVoice(mediaPlayer);
				} else if (clock_voice.equals(context.getResources().getString(
						R.string.clock_voice_ring_03))) {
					stopPlayClock();// 上一个铃声先停下，停止键才停得住
					mediaPlayer = MediaPlayer.create(context, R.raw.ring_02);
					playClockVoice(mediaPlayer);
				} else if (clock_voice.equals(context.getResources().getString(
						R.string.clock_voice_ring_01))) {// 默认
					stopPlayClock();// 上一个铃声先停下，停止键才停得住
					mediaPlayer = MediaPlayer.create(context, R.raw.mi_default);
					playClockVoice(mediaPlayer);
				} else if (clock_voice.equals(context.getResources().getString(
						R.string.clock_voice_ring_04))) {
					stopPlayClock();// 上一个铃声先停下，停止键才停得住
					mediaPlayer = MediaPlayer.create(context, R.raw.ring_03);
					playClockVoice(mediaPlayer);
				} else if (clock_voice.equals(context.getResources().getString(
						R.string.clock_voice_ring_06))) {
					stopPlayClock();// 上一个铃声先停下，停止键才停得住
					mediaPlayer = MediaPlayer.create(context, R.raw.ring_06);
					playClockVoice(mediaPlayer);
				} else if (clock_voice.equals(context.getResources().getString(
						R.string.clock_voice_shake))) {// 震动
					Vibrator vibrator = (Vibrator) context
							.getSystemService(VIBRATOR_SERVICE);
					// Vibrates for 3000 ms; this mode plays no sound.
					vibrator.vibrate(3000);
				}
			} else if (action.equals("com.galvibex.action.stop.playclock")) {
				stopPlayClock();// 停止播放
			}
		}

		/** 播放提醒闹钟 */
		private void playClockVoice(MediaPlayer mediaPlayer) {
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.stop();
					mediaPlayer.release();
				}
			});
		}

		/** 停止播放 */
		private void stopPlayClock() {
			if (mediaPlayer != null) {
				try {
					// The field still refers to a player after the completion listener has
					// released it. Stopping a released player throws IllegalStateException, which
					// is caught here.
					mediaPlayer.stop();
					mediaPlayer.release();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 日期转毫秒
	 * 
	 * @param pattern
	 *            转换格式，如：yyyy-MM-dd
	 * @param date
	 *            转换日期，如：2013-01-01
	 * @return 毫秒
	 */
	public static long date2Millis(String pattern, String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			Date d = sdf.parse(date);
			return d.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A parse failure returns 0, and getWeek then gives the weekday of that instant.
		return 0;
	}
	
	/**
	 * 通过日期获取星期几
	 * */
	public static String getWeek(Date date) {
		String[] weeks = { "周天", "周一", "周二", "周三", "周四", "周五", "周六" };

		Calendar cal = Calendar.getInstance();

		cal.setTime(date);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the Sunday-first array.
		// For example, Monday (2) gives index 1.
		int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {
			week_index = 0;
		}

		return weeks[week_index];
	}

	public static String getWeek(long milliseconds) {
		Date date = new Date(milliseconds);
		return getWeek(date);
	}
	
	/** 星期几*/
	private String getDayOfWeek(int dayOfWeek){
		String day = "";
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			day = "周天";
			break;
		case Calendar.MONDAY:
			day = "周一";
			break;
		case Calendar.TUESDAY:
			day = "周二";
			break;
		case Calendar.WEDNESDAY:
			day = "周三";
			break;
		case Calendar.THURSDAY:
			day = "周四";
			break;
		case Calendar.FRIDAY:
			day = "周五";
			break;
		case Calendar.SATURDAY:
			day = "周六";
			break;
		default:
			break;
		}
		return day;
	}
}
