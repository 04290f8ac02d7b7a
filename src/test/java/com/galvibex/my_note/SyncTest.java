/*
 * Exercises pull-to-refresh sync and upload-on-save against TestServer, with one logged-in user
 * per test and the sync switch turned on in setUp. Each test seeds one or both sides: server state
 * through TestServer.post calls to the api endpoints, local state through DBUtils rows in the
 * unfinish and label tables. It then pulls the list or saves a note and reads the database back.
 * pull replays a drag on the list and blocks in waitFor until the header spinner hides, so the
 * assertions run after the refresh ends. save goes through the bottom button, EditActivity and
 * receiveResult as the screen would. In the synchronous column the tests expect 0 for a note kept
 * local and 2 once it is on the server.
 */
package com.galvibex.my_note;

import static com.galvibex.TestServer.post;
import static com.galvibex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galvibex.MyCookieStore;
import com.galvibex.TestServer;
import com.galvibex.utils.Constant;
import com.galvibex.utils.DBUtils;
import com.galvibex.utils.SYNCUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 16 and 17: pull to refresh syncs labels and notes both ways; a new note is uploaded when saved, 同步 on. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/**
	 * Cast to App, since the application the runner installs is TestApp, a subclass of App.
	 */
	private final App app = (App) RuntimeEnvironment.getApplication();
	private DBUtils db;

	@Before
	public void setUp() {
		// A static keeps its value between tests in the same class loader, so it is reset before
		// each test.
		MyCookieStore.updateTime = null;
		db = new DBUtils(app);
		new SYNCUtils(app).setSyncState(true); // SYNCUtils keeps an earlier test's prefs
	}

	/** Pulls the main list down as a finger does and waits until the refresh ends. */
	private static void pull(MainActivity main) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.content_pinnedHeaderListView);
		long t = SystemClock.uptimeMillis();
		// The list's onTouchEvent is called directly, and a single 500 px move from y = 100 to y =
		// 600 must count as a pull.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		View spinner = list.findViewById(R.id.xlistview_header_progressbar);
		// The spinner must show right after release; without this check, waitFor would pass at
		// once if no refresh had started.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		waitFor(() -> spinner.getVisibility() != View.VISIBLE);
	}

	private static MainActivity main() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // 手机的触摸模式
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Writes a text note from the main screen's bottom button in the current label and saves it. */
	private static void save(MainActivity main, String text) {
		main.findViewById(R.id.content_bottom_image_1).performClick();
		// The bottom button starts EditActivity for a result, and that same intent builds a real
		// EditActivity, so the edit screen gets the main screen's extras, such as the current
		// label.
		Intent create = shadowOf(main).getNextStartedActivityForResult().intent;
		EditActivity edit = Robolectric.buildActivity(EditActivity.class, create).setup().get();
		((EditText) edit.findViewById(R.id.activity_edit_editText)).setText(text);
		// The title bar's right button saves. Its result is then passed back to main by hand,
		// because Robolectric does not deliver results between activities on its own.
		edit.findViewById(R.id.head_right).performClick();
		shadowOf(main).receiveResult(create, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	/**
	 * Inserts an unfinish row with a fixed date, time and label 所有 and returns its id from
	 * DBUtils.insertId; images is a JSON array of paths, and the tests use noteid "0" for a note
	 * the server has not seen.
	 */
	private long insertNote(String title, int finish, int synchronous, String noteid, String images) {
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("time", "2030-01-01");
		v.put("time_hour", "08:00:00");
		v.put("label", "所有");
		v.put("finish_state", finish);
		v.put("is_lock", 0);
		v.put("m_order", 0);
		v.put("images", images);
		v.put("noteid", noteid);
		v.put("synchronous", synchronous);
		return db.insertId("unfinish", null, v);
	}

	private Cursor note(String title) {
		Cursor c = db.query("unfinish", null, "title = ?", new String[] { title }, null);
		// Fails with the title as the message when no row has it; the cursor is left on the first
		// match and the caller closes it.
		assertTrue(title, c.moveToFirst());
		return c;
	}

	@Test
	public void pullToRefreshSyncsLabelsAndNotesBothWays() throws Exception {
		TestServer.loggedIn(app, "sync16");
		// 另一台设备上：标签“工作”、带图片的笔记、删掉的笔记、本机曾同步下来的笔记
		int work = new JSONObject(post(Constant.BASE_URL + "api/addbookmark", "{\"content\":\"工作\"}")).getInt("id");
		// The upload returns the image id as a string, used as the note's imgidlist.
		String imageId = TestServer.upload("IMG-WEB");
		post(Constant.BASE_URL + "api/addnote", "{\"note\":\"网页上记的\",\"bookmarkid\":\"" + work + "\",\"imgidlist\":\"" + imageId
				+ "\",\"top_time\":\"2030-01-02 10:00:00\",\"mark\":\"0\"}");
		// addnote answers with the new note's id as plain text, used both to delete it and to link
		// the local copy to it.
		String deleted = post(Constant.BASE_URL + "api/addnote", "{\"note\":\"要删的\",\"mark\":\"0\"}");
		post(Constant.BASE_URL + "api/delnote", "{\"id\":" + deleted + "}");
		String done = post(Constant.BASE_URL + "api/addnote", "{\"note\":\"做完了\",\"mark\":\"0\"}");
		// 本机：新标签、新笔记（带图片）、图片文件已不在的新笔记、标为完成的笔记
		ContentValues home = new ContentValues();
		// A label that exists only locally; after the pull the server's mybookmark answer must
		// contain it.
		home.put("name", "家里");
		home.put("state", 0);
		home.put("position", 2);
		db.insert("label", null, home);
		// A real file in the cache dir, so its bytes can be uploaded; its 9 bytes of IMG-LOCAL are
		// checked after the pull against the file the row then points to.
		File photo = new File(app.getCacheDir(), "local.png");
		FileOutputStream out = new FileOutputStream(photo);
		out.write("IMG-LOCAL".getBytes("UTF-8"));
		out.close();
		insertNote("本地新", 0, 0, "0", "[\"" + photo + "\"]");
		// Both paths name files that do not exist; the row must still be there after the pull.
		insertNote("图没了", 0, 0, "0", "[\"/gone/1.png\",\"/gone/2.png\"]");
		// Marked 2 and carrying the id of a note deleted on the server, so the pull must remove it
		// locally.
		insertNote("要删的", 0, 2, deleted, "[]");
		// Finished locally but unfinished on the server; after the pull finish_state must still be
		// 1.
		insertNote("做完了", 1, 1, done, "[]");

		pull(Robolectric.buildActivity(MainActivity.class).setup().get());

		Cursor labels = db.query("label", null, "name = ? or name = ?", new String[] { "工作", "家里" }, null);
		assertEquals(2, labels.getCount());
		while (labels.moveToNext()) {
			// is_lock is read as text and must be "0" for both labels.
			assertEquals("0", labels.getString(labels.getColumnIndex("is_lock")));
		}
		labels.close();
		assertTrue(post(Constant.BASE_URL + "api/mybookmark", "").contains("家里"));
		Cursor c = note("网页上记的");
		assertEquals("工作", c.getString(c.getColumnIndex("label")));
		// Strips brackets and quotes from the JSON array; with a single path this leaves the bare
		// path.
		String path = c.getString(c.getColumnIndex("images")).replaceAll("[\\[\\]\"]", "");
		// The downloaded copy must hold the 7 bytes of IMG-WEB.
		assertEquals("IMG-WEB".length(), new File(path).length());
		c.close();
		c = note("本地新");
		assertEquals(2, c.getInt(c.getColumnIndex("synchronous")));
		path = c.getString(c.getColumnIndex("images")).replaceAll("[\\[\\]\"]", "");
		assertEquals("IMG-LOCAL".length(), new File(path).length());
		c.close();
		c = note("图没了");
		assertEquals(1, c.getCount());
		c.close();
		// Queried directly because note() fails when no row matches.
		Cursor gone = db.query("unfinish", null, "title = ?", new String[] { "要删的" }, null);
		assertEquals(0, gone.getCount());
		gone.close();
		c = note("做完了");
		assertEquals(1, c.getInt(c.getColumnIndex("finish_state")));
		c.close();
	}

	/** The pull ends with the notes kept when an image is lost on the server, and when the label answer fails. */
	@Test
	public void pullEndsWhenAnImageOrTheLabelsFail() throws Exception {
		TestServer.loggedIn(app, "sync22");
		String imageId = TestServer.upload("IMG-LOST");
		// The image is removed on the server after upload, so the note below refers to an id that
		// no longer resolves.
		TestServer.get().dropImage(Integer.parseInt(imageId));
		post(Constant.BASE_URL + "api/addnote", "{\"note\":\"图丢了\",\"imgidlist\":\"" + imageId + "\",\"mark\":\"0\"}");
		MainActivity main = main();
		// pull returning at all shows the refresh ended, and the note must arrive without its
		// image.
		pull(main);
		note("图丢了").close();
		// From here on, mybookmark answers success 0; the next pull must still end and bring in
		// the new note.
		TestServer.answer("mybookmark", "{\"success\":0}");
		post(Constant.BASE_URL + "api/addnote", "{\"note\":\"标签出错后\",\"mark\":\"0\"}");
		pull(main);
		note("标签出错后").close();
	}

	@Test
	public void newNoteIsUploadedWhenSaved() throws Exception {
		TestServer.loggedIn(app, "sync17");
		save(main(), "刚写的");
		// The upload finishes asynchronously, so the row is polled until synchronous reaches 2.
		waitFor(() -> {
			Cursor c = note("刚写的");
			boolean synced = c.getInt(c.getColumnIndex("synchronous")) == 2;
			c.close();
			return synced;
		});
		Cursor c = note("刚写的");
		assertEquals(2, c.getInt(c.getColumnIndex("synchronous")));
		// noteid must now hold a positive id from the server.
		assertTrue(c.getInt(c.getColumnIndex("noteid")) > 0);
		c.close();
		// Asks getnotes with bookmarkid and updated_date both "0" and expects the new text in the
		// answer.
		assertTrue(post(Constant.BASE_URL + "api/getnotes", "{\"bookmarkid\":\"0\",\"updated_date\":\"0\"}").contains("刚写的"));
	}

	@Test
	public void pullKeepsWarnTimesAndRecordings() throws Exception {
		TestServer.loggedIn(app, "sync11a");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // 行里列出录音
		// Two comma-separated alarm times; the pull must leave this exact string in clock_warn.
		String warn = "2027-02-28 20:00:00,2027-03-01 08:00:00";
		String records = "[\"" + new File(app.getCacheDir(), "r1.amr") + "\"]";
		// After the label, MainActivityTest.note takes column and value pairs, here setting the
		// alarm columns and the recordings list.
		MainActivityTest.note(app, "两个提醒", "所有", "clock_warn", warn, "records", records, "clock_start",
				"2027-02-28 19:00:00", "clock_month", 2, "clock_day", 28, "clock_hour", 20);
		pull(main());
		Cursor c = note("两个提醒");
		assertEquals(2, c.getInt(c.getColumnIndex("synchronous")));
		assertEquals(warn, c.getString(c.getColumnIndex("clock_warn")));
		assertEquals(records, c.getString(c.getColumnIndex("records")));
		c.close();
	}

	@Test
	public void noteInANewLabelKeepsItAfterAPull() throws Exception {
		TestServer.loggedIn(app, "sync11b");
		MainActivity main = main();
		// label(main, null) is tapped to add a label. Typing 读书 and pressing positive creates it,
		// and selecting it makes the saved note belong to it.
		MainActivityTest.label(main, null).performClick();
		MainActivityTest.type(R.id.add_label_edittext, "读书", R.id.add_label_positive);
		MainActivityTest.label(main, "读书").performClick();
		save(main, "读书笔记");
		pull(main);
		Cursor c = note("读书笔记");
		assertEquals("读书", c.getString(c.getColumnIndex("label")));
		c.close();
	}

	/** Job 9 and 16: labels added on the main screen keep the bar's order after a pull. */
	@Test
	public void twoNewLabelsKeepTheirOrderAfterAPull() throws Exception {
		TestServer.loggedIn(app, "sync17b");
		MainActivity main = main();
		for (String name : new String[] { "学习", "运动" }) {
			MainActivityTest.label(main, null).performClick();
			MainActivityTest.type(R.id.add_label_edittext, name, R.id.add_label_positive);
		}
		// The bar order before the pull must match the order after it.
		assertEquals(Arrays.asList("所有", "学习", "运动"), MainActivityTest.bar(main));
		pull(main);
		assertEquals(Arrays.asList("所有", "学习", "运动"), MainActivityTest.bar(main));
	}

	@Test
	public void withSyncOffASavedNoteStaysUnsynced() throws Exception {
		TestServer.loggedIn(app, "sync11c");
		MainActivity main = main();
		// Opens the menu and taps the sync entry, which switches sync off because setUp turned it
		// on.
		main.findViewById(R.id.head_left).performClick();
		main.findViewById(R.id.menu_synchronous_linear).performClick();
		save(main, "不上传");
		Thread.sleep(500); // 若上传，此时已回应
		// Runs any work posted to the main thread before the row is read.
		ShadowLooper.idleMainLooper();
		Cursor c = note("不上传");
		assertEquals(0, c.getInt(c.getColumnIndex("synchronous")));
		c.close();
	}
}
