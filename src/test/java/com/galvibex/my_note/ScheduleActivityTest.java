package com.galvibex.my_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galvibex.bean.UnFinishBean;
import com.galvibex.view.ScheduleView2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 18, 20 and 21 on the agenda (ScheduleActivity, opened from MainActivity's floating 日程 button). */
@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

	/** The intent a schedule day sends to EditActivity: a new text to-do on the day offset days from today. */
	public static Intent onDay(int offset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, offset);
		Bundle bundle = new Bundle();
		bundle.putInt("year", day.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so 1 is added and the bundle carries the month counting
		// from 1, for example 4 becomes 5.
		bundle.putInt("month", day.get(Calendar.MONTH) + 1);
		bundle.putInt("day", day.get(Calendar.DAY_OF_MONTH));
		return new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
				.putExtra("create_type", 11).putExtra("bundle", bundle);
	}

	/** Writes the to-do through EditActivity: types the title and taps 保存. */
	public static void todo(Intent edit, String title) {
		// setup() is needed so the views exist before the title is typed into them.
		EditActivity activity = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
		((EditText) activity.findViewById(R.id.activity_edit_editText)).setText(title);
		activity.findViewById(R.id.head_right).performClick();
	}

	/**
	 * As todo, setting in EditActivity's time picker the finish offset days from today (none if null) and
	 * the repeat row (none if 0).
	 */
	public static void todo(Intent edit, String title, Integer finish, int repeat) {
		todo(edit, title, finish, -1, repeat);
	}

	/** As above, the start at hour:00 of its day (unchanged if -1). */
	public static void todo(Intent edit, String title, Integer finish, int hour, int repeat) {
		EditActivity activity = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
		((EditText) activity.findViewById(R.id.activity_edit_editText)).setText(title);
		// This view opens the time-pick dialog, and getLatestDialog returns it because it is the
		// newest dialog shown.
		activity.findViewById(R.id.activity_edit_items_image_1).performClick();
		Dialog timePick = ShadowDialog.getLatestDialog();
		// The start time is only changed when an hour is given, and it is set to hour:00 through
		// the two wheels.
		if (hour >= 0) {
			timePick.findViewById(R.id.time_pick_start).performClick();
			Dialog time = ShadowDialog.getLatestDialog();
			((NumberPicker) time.findViewById(R.id.time_pick_hour_wheelview)).setValue(hour);
			((NumberPicker) time.findViewById(R.id.time_pick_minute_wheelview)).setValue(0);
			time.findViewById(R.id.time_pick_time_confirm).performClick();
		}
		if (finish != null) {
			timePick.findViewById(R.id.time_pick_finish).performClick();
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, finish);
			Dialog time = ShadowDialog.getLatestDialog();
			((DatePicker) time.findViewById(R.id.time_pick_date_wheelview))
					.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			time.findViewById(R.id.time_pick_time_confirm).performClick();
		}
		if (repeat != 0) {
			// Opens the repeat choices, and the given view id is clicked in that newer dialog.
			timePick.findViewById(R.id.time_pick_repeat_relative).performClick();
			ShadowDialog.getLatestDialog().findViewById(repeat).performClick();
		}
		// After confirming, a dialog listing other to-dos at the same time may open.
		timePick.findViewById(R.id.time_pick_yes).performClick();
		// When no such dialog opened, the latest dialog is still one without repeat_yes, so the
		// lookup gives null and nothing is clicked.
		View overlaps = ShadowDialog.getLatestDialog().findViewById(R.id.repeat_yes);
		if (overlaps != null) {// the list of to-dos at the same time, confirmed
			overlaps.performClick();
		}
		// Saving happens only after every dialog step, so the stored to-do carries the chosen
		// times and repeat.
		activity.findViewById(R.id.head_right).performClick();
	}

	public static String day(int offset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, offset);
		// The yyyy-MM-dd form matches the time_group strings that rows and row compare against.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
	}

	/** "day title" of every row of a schedule list (the title is null on an empty day). */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int p = 0; p < list.getCount(); p++) {
			// Items that are not UnFinishBean, such as headers, are skipped and never counted.
			if (list.getItemAtPosition(p) instanceof UnFinishBean) {
				UnFinishBean bean = (UnFinishBean) list.getItemAtPosition(p);
				rows.add(bean.getTime_group() + " " + bean.getTitle());
			}
		}
		return rows;
	}

	/** Scrolls to the first row of that to-do, or of that day, and returns its view. */
	public static View row(ListView list, String titleOrDay) {
		for (int p = 0; p < list.getCount(); p++) {
			if (list.getItemAtPosition(p) instanceof UnFinishBean) {
				UnFinishBean bean = (UnFinishBean) list.getItemAtPosition(p);
				if (titleOrDay.equals(bean.getTitle()) || titleOrDay.equals(bean.getTime_group())) {
					// Selecting the position and idling lays the row out; its child index is
					// counted from the first visible position, so with p 12 and first visible 10
					// it is child 2.
					list.setSelection(p);
					ShadowLooper.idleMainLooper();
					return list.getChildAt(p - list.getFirstVisiblePosition());
				}
			}
		}
		// Fails with the full row list, so the message shows what was actually there.
		throw new AssertionError(titleOrDay + " not in " + rows(list));
	}

	/** A finger drag on the list from y1 to y2, then a wait for the list's worker thread to post its new adapter. */
	public static void drag(ListView list, int y1, int y2) throws Exception {
		// The current adapter is kept, so that a replacement can be recognised after the gesture.
		android.widget.ListAdapter before = list.getAdapter();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y1, 0));
		// Ten moves 20 ms apart in equal steps, so going from y 400 to 100 passes 370, 340 and on
		// down to 100.
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100,
					y1 + (y2 - y1) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, y2, 0));
		// Waits up to 60 × 50 ms, three seconds, with real sleeps because the worker thread runs
		// outside the looper, stopping once the adapter changes and returning quietly if it never
		// does.
		for (int i = 0; i < 60 && list.getAdapter() == before; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	private ActivityController<ScheduleActivity> agenda() {
		return Robolectric.buildActivity(ScheduleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class)).setup();
	}

	@Test
	public void agendaGroupsTodosByDateFromTodayAndRefreshes() throws Exception {
		todo(onDay(3), "三天后");
		// Yesterday's to-do is saved but must be left out, because the agenda starts from today.
		todo(onDay(-1), "昨天");
		todo(onDay(0), "今天");
		ScheduleActivity agenda = agenda().get();
		ListView list = (ListView) agenda.findViewById(R.id.schedule_pinnedHeaderListView);
		List<String> expected = new ArrayList<String>();
		expected.add(day(0) + " 今天");
		expected.add(day(3) + " 三天后");
		assertEquals(expected, rows(list));
		// Today's row shows 今天 in its date column instead of the date.
		assertEquals("今天", ((TextView) row(list, "今天").findViewById(R.id.schedule_content_left_middle))
				.getText().toString());

		todo(onDay(5), "五天后");
		// Pulling down from y 50 to 600 refreshes the list, so a to-do saved after it was built
		// appears.
		drag(list, 50, 600);
		assertTrue(rows(list).contains(day(5) + " 五天后"));
	}

	@Test
	public void rowOpensInEditActivityAfterADoneToggle() throws Exception {
		todo(onDay(1), "明天");
		ScheduleActivity agenda = agenda().get();
		ListView list = (ListView) agenda.findViewById(R.id.schedule_pinnedHeaderListView);
		row(list, "明天").findViewById(R.id.schedule_button_finish).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, row(list, "明天").findViewById(R.id.schedule_content_right_title_finish_line)
				.getVisibility());
		row(list, "明天").findViewById(R.id.schedule_content_right).performClick();
		EditActivity edit = Robolectric.buildActivity(EditActivity.class,
				shadowOf(agenda).getNextStartedActivity()).setup().get();
		assertEquals("明天", ((EditText) edit.findViewById(R.id.activity_edit_editText)).getText().toString());
	}

	@Test
	public void rotatingShowsTheWeekViewWithTodaysTodo() throws Exception {
		todo(onDay(0), "横屏看");
		ActivityController<ScheduleActivity> controller = agenda();
		// With landscape qualifiers set, recreating the activity inflates ScheduleView2 as the
		// first view of the layout.
		RuntimeEnvironment.setQualifiers("+land");
		ScheduleActivity rotated = controller.recreate().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) rotated.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(root.getChildAt(0) instanceof ScheduleView2);
		ShadowLooper.idleMainLooper();
		// Finds the to-do's title anywhere in the week view, and the click goes to its parent, the
		// clickable item.
		View title = find(root.getChildAt(0), "横屏看");
		((View) title.getParent()).performClick();
		EditActivity edit = Robolectric.buildActivity(EditActivity.class,
				shadowOf(rotated).getNextStartedActivity()).setup().get();
		assertEquals("横屏看", ((EditText) edit.findViewById(R.id.activity_edit_editText)).getText().toString());
	}

	@Test
	public void aDayWithASpanningTodoListsEveryDayOfTheSpan() throws Exception {
		todo(onDay(8), "单日A");
		// The to-do starts on day 8 and finishes 10 days from today, so it must be listed on days
		// 8, 9 and 10.
		todo(onDay(8), "跨天B", 10, 0);
		List<String> rows = rows((ListView) agenda().get().findViewById(R.id.schedule_pinnedHeaderListView));
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList(day(8) + " 单日A", day(8) + " 跨天B",
				day(9) + " 跨天B", day(10) + " 跨天B")));
	}

	/** Two to-dos with one start go by their finish, on each day they share. */
	@Test
	public void todosWithOneStartGoByTheirFinish() throws Exception {
		// Both to-dos start on day 2 at 9:00, one finishing on day 4 and the other on day 3.
		todo(onDay(2), "到后天", 4, 9, 0);
		todo(onDay(2), "到明天", 3, 9, 0);
		// On days 2 and 3 the to-do finishing earlier comes first, and day 4 holds only the longer
		// one.
		assertEquals(Arrays.asList(day(2) + " 到明天", day(2) + " 到后天", day(3) + " 到明天", day(3) + " 到后天",
				day(4) + " 到后天"), rows((ListView) agenda().get().findViewById(R.id.schedule_pinnedHeaderListView)));
	}

	@Test
	public void aTodoSavedFromTheWeekViewsDayShowsOnReturn() throws Exception {
		ActivityController<ScheduleActivity> controller = agenda();
		RuntimeEnvironment.setQualifiers("+land");
		ScheduleActivity rotated = controller.recreate().get();
		ShadowLooper.idleMainLooper();
		ScheduleView2 week = (ScheduleView2) rotated.findViewById(R.id.schadule_viewpager);
		// The page is noted so the test can check that returning from the editor keeps the same
		// week.
		int page = week.getCurrentItem();
		Calendar today = Calendar.getInstance();
		// Day cells read month-day without padding, using the Calendar month plus 1.
		find(week, (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH)).performClick();
		todo(shadowOf(rotated).getNextStartedActivity(), "横屏存");
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertEquals(page, week.getCurrentItem());
		assertTrue(find(week, "横屏存") != null);
	}

	/**
	 * Searches depth first and returns the first TextView whose text equals the given text
	 * exactly, or null when none does.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
