/*
 * Tests SearchActivity's keyword search and calendar-day search, along with the result list in
 * SearchResultActivity. note inserts rows straight into the unfinish table before search() builds
 * the activity, so nothing goes through EditActivity. searchKey types a key and presses enter, and
 * next checks which activity was started before building it from that intent. shown reads only the
 * result list's laid-out children, so it sees the rows on screen, and spin turns a WheelView by
 * scrolling it and releasing.
 */
package com.galvibex.my_note;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvibex.utils.DBUtils;
import com.galvibex.view.WheelView;
import com.tyczj.extendedcalendarview.Day;
import com.tyczj.extendedcalendarview.ExtendedCalendarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 23 and 24: search by keyword and by creation day, from SearchActivity as the main screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * The application is cast to App so that DBUtils receives the app's own Application class.
	 */
	private final App app = (App) RuntimeEnvironment.getApplication();

	/** A note as EditActivity inserts it (no images), created on day yyyy-MM-dd; clock 2 = reminder on. */
	private int note(String title, String day, int finished, int clock) {
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("star_state", 0);
		v.put("light_state", 0);
		v.put("images", "[]");
		v.put("records", "[]");
		v.put("clock_state", clock);
		v.put("time", day);
		v.put("time_hour", "09:00:00");
		v.put("label", "所有");
		v.put("m_order", 0);
		v.put("finish_state", finished);
		v.put("is_lock", 0);
		v.put("noteid", 0);
		v.put("synchronous", 0);
		// The row's new id is returned, and the open test compares it with the _id extra.
		return new DBUtils(app).insertId("unfinish", null, v).intValue();
	}

	/** SearchActivity as MainActivity's head_right starts it. */
	private SearchActivity search() {
		return Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
	}

	private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A wrong target activity fails here, before any attempt to build it.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Types the key and presses the keyboard's search (enter) key. */
	private SearchResultActivity searchKey(String key) {
		SearchActivity search = search();
		((EditText) search.findViewById(R.id.search_editText)).setText(key);
		// Only the key-down event is sent, and that alone starts the search.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return next(search, SearchResultActivity.class);
	}

	/** The rows on screen: titles (with "⏰" when the clock icon shows) and the "已完成" header. */
	private List<String> shown(SearchResultActivity result) {
		ListView list = (ListView) result.findViewById(R.id.search_result_headerListView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView title = (TextView) row.findViewById(R.id.search_result_title_text);
			if (title != null) {
				// A row counts as having the clock when its clock image holds any drawable.
				boolean clock = ((ImageView) row.findViewById(R.id.search_result_clock_image)).getDrawable() != null;
				rows.add(title.getText() + (clock ? "⏰" : ""));
			} else if (row instanceof TextView && ((TextView) row).length() > 0) {
				rows.add(((TextView) row).getText().toString());
			}
		}
		return rows;
	}

	@Test
	public void keywordShowsTodoAndDoneHitsAndOpensOne() {
		int milk = note("买牛奶", "2024-05-01", 0, 0);
		note("牛奶钱已付", "2024-05-02", 1, 0);
		note("交房租", "2024-05-03", 0, 0);
		SearchResultActivity result = searchKey("牛奶");
		// Unfinished hits come first, then the header, then done hits, and 交房租 is left out because
		// it does not contain the key.
		assertEquals(Arrays.asList("买牛奶", "已完成", "牛奶钱已付"), shown(result));
		// findViewById returns the first match, which belongs to the first row, 买牛奶.
		result.findViewById(R.id.search_result_content_linear).performClick();
		EditActivity edit = next(result, EditActivity.class);
		assertEquals(milk, edit.getIntent().getIntExtra("_id", -1));
		assertEquals("买牛奶", ((EditText) edit.findViewById(R.id.activity_edit_editText)).getText().toString());
	}

	@Test
	public void emptyKeyShowsNoList() {
		note("买牛奶", "2024-05-01", 0, 0);
		SearchResultActivity result = searchKey("");
		assertEquals(View.GONE, result.findViewById(R.id.search_result_headerListView).getVisibility());
	}

	@Test
	public void scrolledRowsShowTheClockOnlyForNotesWithReminders() {
		for (int i = 0; i < 12; i++) {
			// Only the first of the twelve notes has clock 2, so only its row should show the
			// clock.
			note((i == 0 ? "有" : "无") + "闹钟" + i, "2024-05-01", 0, i == 0 ? 2 : 0);
		}
		SearchResultActivity result = searchKey("闹钟");
		((ListView) result.findViewById(R.id.search_result_headerListView)).scrollListBy(800);
		ShadowLooper.idleMainLooper();
		for (String row : shown(result)) {
			assertEquals(row, row.startsWith("有"), row.endsWith("⏰"));
		}
	}

	@Test
	public void wheelPickerJumpsCalendarAndDaySearchesCreationDay() {
		note("那年七月", "2003-07-15", 0, 0);
		note("第二天", "2003-07-16", 0, 0);
		SearchActivity search = search();
		ExtendedCalendarView calendar = (ExtendedCalendarView) search.findViewById(R.id.search_calendarView);
		// Child 0 is the month header and child 1 is the day grid.
		TextView month = (TextView) calendar.getChildAt(0);
		month.performClick();
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The month wheel counts from 0, so index 6 is 7月.
		spin((WheelView) dialog.findViewById(R.id.search_time_pick_month), 6);
		spin((WheelView) dialog.findViewById(R.id.search_time_pick_year), 3);
		dialog.findViewById(R.id.search_time_pick_choose).performClick();
		assertEquals("2003年7月", month.getText().toString());
		GridView grid = (GridView) calendar.getChildAt(1);
		// Grid items that are not days are null and get skipped; the click uses the child index
		// relative to the first visible cell.
		for (int i = 0; i < grid.getCount(); i++) {
			Day day = (Day) grid.getAdapter().getItem(i);
			if (day != null && day.getDay() == 15) {
				grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
			}
		}
		// Only the note created on the 15th appears, and the one created the next day is left out.
		assertEquals(Arrays.asList("那年七月"), shown(next(search, SearchResultActivity.class)));
	}

	/** Turns the wheel to item index and lets go, as a finger would. */
	private void spin(WheelView wheel, int index) {
		// Each item is taken as a third of the wheel's height, so with a height of 300, index 6
		// scrolls to 600.
		wheel.scrollTo(0, index * wheel.getHeight() / 3);
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Running the looper for 200 ms lets the wheel settle on the item after it is released.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}
}
