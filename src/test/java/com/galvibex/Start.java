/*
 * Launches whichever activity the manifest marks as launcher, then prepares the state that the
 * chosen screen needs and steps through the app to reach it. The screen comes from a system
 * property and defaults to guide. Most cases log in with TestServer.loggedIn, set the sp_guide
 * flag, build the launcher again and follow each started Intent with next, which waits for that
 * Intent and builds its activity. Notes come either from MainActivityTest.note or from a direct
 * database insert. save then idles the looper and draws the final activity's decor view into a
 * PNG.
 */
package com.galvibex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galvibex.my_note.App;
import com.galvibex.my_note.EditActivity;
import com.galvibex.my_note.MainActivityTest;
import com.galvibex.my_note.R;
import com.galvibex.my_note.ScheduleActivityTest;
import com.galvibex.utils.DBUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: starts the app under Robolectric through the manifest's launcher, with the
 * server stand-in running, goes on to the screen named by -Dscreen and saves target/screen-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		// A name that no case matches reaches the default branch and fails with
		// IllegalArgumentException.
		String screen = System.getProperty("screen", "guide");
		// Started before the launcher activity is built, so any request that activity makes finds
		// the server.
		TestServer.get();
		App app = (App) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is read from the launch Intent, so the run follows whatever the manifest names
		// rather than a fixed class.
		Activity shown = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		switch (screen) {
		case "guide":
			break;
		case "main": // logged in, a few notes, the splash leads to the main screen
			TestServer.loggedIn(app, "startmain");
			// This value marks the guide as seen; commit writes it at once, before the launcher is
			// built again.
			app.getSharedPreferences("sp_guide", 0).edit().putString("sp_guide_first", "is_not_first_in_app").commit();
			// Notes are written after the login and before the main screen is built, so its first
			// load already contains them.
			MainActivityTest.note(app, "买菜：牛奶、鸡蛋", "所有", "star_state", 3, "light_state", 2, "m_order", 1);
			MainActivityTest.note(app, "周五交报告", "所有", "clock_state", 1, "second", 1, "clock_start", "2099-01-01 09:00:00");
			MainActivityTest.note(app, "给妈妈打电话", "所有", "finish_state", 1);
			// A fresh launcher instance is built because the first one was created before the
			// login and the flag existed.
			shown = next(Robolectric.buildActivity(shown.getClass(), launch).setup().get());
			break;
		case "search":
		case "result": // logged in, the splash leads to the main screen, then its search (head_right)
			TestServer.loggedIn(app, "start" + screen);
			app.getSharedPreferences("sp_guide", 0).edit().putString("sp_guide_first", "is_not_first_in_app").commit();
			shown = next(Robolectric.buildActivity(shown.getClass(), launch).setup().get());
			// head_right on the main screen starts the search screen, which next then builds.
			shown.findViewById(R.id.head_right).performClick();
			shown = next(shown);
			if (screen.equals("result")) {
				MainActivityTest.note(app, "买牛奶", "所有", "star_state", 2, "light_state", 2);
				MainActivityTest.note(app, "牛奶钱已付", "所有", "finish_state", 1);
				((EditText) shown.findViewById(R.id.search_editText)).setText("牛奶");
				// ENTER sent through dispatchKeyEvent starts the search, and its result screen is
				// picked up by next.
				shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
				shown = next(shown);
			}
			break;
		case "edit": // logged in; a note with an image and a recording, opened from the main screen's list
			TestServer.loggedIn(app, "startedit");
			// Set before the main screen is built, so code that checks the storage state sees it
			// as mounted.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			app.getSharedPreferences("sp_guide", 0).edit().putString("sp_guide_first", "is_not_first_in_app").commit();
			// Both files sit in the cache directory; their absolute paths go into the note as
			// one-element JSON arrays.
			File pic = new File(app.getCacheDir(), "pic.png"), rec = new File(app.getCacheDir(), "rec1.amr");
			Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(0xff4a90d9);
			try (FileOutputStream stream = new FileOutputStream(pic); FileOutputStream r = new FileOutputStream(rec)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				// 3000 zero bytes give the recording file a non-zero size.
				r.write(new byte[3000]);
			}
			ContentValues note = new ContentValues();
			note.put("title", "周五前交报告，记得带上数据表");
			note.put("label", "所有");
			note.put("finish_state", 0);
			note.put("is_lock", 0);
			note.put("star_state", 3);
			note.put("images", "[\"" + pic + "\"]");
			note.put("records", "[\"" + rec + "\"]");
			// Inserted straight into unfinish before the main screen is built and loads its list.
			new DBUtils(app).insert("unfinish", null, note);
			Activity main = next(Robolectric.buildActivity(shown.getClass(), launch).setup().get());
			// Clicks the content area of the first row found inside the list, which starts
			// EditActivity for a result.
			main.findViewById(R.id.content_pinnedHeaderListView).findViewById(R.id.sliding_item_content_linear).performClick();
			// EditActivity is built from the exact Intent the main screen passed to
			// startActivityForResult, so it receives the same extras.
			shown = Robolectric.buildActivity(EditActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
			break;
		case "login": // not logged in, the splash leads to the login screen
			app.getSharedPreferences("sp_guide", 0).edit().putString("sp_guide_first", "is_not_first_in_app").commit();
			shown = next(Robolectric.buildActivity(shown.getClass(), launch).setup().get());
			break;
		case "help":
		case "about": // logged in, the splash leads to the main screen, then its side menu
			TestServer.loggedIn(app, "start" + screen);
			app.getSharedPreferences("sp_guide", 0).edit().putString("sp_guide_first", "is_not_first_in_app").commit();
			shown = next(Robolectric.buildActivity(shown.getClass(), launch).setup().get());
			shown.findViewById(screen.equals("help") ? R.id.menu_help_linear : R.id.menu_about_linear).performClick();
			shown = next(shown);
			break;
		case "schedule":
		case "schedule2": // logged in, the main screen's 日程 opens the three-week list; to-dos written from its days
			TestServer.loggedIn(app, "start" + screen);
			app.getSharedPreferences("sp_guide", 0).edit().putString("sp_guide_first", "is_not_first_in_app").commit();
			shown = next(Robolectric.buildActivity(shown.getClass(), launch).setup().get());
			shown.findViewById(R.id.content_remain_search).performClick();
			shown = next(shown);
			for (String todo : new String[] { "交周报", "约牙医", "买菜" }) {
				ScheduleActivityTest.row((ListView) shown.findViewById(R.id.schedule_ListView), ScheduleActivityTest
						.day(todo.equals("买菜") ? 1 : 0)).findViewById(R.id.schedule_content_left).performClick();
				ScheduleActivityTest.todo(shadowOf(shown).getNextStartedActivity(), todo);
			}
			shown.findViewById(R.id.head_right).performClick(); // 任务: the agenda
			shown = next(shown);
			if (screen.equals("schedule2")) {
				shown.findViewById(R.id.head_right).performClick(); // 全部: back to the three weeks
				shown = next(shown);
			}
			break;
		default:
			// Only the names listed above are accepted.
			throw new IllegalArgumentException("no such screen: " + screen);
		}
		save(shown, screen);
	}

	/**
	 * Polls for up to about 5 s for the Intent that from started, idling the main looper each
	 * round so that work posted from request threads gets to run.
	 */
	static Activity next(Activity from) throws Exception {
		Intent intent = null;
		for (int i = 0; i < 100 && (intent = shadowOf(from).getNextStartedActivity()) == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// Builds and fully sets up the next activity from the Intent, keeping its extras.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/** Draws the activity's window into a PNG under target/. */
	static void save(Activity activity, String name) throws Exception {
		// Runs pending main-thread work so that the last data and layout updates are in place
		// before drawing.
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		// The image takes the decor view's laid-out size; under the class's qualifiers, 360 by 640
		// dp at xhdpi, that is 720 by 1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; the target directory must already exist,
		// or FileOutputStream throws.
		File out = new File("target/screen-" + name + ".png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("saved " + out.getAbsolutePath());
	}
}
