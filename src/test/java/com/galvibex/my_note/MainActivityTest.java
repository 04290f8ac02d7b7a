/*
 * Builds MainActivity over rows written straight into the database, then checks the note list, the
 * label bar and the sort buttons through the views the user sees. The static helpers write rows
 * the way the editor and the add-label dialog do, and read the screen back through PinnedAdapter's
 * sections or the bar's children in order; other test classes reuse note. Each test seeds its rows
 * before building the activity, because the list and bar are filled when the screen is set up.
 */
package com.galvibex.my_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvibex.adapter.PinnedAdapter;
import com.galvibex.bean.UnFinishBean;
import com.galvibex.utils.DBUtils;
import com.galvibex.view.DraggableGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8-10: the note list of the current label, the label bar, the two sorts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** Writes a note row as EditActivity's save writes a new one, today; more: column, value pairs. */
	public static int note(Context context, String title, String label, Object... more) {
		// One timestamp feeds time, time_hour and add_time so the three agree; add_time is whole
		// seconds since the epoch.
		Date now = new Date();
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("star_state", 0);
		values.put("light_state", 0);
		values.put("images", "[]");
		values.put("records", "[]");
		values.put("clock_state", 0);
		values.put("time", new SimpleDateFormat("yyyy-MM-dd").format(now));
		values.put("time_hour", new SimpleDateFormat("HH:mm").format(now));
		values.put("add_time", now.getTime() / 1000 + "");
		values.put("label", label);
		values.put("m_order", 0);
		values.put("finish_state", 0);
		values.put("is_lock", 0);
		values.put("second", 0);
		values.put("noteid", 0);
		values.put("synchronous", 0);
		// Pairs are applied after the defaults and override them, so "time", "2000-01-02" makes
		// the note old; every value is stored through String.valueOf, and an odd argument count
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < more.length; i += 2) {
			values.put((String) more[i], String.valueOf(more[i + 1]));
		}
		// Returns the new row's id, which tests compare with the _id the list puts into its edit
		// intent.
		return new DBUtils(context).insertId("unfinish", null, values).intValue();
	}

	/** Adds labels after 所有, as the add-label dialog writes them. */
	static void labels(Context context, String... names) {
		for (int i = 0; i < names.length; i++) {
			ContentValues values = new ContentValues();
			values.put("name", names[i]);
			values.put("state", 0);
			// Positions start at 2, so labels(app, "工作", "家") stores those labels at positions 2
			// and 3, in the order given.
			values.put("position", i + 2);
			new DBUtils(context).insert("label", null, values);
		}
	}

	/** Titles of one section (0 to do, 1 done) of the main list, in order. */
	static List<String> titles(MainActivity main, int section) {
		ListView list = (ListView) main.findViewById(R.id.content_pinnedHeaderListView);
		// The list wraps its adapter in a HeaderViewListAdapter because of the footer, so the
		// PinnedAdapter must be unwrapped to read sections.
		PinnedAdapter adapter = (PinnedAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCountForSection(section); i++) {
			titles.add(((UnFinishBean) adapter.getItem(section, i)).getTitle());
		}
		return titles;
	}

	/** The label bar's words, in order (the last child is the "+"). */
	static List<String> bar(MainActivity main) {
		LinearLayout bar = (LinearLayout) main.findViewById(R.id.content_sort_hs_linear);
		List<String> names = new ArrayList<String>();
		// Skips the last child, the "+" entry, so the result holds label names only.
		for (int i = 0; i < bar.getChildCount() - 1; i++) {
			names.add(((TextView) bar.getChildAt(i)).getText().toString());
		}
		return names;
	}

	/** The shown row of the note with this title, or null. */
	static View row(MainActivity main, String title) {
		ListView list = (ListView) main.findViewById(R.id.content_pinnedHeaderListView);
		// Only rows currently laid out are searched, so a note scrolled out of view yields null.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.sliding_item_title_text);
			if (text != null && text.getText().toString().equals(title)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The label bar's view of this label, or the "+" for null. */
	static View label(MainActivity main, String name) {
		LinearLayout bar = (LinearLayout) main.findViewById(R.id.content_sort_hs_linear);
		// A name missing from the bar gives indexOf -1, and getChildAt(-1) returns null.
		return bar.getChildAt(name == null ? bar.getChildCount() - 1 : bar(main).indexOf(name));
	}

	/** Types into the latest dialog's EditText and taps the dialog's view with id button. */
	static AlertDialog type(int edit, String text, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(edit)).setText(text);
		dialog.findViewById(button).performClick();
		// Idles so the dialog's click handling has finished before the caller checks the result.
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	private MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Under the all label the old note still shows and the locked one is hidden; under the today
	 * label only today's to-do remains, while the done note stays.
	 */
	@Test
	public void listShowsToDoAndDoneHidingLockedAndTodayKeepsTodays() {
		labels(app, "今日");
		note(app, "todo", "工作");
		note(app, "old", "工作", "time", "2000-01-02");
		note(app, "done", "工作", "finish_state", 1);
		note(app, "locked", "私密", "is_lock", 1);
		MainActivity main = main();
		assertEquals("[todo, old]", titles(main, 0).toString());
		assertEquals("[done]", titles(main, 1).toString());
		label(main, "今日").performClick();
		assertEquals("[todo]", titles(main, 0).toString());
		assertEquals("[done]", titles(main, 1).toString());
	}

	@Test
	public void returningFromTheEditorShowsTheEditedRow() {
		// Twelve to-do rows push the done row below the first screen, so the test must scroll
		// before row can find it.
		for (int i = 0; i < 12; i++) {
			note(app, "todo" + i, "所有");
		}
		int id = note(app, "done", "所有", "finish_state", 1);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ListView list = (ListView) main.findViewById(R.id.content_pinnedHeaderListView);
		list.setSelection(list.getCount() - 2); // the done row; the footer is last
		ShadowLooper.idleMainLooper();
		row(main, "done").findViewById(R.id.sliding_item_content_linear).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(id, edit.getIntExtra("_id", -1));
		// Pausing, delivering the result and then resuming follows the order of a real return from
		// the editor.
		controller.pause();
		shadowOf(main).receiveResult(edit, 2013, new Intent().putExtra("_id", id)
				.putExtra("pinnedNum", edit.getIntExtra("pinnedNum", -1)).putExtra("isNew", -1));
		controller.resume();
		ShadowLooper.idleMainLooper();
		// After the result, the list keeps the edited row on screen instead of jumping back to the
		// top.
		assertNotNull(row(main, "done"));
		main.findViewById(R.id.content_bottom_relative_2).performClick(); // 之后的刷新从头显示
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getFirstVisiblePosition());
	}

	@Test
	public void notesOutliveADatabaseUpgrade() {
		note(app, "kept", "所有");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("db_note").getPath(), null, 0);
		// Reopening through main() then meets the older version and upgrades it, and the note must
		// still be listed.
		db.setVersion(38); // 上一版的库
		db.close();
		assertEquals("[kept]", titles(main(), 0).toString());
	}

	@Test
	public void tapLabelFiltersAndAddLabelSelectsIt() {
		labels(app, "工作", "家");
		note(app, "w", "工作");
		note(app, "h", "家");
		MainActivity main = main();
		// Tapping a label limits the to-do section to its notes; adding a label appends it to the
		// bar, shows its empty list and paints its text black.
		label(main, "工作").performClick();
		assertEquals("[w]", titles(main, 0).toString());
		label(main, null).performClick();
		type(R.id.add_label_edittext, "学习", R.id.add_label_positive);
		assertEquals("[所有, 工作, 家, 学习]", bar(main).toString());
		assertEquals("[]", titles(main, 0).toString());
		assertEquals(android.graphics.Color.BLACK, ((TextView) label(main, "学习")).getCurrentTextColor());
	}

	@Test
	public void addLabelRefusesEmptyTooLongAndDuplicateNames() {
		labels(app, "工作");
		MainActivity main = main();
		label(main, null).performClick();
		// Each refused name writes a message into the dialog's text view and leaves the dialog
		// open: a single space counts as empty, a three-character name is too long, and an
		// existing name is a duplicate.
		AlertDialog dialog = type(R.id.add_label_edittext, " ", R.id.add_label_positive);
		TextView alert = (TextView) dialog.findViewById(R.id.add_label_textview);
		assertEquals("标签名不能为空", alert.getText().toString());
		type(R.id.add_label_edittext, "三个字", R.id.add_label_positive);
		assertEquals("标签名不能大于两个字符", alert.getText().toString());
		type(R.id.add_label_edittext, "工作", R.id.add_label_positive);
		assertEquals("该标签已存在，不能重复创建", alert.getText().toString());
		assertTrue(dialog.isShowing());
		// None of the refused names reached the bar.
		assertEquals("[所有, 工作]", bar(main).toString());
	}

	@Test
	public void deleteLabelDropsItAndItsNotes() {
		labels(app, "工作");
		note(app, "w", "工作");
		note(app, "other", "所有");
		MainActivity main = main();
		label(main, "工作").performLongClick();
		// The delete is confirmed with the dialog's negative button, and both the label and its
		// notes disappear.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lock_view_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[所有]", bar(main).toString());
		assertEquals("[other]", titles(main, 0).toString());
	}

	@Test
	public void lockedLabelHidesItsNotesUntilItsPasswordIsGiven() {
		labels(app, "私密");
		note(app, "secret", "私密");
		note(app, "open", "所有");
		MainActivity main = main();
		label(main, "私密").performLongClick();
		// Locking asks for a password; after that, the all label leaves out the locked label's
		// notes.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lock_view_lock).performClick();
		type(R.id.lock_unlock_view_edittext, "1234", R.id.lock_unlock_button_yes);
		label(main, "所有").performClick();
		assertEquals("[open]", titles(main, 0).toString());

		label(main, "私密").performClick();
		// A wrong password shows a toast and keeps the dialog open for another try.
		AlertDialog ask = type(R.id.lock_unlock_view_edittext, "0000", R.id.lock_unlock_button_yes);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isShowing());
		type(R.id.lock_unlock_view_edittext, "1234", R.id.lock_unlock_button_yes);
		assertEquals("[secret]", titles(main, 0).toString());

		label(main, "私密").performLongClick(); // 解密
		// The same lock entry on a locked label, given the right password, unlocks it, so its note
		// shows under all again and is listed first.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lock_view_lock).performClick();
		type(R.id.lock_unlock_view_edittext, "1234", R.id.lock_unlock_button_yes);
		label(main, "所有").performClick();
		assertEquals("[secret, open]", titles(main, 0).toString());
	}

	@Test
	public void dragReordersLabels() {
		labels(app, "工作", "学习");
		MainActivity main = main();
		label(main, "学习").performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lock_view_move).performClick();
		ShadowLooper.idleMainLooper();
		DraggableGridView grid = (DraggableGridView) main.findViewById(R.id.activity_main_draggablegridview);
		// The grid is taken to hold four columns of square cells, so x = 2.5 cells is the middle
		// of the third cell, the last label; the drag passes the second cell and ends in the
		// first.
		int cell = grid.getWidth() / 4;
		long down = SystemClock.uptimeMillis();
		// The move and up events carry a time past the long-press timeout, so the grid treats the
		// press as held long enough to start a drag.
		long late = down + ViewConfiguration.getLongPressTimeout() + 1;
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, cell * 2.5f, cell / 2, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(down, late, MotionEvent.ACTION_MOVE, cell * 1.5f, cell / 2, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(down, late, MotionEvent.ACTION_UP, cell / 2, cell / 2, 0));
		main.findViewById(R.id.move_label_yes_btn).performClick();
		// The dragged label ends up first, and the others shift right.
		assertEquals("[学习, 所有, 工作]", bar(main).toString());
	}

	@Test
	public void sortImageHidesAndShowsTheBarAndTitleFoldsIt() {
		MainActivity main = main();
		View hs = main.findViewById(R.id.content_sort_hscrollview);
		main.findViewById(R.id.content_sort_image).performClick();
		// Idling one second of clock time lets the slide animation finish; the first tap moves the
		// bar off to the left, and the second brings it back to zero.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(hs.getTranslationX() < 0);
		main.findViewById(R.id.content_sort_image).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0f, hs.getTranslationX(), 0f);
		// Tapping the title toggles the whole sort row between gone and visible.
		main.findViewById(R.id.head_middle_layout).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.content_sort_linear).getVisibility());
		main.findViewById(R.id.head_middle_layout).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.content_sort_linear).getVisibility());
	}

	@Test
	public void sortsByImportanceThenByUrgency() {
		note(app, "a", "所有", "star_state", 1, "light_state", 3);
		note(app, "b", "所有", "star_state", 3, "light_state", 1);
		note(app, "c", "所有", "star_state", 2, "light_state", 2);
		MainActivity main = main();
		// This button orders the to-do section by star_state, highest first: b 3, c 2, a 1; the
		// urgency image orders by light_state the same way: a 3, c 2, b 1.
		main.findViewById(R.id.content_bottom_relative_2).performClick();
		assertEquals("[b, c, a]", titles(main, 0).toString());
		main.findViewById(R.id.content_remain_huanji_image).performClick();
		assertEquals("[a, c, b]", titles(main, 0).toString());
	}
}
