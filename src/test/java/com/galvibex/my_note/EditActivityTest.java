/*
 * Drives MainActivity and EditActivity together the way a user would. Each test clicks a
 * main-screen control, takes the intent it started for a result, builds EditActivity from that
 * intent, acts on the editor and saves with head_right. Results are checked in two places: the
 * result code and intent that EditActivity hands back, and the unfinish table read directly
 * through DBUtils. The database is the app's own, so rows inserted here are what MainActivity
 * lists.
 */
package com.galvibex.my_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galvibex.MyCookieStore;
import com.galvibex.utils.DBUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 14 and 15: create a note from the main screen, open one from the list and edit or delete it. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

	private final App app = (App) RuntimeEnvironment.getApplication();
	private DBUtils db;

	@Before
	public void setUp() {
		// Nulls the static cookie store so each test starts with none set.
		MyCookieStore.cookieStore = null;
		db = new DBUtils(app);
	}

	/**
	 * Consumes the next intent started for a result, so successive calls return successive
	 * intents; with none started, the .intent read throws a NullPointerException.
	 */
	private Intent nextForResult(Activity activity) {
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/**
	 * Returns the first matching unfinish row, already positioned; the assertion fails the test
	 * when nothing matches, and the caller must close the cursor.
	 */
	private Cursor note(String where, String arg) {
		Cursor c = db.query("unfinish", null, where, new String[] { arg }, null);
		assertTrue(c.moveToFirst());
		return c;
	}

	/**
	 * Reads every column as a string, so numeric columns are compared against strings such as "0".
	 */
	private static String col(Cursor c, String name) {
		return c.getString(c.getColumnIndex(name));
	}

	@Test
	public void newTextNoteGoesIntoTheCurrentLabel() {
		// The label is inserted at position 2 before MainActivity is built, so it is already in
		// the label bar when the screen loads.
		ContentValues label = new ContentValues();
		label.put("name", "工作");
		label.put("state", 0);
		label.put("is_lock", 0);
		label.put("position", 2);
		db.insert("label", null, label);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.content_sort_hs_linear);
		// Clicks the bar entry whose text is the label name, making it the current label that the
		// new note takes.
		for (int i = 0; i < bar.getChildCount(); i++) {
			View v = bar.getChildAt(i);
			if (v instanceof TextView && "工作".equals(((TextView) v).getText().toString())) {
				v.performClick();
			}
		}
		// The bottom button starts the editor with create_type 11; the next test passes the same
		// value by hand to open a note on a chosen day.
		main.findViewById(R.id.content_bottom_image_1).performClick();
		Intent create = nextForResult(main);
		assertEquals(11, create.getIntExtra("create_type", 0));
		EditActivity edit = Robolectric.buildActivity(EditActivity.class, create).setup().get();
		((EditText) edit.findViewById(R.id.activity_edit_editText)).setText("买牛奶");
		// Saving finishes the editor with result code 2013, the same code MainActivityTest sends
		// back when it simulates a return from the editor.
		edit.findViewById(R.id.head_right).performClick();

		assertTrue(edit.isFinishing());
		assertEquals(2013, shadowOf(edit).getResultCode());
		Intent data = shadowOf(edit).getResultIntent();
		// A new note returns pinnedNum -1, whereas an opened note returns the pinnedNum it came
		// with.
		assertEquals(-1, data.getIntExtra("pinnedNum", 0));
		// The _id in the result is the inserted row's id, so the row can be fetched by it.
		Cursor c = note("_id = ?", data.getIntExtra("_id", -1) + "");
		assertEquals("买牛奶", col(c, "title"));
		assertEquals("工作", col(c, "label"));
		// A new note starts unfinished, unlocked and with synchronous 0.
		assertEquals("0", col(c, "finish_state"));
		assertEquals("0", col(c, "is_lock"));
		assertEquals("0", col(c, "synchronous"));
		c.close();
	}

	/**
	 * Runs four creation paths from one main screen; each nextForResult call consumes the intent
	 * from the click just before it, so clicks and reads must stay paired in this order.
	 */
	@Test
	public void imageSpeechAndRecordingNotesAndOneOnAScheduleDay() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 12 图片：从相册选一张
		main.findViewById(R.id.activity_main_xuanfu_left).performClick();
		EditActivity edit = Robolectric.buildActivity(EditActivity.class, nextForResult(main)).setup().get();
		// The editor opened from this button shows a picture dialog at once; choosing the album
		// starts a picker for a result, which the test answers below.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pic_album).performClick();
		// Writes a few bytes to a file in the cache dir so the album result points at a file that
		// exists.
		File picked = new File(app.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		out.close();
		shadowOf(edit).receiveResult(nextForResult(edit), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		edit.findViewById(R.id.head_right).performClick();
		Cursor c = note("_id = ?", shadowOf(edit).getResultIntent().getIntExtra("_id", -1) + "");
		// The stored path ends in .jpg although the picked file is a .png, so the editor keeps a
		// file of its own rather than the picked path.
		assertTrue(col(c, "images").contains(".jpg"));
		c.close();

		// 13 语音：识别出的文字写进笔记
		main.findViewById(R.id.content_bottom_relative_3).performClick();
		edit = Robolectric.buildActivity(EditActivity.class, nextForResult(main)).setup().get();
		// This editor starts speech recognition on its own as soon as it is set up, so the next
		// intent for a result is the recognizer request.
		Intent speech = nextForResult(edit);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
		ArrayList<String> words = new ArrayList<String>();
		words.add("明天开会");
		// The recognized phrase becomes the note's title, which is why the row is then found by
		// title.
		shadowOf(edit).receiveResult(speech, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, words));
		edit.findViewById(R.id.head_right).performClick();
		note("title = ?", "明天开会").close();

		// 14 录音：打开录音面板，开始、完成
		main.findViewById(R.id.activity_main_xuanfu_right).performClick();
		edit = Robolectric.buildActivity(EditActivity.class, nextForResult(main)).setup().get();
		// Opened from this button, the editor shows the recording panel; start then finish hides
		// it again, and no row is checked for this path.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.activity_edit_record_linear).getVisibility());
		edit.findViewById(R.id.activity_edit_record_start).performClick();
		edit.findViewById(R.id.activity_edit_record_finish).performClick();
		assertEquals(View.GONE, edit.findViewById(R.id.activity_edit_record_linear).getVisibility());

		// 日程表上选的日子
		Bundle day = new Bundle();
		// The day arrives as year, month and day in a Bundle under "bundle"; month 3 comes out as
		// 03 in clock_time, so it is not shifted the way DatePicker months are.
		day.putInt("year", 2031);
		day.putInt("month", 3);
		day.putInt("day", 9);
		edit = Robolectric.buildActivity(EditActivity.class, new Intent(app, EditActivity.class)
				.putExtra("create_type", 11).putExtra("bundle", day)).setup().get();
		((EditText) edit.findViewById(R.id.activity_edit_editText)).setText("交房租");
		edit.findViewById(R.id.head_right).performClick();
		c = note("title = ?", "交房租");
		// clock_start gets the chosen day plus a time of day the test does not fix, so only its
		// prefix is checked; clock_time holds the day alone.
		assertTrue(col(c, "clock_start").startsWith("2031-03-09 "));
		assertEquals("2031-03-09", col(c, "clock_time"));
		c.close();
	}

	/** Sets the date and time in the open time_pick_time dialog and confirms it. */
	private static void pickTime(int month, int day, int hour, int minute) {
		// Takes the newest dialog, so each call must come right after the click that opened a
		// picker; DatePicker months are zero-based, hence month - 1, and the year is always 2030.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.time_pick_date_wheelview)).updateDate(2030, month - 1, day);
		((NumberPicker) dialog.findViewById(R.id.time_pick_hour_wheelview)).setValue(hour);
		((NumberPicker) dialog.findViewById(R.id.time_pick_minute_wheelview)).setValue(minute);
		dialog.findViewById(R.id.time_pick_time_confirm).performClick();
	}

	/**
	 * Edits a row inserted straight into the table, then reopens it with the same intent and
	 * deletes it.
	 */
	@Test
	public void openNoteFromListEditItAndDeleteIt() throws Exception {
		// These image files are never created; only their paths go into the images JSON array.
		File img1 = new File(app.getCacheDir(), "a.png"), img2 = new File(app.getCacheDir(), "b.png");
		ContentValues v = new ContentValues();
		v.put("title", "旧的");
		v.put("time", "2030-01-01");
		v.put("time_hour", "08:00:00");
		v.put("label", "所有");
		v.put("finish_state", 0);
		v.put("is_lock", 0);
		v.put("m_order", 0);
		v.put("images", "[\"" + img1 + "\",\"" + img2 + "\"]");
		v.put("records", "[]");
		v.put("noteid", 7);
		// The row starts with synchronous 2, and the edit below must leave it at 1.
		v.put("synchronous", 2);
		db.insert("unfinish", null, v);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs queued main-thread work so the list rows exist before one is clicked; with a single
		// note, the first sliding_item_content_linear under the list is that note's row.
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.content_pinnedHeaderListView).findViewById(R.id.sliding_item_content_linear)
				.performClick();
		Intent open = nextForResult(main);
		EditActivity edit = Robolectric.buildActivity(EditActivity.class, open).setup().get();
		assertEquals("旧的", ((EditText) edit.findViewById(R.id.activity_edit_editText)).getText().toString());

		((EditText) edit.findViewById(R.id.activity_edit_editText)).setText("新的");
		// The second item image opens a dialog whose qz red choice ends as star_state 3 and whose
		// hj orange choice ends as light_state 2, as the asserts below check.
		edit.findViewById(R.id.activity_edit_items_image_2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.qz_hj_linear_qz_red).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.qz_hj_linear_hj_orange).performClick();
		edit.findViewById(R.id.activity_edit_items_image_1).performClick();
		// Keeps a reference to the time dialog, since each sub-dialog opened from it becomes the
		// latest one; start, finish and warning each open a picker that pickTime fills and
		// confirms, and time_pick_yes commits them all.
		Dialog timePick = ShadowDialog.getLatestDialog();
		timePick.findViewById(R.id.time_pick_start).performClick();
		pickTime(5, 20, 9, 30);
		timePick.findViewById(R.id.time_pick_finish).performClick();
		pickTime(5, 20, 11, 0);
		timePick.findViewById(R.id.time_pick_warn_new).performClick();
		pickTime(5, 20, 9, 0);
		// The repeat and ring choices open lists of their own; the chosen rows come back as
		// clock_repeat and clock_voice.
		timePick.findViewById(R.id.time_pick_repeat_relative).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.time_pick_repeat_everyweek_relative).performClick();
		timePick.findViewById(R.id.time_pick_remain_voice_relative).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.time_pick_voice_ring02_relative).performClick();
		timePick.findViewById(R.id.time_pick_yes).performClick();
		// 长按第一张图片，从笔记中移除
		((ViewGroup) edit.findViewById(R.id.activity_edit_img_linear)).getChildAt(0).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles so any work queued by the confirm button runs before saving.
		ShadowLooper.idleMainLooper();
		edit.findViewById(R.id.head_right).performClick();

		Intent data = shadowOf(edit).getResultIntent();
		// An opened note keeps the pinnedNum from the intent that opened it.
		assertEquals(open.getIntExtra("pinnedNum", -2), data.getIntExtra("pinnedNum", -1));
		Cursor c = note("_id = ?", data.getIntExtra("_id", -1) + "");
		assertEquals("新的", col(c, "title"));
		assertEquals("3", col(c, "star_state"));
		assertEquals("2", col(c, "light_state"));
		assertEquals("2030-05-20 09:30:00", col(c, "clock_start"));
		assertEquals("2030-05-20 11:00:00", col(c, "clock_finish"));
		assertEquals("2030-05-20 09:00:00", col(c, "clock_warn"));
		// clock_time is the start day alone, and clock_week is the weekday name of that day.
		assertEquals("2030-05-20", col(c, "clock_time"));
		assertEquals("周一", col(c, "clock_week"));
		assertEquals("每周", col(c, "clock_repeat"));
		assertEquals("铃声一", col(c, "clock_voice"));
		assertEquals("2", col(c, "clock_state"));
		// Removing the first image leaves a one-element JSON array holding the second path.
		assertEquals("[\"" + img2 + "\"]", col(c, "images"));
		assertEquals("1", col(c, "synchronous"));
		c.close();

		// 再打开，删除
		edit = Robolectric.buildActivity(EditActivity.class, open).setup().get();
		// Reusing the same open intent loads the edited row; delete asks for confirmation before
		// the row is removed.
		edit.findViewById(R.id.activity_edit_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(edit.isFinishing());
		// The row is looked up by its original id, and moveToFirst returning false means no row
		// remains.
		Cursor gone = db.query("unfinish", null, "_id = ?", new String[] { open.getIntExtra("_id", -1) + "" }, null);
		assertFalse(gone.moveToFirst());
		gone.close();
	}
}
