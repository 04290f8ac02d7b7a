package com.galvibex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galvibex.my_note.App;
import com.galvibex.my_note.MainActivityTest;
import com.galvibex.my_note.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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
		String screen = System.getProperty("screen", "guide");
		TestServer.get();
		App app = (App) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity shown = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		switch (screen) {
		case "guide":
			break;
		case "main": // logged in, a few notes, the splash leads to the main screen
			TestServer.loggedIn(app, "startmain");
			app.getSharedPreferences("sp_guide", 0).edit().putString("sp_guide_first", "is_not_first_in_app").commit();
			MainActivityTest.note(app, "买菜：牛奶、鸡蛋", "所有", "star_state", 3, "light_state", 2, "m_order", 1);
			MainActivityTest.note(app, "周五交报告", "所有", "clock_state", 1, "second", 1, "clock_start", "2099-01-01 09:00:00");
			MainActivityTest.note(app, "给妈妈打电话", "所有", "finish_state", 1);
			shown = next(Robolectric.buildActivity(shown.getClass(), launch).setup().get());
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
		default:
			throw new IllegalArgumentException("no such screen: " + screen);
		}
		save(shown, screen);
	}

	static Activity next(Activity from) throws Exception {
		Intent intent = null;
		for (int i = 0; i < 100 && (intent = shadowOf(from).getNextStartedActivity()) == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/** Draws the activity's window into a PNG under target/. */
	static void save(Activity activity, String name) throws Exception {
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screen-" + name + ".png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("saved " + out.getAbsolutePath());
	}
}
