/*
 * Checks ClockService's ringing, its notification-to-dialog path, and its restart after
 * MainActivity stops it. Alarms are rows written straight into unfinish in the shape alarm() gives
 * them. Ringing is observed through implicit setalarm broadcasts, the notification, the vibrator,
 * the created media players and the dialog. The first test shifts the default time zone, and the
 * After method restores the saved zone, so later tests read the real local time again.
 */
package com.galvibex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.galvibex.my_note.App;
import com.galvibex.my_note.MainActivity;
import com.galvibex.my_note.R;
import com.galvibex.utils.DBUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Job 22. ClockService reads the time from java.util.Calendar, which Robolectric's clock does not drive, so the
 * wall clock is moved on by the default time zone: its poll then sees a new minute, the minute the alarms are set for.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockServiceTest {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1, with Sunday as 1: a Tuesday (3) gives WEEKS[2], 周二.
	 */
	private static final String[] WEEKS = { "周天", "周一", "周二", "周三", "周四", "周五", "周六" };
	private final App app = (App) RuntimeEnvironment.getApplication();
	private final TimeZone zone = TimeZone.getDefault();
	private final DBUtils db = new DBUtils(app);
	/**
	 * Filled by the ShadowMediaPlayer create listener with every player the app makes.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@After
	public void zone() {
		TimeZone.setDefault(zone);
	}

	/** A to-do with an alarm as EditActivity's save writes it: start at that minute, repeat and voice from its pickers. */
	private void alarm(String title, Calendar start, int repeat, int voice, String warns) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("finish_state", 0);
		// clock_start holds the full timestamp; the same date is also stored split into the day,
		// week, month, hour and minute columns below.
		values.put("clock_start", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(start.getTime()));
		values.put("clock_finish", "");
		values.put("clock_warn", warns);
		// Repeat and voice are stored as their resource strings, not as ids.
		values.put("clock_repeat", app.getString(repeat));
		values.put("clock_voice", app.getString(voice));
		// Every alarm starts at clock_state 2; after ringing the test expects a plain one-off at 1
		// and the others still at 2.
		values.put("clock_state", 2);
		values.put("clock_time", day.format(start.getTime()));
		values.put("time_group", day.format(start.getTime()));
		values.put("clock_week", WEEKS[start.get(Calendar.DAY_OF_WEEK) - 1]);
		// Calendar.MONTH is zero-based, so March is stored as 3.
		values.put("clock_month", start.get(Calendar.MONTH) + 1);
		values.put("clock_day", start.get(Calendar.DAY_OF_MONTH));
		values.put("clock_hour", start.get(Calendar.HOUR_OF_DAY));
		values.put("clock_minute", start.get(Calendar.MINUTE));
		db.insert("unfinish", null, values);
	}

	private static Calendar plus(Calendar time, int field, int amount) {
		// Works on a clone, so now stays the same across the alarm() calls.
		Calendar moved = (Calendar) time.clone();
		moved.add(field, amount);
		return moved;
	}

	private int state(String title) {
		Cursor cursor = db.query("unfinish", null, "title = ?", new String[] { title }, null);
		cursor.moveToFirst();
		int state = cursor.getInt(cursor.getColumnIndex("clock_state"));
		cursor.close();
		return state;
	}

	/** Titles of the alarms that rang (the broadcast the service's and MainActivity's receivers listen to). */
	private Set<String> rung() {
		Set<String> titles = new HashSet<String>();
		// Every broadcast the application has sent in this test, not only new ones.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// A null component keeps only implicit broadcasts, skipping any addressed to a
			// specific receiver.
			if ("com.galvibex.action.setalarm".equals(intent.getAction()) && intent.getComponent() == null) {
				titles.add(intent.getStringExtra("title"));
			}
		}
		return titles;
	}

	@Test
	public void ringsAtTheMinuteByItsRepeatRuleAndSwitchesAOneOffOff() throws Exception {
		// Every media source reports a 3000 ms duration and no preparation delay, so the shadow
		// players can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting while the second is past 45 leaves at least about 15 s before the minute turns,
		// so the alarms written below still match the minute the service polls.
		while (Calendar.getInstance().get(Calendar.SECOND) > 45) {
			Thread.sleep(500);
		}
		ServiceController<ClockService> service = Robolectric.buildService(ClockService.class).create()
				.startCommand(0, 1);
		// The new zone's offset is the current one plus 7 minutes, so Calendar.getInstance() reads
		// 7 minutes later: at 10:00:30 it reads 10:07:30.
		TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 7 * 60000, "+7min"));
		Calendar now = Calendar.getInstance();
		// Cases that must not ring: last year's one-off and a weekly alarm on yesterday's weekday.
		alarm("去年", plus(now, Calendar.YEAR, -1), R.string.clock_repeat_never, R.string.clock_voice_null, "");
		alarm("别的周几", plus(now, Calendar.DATE, -1), R.string.clock_repeat_everyweek, R.string.clock_voice_null, "");
		alarm("一次", now, R.string.clock_repeat_never, R.string.clock_voice_ring_01, "");
		SimpleDateFormat warn = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.CHINA);
		// Warn times for this minute and the same minute tomorrow, with seconds fixed at :00; this
		// alarm must ring yet stay at clock_state 2.
		alarm("提醒两次", now, R.string.clock_repeat_never, R.string.clock_voice_null, warn.format(now.getTime())
				+ "," + warn.format(plus(now, Calendar.DATE, 1).getTime()));
		// Repeats are dated back so only their rule can match now: daily 3 days back, weekly 7,
		// monthly and yearly 4 years, all at the same hour and minute.
		alarm("每天", plus(now, Calendar.DATE, -3), R.string.clock_repeat_everyday, R.string.clock_voice_shake, "");
		alarm("每周", plus(now, Calendar.DATE, -7), R.string.clock_repeat_everyweek, R.string.clock_voice_ring_02, "");
		alarm("每月", plus(now, Calendar.YEAR, -4), R.string.clock_repeat_everymonth, R.string.clock_voice_null, "");
		alarm("每年", plus(now, Calendar.YEAR, -4), R.string.clock_repeat_everyyear, R.string.clock_voice_null, "");
		Set<String> expected = new HashSet<String>(Arrays.asList("一次", "提醒两次", "每天", "每周", "每月", "每年"));
		// Polls up to 300 times, 50 ms apart (about 15 s), draining the main looper each time,
		// until exactly the expected set has rung.
		for (int i = 0; i < 300 && !rung().equals(expected); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// A further pause gives any extra alarm time to ring, so the equality below also shows
		// that the two silent cases stayed silent.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals(expected, rung());
		assertEquals(1, state("一次"));
		assertEquals(2, state("去年"));
		assertEquals(2, state("提醒两次"));

		// The notification is posted under the id R.drawable.app_icon, and its ticker must be one
		// of the rung titles.
		assertTrue(expected.contains(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.drawable.app_icon).tickerText.toString()));
		assertEquals(3000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// More than one player was created, and the newest one is still playing when the dialog is
		// handled.
		assertTrue(players.size() > 1);
		assertTrue(players.get(players.size() - 1).isPlaying());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		for (MediaPlayer player : players) { // 同一分钟两个铃声，停止键两个都停
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
		service.destroy();
	}

	@Test
	public void theLatestNotificationOpensTheDialogWithItsOwnAlarm() throws Exception {
		ServiceController<ClockService> service = Robolectric.buildService(ClockService.class).create();
		// Two alarms with the silent voice, each handled before the next is sent.
		for (String title : new String[] { "交电费", "取快递" }) {
			app.sendBroadcast(new Intent("com.galvibex.action.setalarm").putExtra("title", title)
					.putExtra("clock_voice", app.getString(R.string.clock_voice_null)));
			ShadowLooper.idleMainLooper();
		}
		// Sends the latest notification's content intent, then builds MainActivity from the
		// activity it started; the dialog must show the second title.
		shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.drawable.app_icon).contentIntent.send();
		Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		assertEquals("取快递", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		service.destroy();
	}

	@Test
	public void stoppedByMainActivityItComesBackThroughSSCSReciver() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Clears earlier service starts, so the next started service is the one sent when the
		// activity is destroyed.
		shadowOf(app).clearStartedServices();
		main.destroy();
		Intent stop = shadowOf(app).getNextStartedService();
		// The stop request carries type 10, and the service must stop itself on receiving it.
		assertEquals(10, stop.getIntExtra("type", 0));
		ServiceController<ClockService> service = Robolectric.buildService(ClockService.class, stop).create()
				.startCommand(0, 1);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		// Once the looper runs after the destroy, a fresh start of ClockService must follow.
		ShadowLooper.idleMainLooper();
		Intent restart = shadowOf(app).getNextStartedService();
		assertEquals(ClockService.class.getName(), restart.getComponent().getClassName());
		// The restarted service goes through create, a second start and destroy, so it must start
		// cleanly from the restart intent.
		Robolectric.buildService(ClockService.class, restart).create().startCommand(0, 2).destroy();
	}
}
