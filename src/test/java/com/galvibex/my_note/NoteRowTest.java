/*
 * Drives MainActivity's note list under Robolectric by pressing the buttons on one note's row,
 * then checks the list order, the row's views and the unfinish table. Each test seeds notes
 * through MainActivityTest.note before main() builds the activity, so the list is filled during
 * setup. tap clicks a button on a row looked up by title and then idles the main looper, so
 * assertions see the result. file writes a small PNG into the app's files directory, which serves
 * as a thumbnail and, under an .amr name, as a recording the media shadow is told about. The
 * delete test also posts to TestServer and polls it until the server reports the note deleted.
 */
package com.galvibex.my_note;

import static com.galvibex.TestServer.post;
import static com.galvibex.my_note.MainActivityTest.note;
import static com.galvibex.my_note.MainActivityTest.row;
import static com.galvibex.my_note.MainActivityTest.titles;
import static com.galvibex.my_note.SideMenuTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvibex.TestServer;
import com.galvibex.utils.Constant;
import com.galvibex.utils.DBUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 11: a note row's pin, done and delete buttons, its thumbnails, recordings and countdown. */
@RunWith(RobolectricTestRunner.class)
public class NoteRowTest {

	/**
	 * One application context, used for seeding notes, writing files and opening DBUtils in every
	 * test.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void storage() {
		// Runs before every test, so any code that checks the external storage state finds it
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private MainActivity main() {
		// setup() runs create, start and resume, so the rows already exist when the activity is
		// returned.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a button of the row of the note with this title and lets the broadcast arrive. */
	private void tap(MainActivity main, String title, int button) {
		// row is looked up again on every call because the view holding a title can change after a
		// list reload.
		row(main, title).findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private File file(String name) throws Exception {
		File file = new File(app.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// An 8x8 image is enough to give a decodable PNG; the quality argument has no effect for
		// PNG.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	@Test
	public void pinPutsTheNoteFirstAndUnpinPutsItBack() {
		// "old" gets an earlier time, so without a pin it sorts after "new", as the final
		// assertion shows.
		note(app, "old", "所有", "time", "2000-01-02");
		note(app, "new", "所有");
		MainActivity main = main();
		tap(main, "old", R.id.button_to_top);
		// Index 0 is the list a note starts in; doneMovesTheNoteToDoneAndUndoneBack shows that
		// index 1 is where a done note goes.
		assertEquals("[old, new]", titles(main, 0).toString());
		// While the note is pinned, the pin button's label switches to 取消, which is what allows it
		// to unpin.
		assertEquals("取消", ((TextView) row(main, "old").findViewById(R.id.button_to_top)).getText().toString());
		tap(main, "old", R.id.button_to_top);
		assertEquals("[new, old]", titles(main, 0).toString());
	}

	@Test
	public void aSwipeLeftThroughTheWindowBringsTheButtonsUnderTheFinger() {
		note(app, "n", "所有");
		MainActivity main = main();
		// A 150 px leftward drag slides the row open, and the zero-length drag that follows is a
		// real touch on the revealed pin button.
		drag(main, row(main, "n"), -150, 0);
		drag(main, row(main, "n").findViewById(R.id.button_to_top), 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("取消", ((TextView) row(main, "n").findViewById(R.id.button_to_top)).getText().toString());
	}

	@Test
	public void doneMovesTheNoteToDoneAndUndoneBack() {
		// synchronous starts at 2, so the value 1 read below can only come from the done action
		// writing it.
		int id = note(app, "n", "所有", "synchronous", 2);
		MainActivity main = main();
		tap(main, "n", R.id.button_finish);
		assertEquals("[n]", titles(main, 1).toString());
		// A done row shows its strike line, and its done button now reads 待办 so it can undo.
		assertEquals(View.VISIBLE, row(main, "n").findViewById(R.id.sliding_item_title_line).getVisibility());
		assertEquals("待办", ((TextView) row(main, "n").findViewById(R.id.button_finish)).getText().toString());
		Cursor cursor = new DBUtils(app).query("unfinish", null, "_id = ?", new String[] { id + "" }, null);
		cursor.moveToFirst();
		assertEquals(1, cursor.getInt(cursor.getColumnIndex("synchronous"))); // 待上传
		cursor.close();
		tap(main, "n", R.id.button_finish);
		assertEquals("[n]", titles(main, 0).toString());
	}

	@Test
	public void deleteDropsTheRowItsImagesAndTheServerNote() throws Exception {
		// Logs the test user in with TestServer, and post returns the new server note's id as a
		// string, which becomes the local noteid.
		TestServer.loggedIn(app, "rowdelete");
		String noteid = post(Constant.BASE_URL + "api/addnote", "{\"note\":\"gone\"}");
		File image = file("gone.png");
		// The images column is a JSON array of paths, so deleting the note must also remove this
		// file.
		note(app, "gone", "所有", "noteid", noteid, "images", "[\"" + image.getPath() + "\"]");
		MainActivity main = main();
		tap(main, "gone", R.id.button_delete);
		assertEquals("[]", titles(main, 0).toString());
		assertFalse(image.exists());
		assertEquals(0, new DBUtils(app).query("unfinish", null, null, null, null).getCount());
		// The server's getnotes listing should contain this id with status 0 once the deletion has
		// reached it.
		String deleted = "{\"id\":" + noteid + ",\"status\":0";
		// Polls up to 100 times at 50 ms, about five seconds, because the server may be updated
		// after tap returns.
		for (int i = 0; i < 100 && !post(Constant.BASE_URL + "api/getnotes", "{\"updated_date\":\"0\"}")
				.contains(deleted); i++) {
			Thread.sleep(50);
		}
		// Asks once more after the loop, so a timeout fails here instead of passing silently.
		assertTrue(post(Constant.BASE_URL + "api/getnotes", "{\"updated_date\":\"0\"}").contains(deleted));
	}

	@Test
	public void aThumbnailOfARowScrolledIntoViewOpensItsOwnNote() throws Exception {
		String image = "\"" + file("a.png").getPath() + "\"";
		// Ten rows with three images each fill the screen, pushing the one-image note out of view.
		for (int i = 0; i < 10; i++) {
			note(app, "三图" + i, "所有", "images", "[" + image + "," + image + "," + image + "]");
		}
		// The old time sorts "一图" last, so its row only exists once the list has scrolled.
		int few = note(app, "一图", "所有", "time", "2000-01-02", "images", "[" + image + "]");
		MainActivity main = main();
		ListView list = (ListView) main.findViewById(R.id.content_pinnedHeaderListView);
		// row returns null while the note is off screen, so the list is dragged up 300 px at a
		// time, at most ten times.
		for (int i = 0; i < 10 && row(main, "一图") == null; i++) {
			drag(main, list, 0, -300);
			ShadowLooper.idleMainLooper();
		}
		// The tap lands on the thumbnail strip of a row that may have been recycled, and it must
		// open the note that row shows now, whose id is few.
		drag(main, row(main, "一图").findViewById(R.id.horizon_listview), 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(few, shadowOf(main).getNextStartedActivity().getIntExtra("_id", -1));
	}

	@Test
	public void rowShowsThumbnailsPlaysRecordingsAndCountsDown() throws Exception {
		List<String> images = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			images.add("\"" + file("p" + i + ".png").getPath() + "\"");
		}
		File record = file("r.amr");
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer the row creates is collected, so the first and second players can be
		// checked separately.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Tells the shadow that this file lasts 1000 ms and prepares with no delay, so playback
		// can start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(record)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Four images, one recording and a clock start far in the future give the row a thumbnail
		// strip, a recording list and a running countdown.
		int id = note(app, "rich", "所有", "images", images.toString(), "records", "[\"" + record.getPath() + "\"]",
				"second", 1, "clock_start", "2099-01-01 09:00:00");
		note(app, "plain", "所有", "time", "2000-01-02");
		MainActivity main = main();
		View row = row(main, "rich");

		AdapterView<?> thumbs = (AdapterView<?>) row.findViewById(R.id.horizon_listview);
		assertEquals(View.VISIBLE, thumbs.getVisibility());
		// Four images were stored, so a count of 3 shows the strip is capped.
		assertEquals(3, thumbs.getAdapter().getCount()); // at most three
		// Tapping the first thumbnail starts EditActivity for this note, identified by the _id
		// extra.
		thumbs.performItemClick(null, 0, 0);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(id, edit.getIntExtra("_id", -1));

		AdapterView<?> records = (AdapterView<?>) row.findViewById(R.id.sliding_item_record);
		View item = records.getChildAt(0);
		assertTrue(((TextView) item.findViewById(R.id.textView_record)).getText().toString().endsWith("B"));
		item.performClick();
		ShadowLooper.idleMainLooper();
		// While a recording plays, its icon is replaced with an AnimationDrawable.
		assertTrue(((ImageView) item.findViewById(R.id.imageView_record)).getDrawable() instanceof AnimationDrawable);
		drag(main, item, 0, 0); // tapped again: the first player is stopped and let go
		ShadowLooper.idleMainLooper();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		// The second tap starts a new player, which is why it is players.get(1) and not the first
		// one restarted.
		assertTrue(players.get(1).isPlaying());

		TextView clock = (TextView) row.findViewById(R.id.sliding_item_second_text);
		assertEquals(View.VISIBLE, clock.getVisibility());
		// The countdown reads as a number of days followed by hh:mm:ss.
		assertTrue(clock.getText().toString().matches("\\d+天 \\d\\d:\\d\\d:\\d\\d"));
		// A note with no clock values keeps the countdown view hidden.
		assertEquals(View.GONE, row(main, "plain").findViewById(R.id.sliding_item_second_text).getVisibility());
	}
}
