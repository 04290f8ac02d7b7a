package com.galvibex.my_note;

import static com.galvibex.my_note.ScheduleActivityTest.day;
import static com.galvibex.my_note.ScheduleActivityTest.drag;
import static com.galvibex.my_note.ScheduleActivityTest.onDay;
import static com.galvibex.my_note.ScheduleActivityTest.row;
import static com.galvibex.my_note.ScheduleActivityTest.rows;
import static com.galvibex.my_note.ScheduleActivityTest.todo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvibex.utils.DBUtils;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 19 and 20 on the three-week list, reached as the agenda's 全部 switches to it. */
@RunWith(RobolectricTestRunner.class)
public class Schedule2ActivityTest {

	private ActivityController<Schedule2Activity> threeWeeks() {
		ScheduleActivity agenda = Robolectric.buildActivity(ScheduleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class)).setup().get();
		agenda.findViewById(R.id.head_right).performClick();
		// Building from the captured intent keeps whatever extras the agenda put on it.
		return Robolectric.buildActivity(Schedule2Activity.class, shadowOf(agenda).getNextStartedActivity()).setup();
	}

	/** Days from today back to this week's Monday (0 on a Monday, -6 on a Sunday). */
	private static int monday() {
		// Calendar numbers Sunday as 1 through Saturday as 7, so on a Wednesday (4) this gives
		// -((4+5)%7) = -2.
		return -((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);
	}

	@Test
	public void threeWeeksFromThisMondayLoadMoreAndRefresh() throws Exception {
		// Monday+22 is the second day of the fourth week, outside the 21 rows first shown, so it
		// can only appear after loading more.
		todo(onDay(monday() + 22), "第四周");
		ListView list = (ListView) threeWeeks().get().findViewById(R.id.schedule_ListView);
		List<String> rows = rows(list);
		// Exactly three weeks are loaded, each day an empty row with a null title.
		assertEquals(21, rows.size());
		assertEquals(day(monday()) + " null", rows.get(0));
		assertEquals(day(monday() + 20) + " null", rows.get(20));

		for (int p = 0; p < list.getCount(); p += 3) {// scrolled down: rows reused from today's lose its red
			list.setSelection(p);
			ShadowLooper.idleMainLooper();
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView weekday = (TextView) list.getChildAt(i).findViewById(R.id.schedule_content_left_up);
				TextView date = (TextView) list.getChildAt(i).findViewById(R.id.schedule_content_left_middle);
				// A row passes if it has no weekday view, is today's row, or is not drawn in the
				// today red.
				assertTrue(weekday == null || "今天".contentEquals(date.getText())
						|| weekday.getCurrentTextColor() != Color.rgb(240, 76, 72));
			}
		}
		// Scrolls to the last row first so that the upward drag counts as a pull past the end.
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		// The drag from y 400 to 100 loads the following week, and afterwards the list starts at
		// monday+21.
		drag(list, 400, 100);
		rows = rows(list);
		assertEquals(day(monday() + 21) + " null", rows.get(0));
		assertTrue(rows.contains(day(monday() + 22) + " 第四周"));

		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		// Pulling down from the top moves the list back a week, so from a start of monday+21 it
		// now starts at monday+14.
		drag(list, 100, 400);
		assertEquals(day(monday() + 14) + " null", rows(list).get(0));
	}

	@Test
	public void rowTapADayDoneOpenUndoneDelete() throws Exception {
		ActivityController<Schedule2Activity> controller = threeWeeks();
		Schedule2Activity schedule = controller.get();
		ListView list = (ListView) schedule.findViewById(R.id.schedule_ListView);
		row(list, day(1)).findViewById(R.id.schedule_content_left).performClick();
		todo(shadowOf(schedule).getNextStartedActivity(), "明天交");
		// Pausing and resuming makes the list reload from the table, so the new to-do shows.
		controller.pause().resume();
		assertTrue(rows(list).contains(day(1) + " 明天交"));

		row(list, "明天交").findViewById(R.id.schedule_button_finish).performClick();
		ShadowLooper.idleMainLooper();
		// finish_state changes from 0 to 1 when the row is marked done.
		assertEquals(1, column("finish_state"));
		assertEquals(View.VISIBLE, row(list, "明天交").findViewById(R.id.schedule_content_right_title_finish_line)
				.getVisibility());
		row(list, "明天交").findViewById(R.id.schedule_content_right).performClick();
		EditActivity edit = Robolectric.buildActivity(EditActivity.class,
				shadowOf(schedule).getNextStartedActivity()).setup().get();
		assertEquals("明天交", ((EditText) edit.findViewById(R.id.activity_edit_editText)).getText().toString());

		// A second press of the same button undoes the change, setting finish_state back to 0.
		row(list, "明天交").findViewById(R.id.schedule_button_finish).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, column("finish_state"));
		row(list, "明天交").findViewById(R.id.schedule_button_delete).performClick();
		// No idle is needed here, because the row is already gone when performClick returns, so
		// column falls back to -1.
		assertEquals(-1, column("finish_state"));
		assertFalse(rows(list).contains(day(1) + " 明天交"));
	}

	/** Job 20 by finger: a past day's left column opens nothing, a later day's opens the editor on that day. */
	@Test
	public void aTapOnAPastDayOpensNothingOnALaterDayTheEditor() throws Exception {
		Schedule2Activity schedule = threeWeeks().get();
		ListView list = (ListView) schedule.findViewById(R.id.schedule_ListView);
		drag(list, 100, 400); // 下拉：上一周起
		// SideMenuTest.drag with zero movement is a real tap through the window, unlike
		// performClick, and here it lands on a day before today.
		SideMenuTest.drag(schedule, row(list, day(monday() - 7)).findViewById(R.id.schedule_content_left), 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(null, shadowOf(schedule).getNextStartedActivity());
		SideMenuTest.drag(schedule, row(list, day(1)).findViewById(R.id.schedule_content_left), 0, 0);
		ShadowLooper.idleMainLooper();
		Intent edit = shadowOf(schedule).getNextStartedActivity();
		// The editor opens with the same create_type that onDay uses for a new to-do on a day.
		assertEquals(11, edit.getIntExtra("create_type", 0));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// Only the day of the month is compared, and the month and year are left unchecked.
		assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), edit.getBundleExtra("bundle").getInt("day"));
	}

	@Test
	public void aWeeklyTodoShowsItsTimeAndTitleOnItsNextWeeksDay() throws Exception {
		// A weekly repeat starting tomorrow must recur seven days later, on day(8).
		todo(onDay(1), "例会", null, R.id.time_pick_repeat_everyweek_relative);
		View row = row((ListView) threeWeeks().get().findViewById(R.id.schedule_ListView), day(8));
		assertEquals("例会", ((TextView) row.findViewById(R.id.schedule_content_right_title)).getText().toString());
		// The time column shows the start time followed by "--" and nothing after it, because no
		// finish was set.
		assertTrue(((TextView) row.findViewById(R.id.schedule_content_right_time)).getText().toString()
				.matches("\\d\\d:\\d\\d--"));
	}

	@Test
	public void aDailyTodoBegunLastYearShowsOnAllTwentyOneDays() throws Exception {
		// A daily to-do started almost a year ago must fill all 21 rows, one row per day.
		todo(onDay(-364), "晨跑", null, R.id.time_pick_repeat_everyday_relative);
		List<String> rows = rows((ListView) threeWeeks().get().findViewById(R.id.schedule_ListView));
		for (int i = 0; i < 21; i++) {
			assertEquals(day(monday() + i) + " 晨跑", rows.get(i));
		}
	}

	/** That column of the only to-do, or -1 when there is none. */
	private static int column(String name) {
		Cursor cursor = new DBUtils(RuntimeEnvironment.getApplication()).query("unfinish", null, null, null, null);
		// Reads only the first row, and returns -1 whenever the table is empty.
		int value = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(name)) : -1;
		cursor.close();
		return value;
	}
}
