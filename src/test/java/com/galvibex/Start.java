package com.galvibex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.galvibex.my_note.App;
import com.galvibex.my_note.MainActivity;
import com.galvibex.my_note.R;
import com.galvibex.my_note.Schedule2Activity;
import com.galvibex.my_note.ScheduleActivity;
import com.galvibex.my_note.ScheduleActivityTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
		case "schedule2":
		case "schedule":
			shown = schedules(app, screen);
			break;
		default:
			throw new IllegalArgumentException("no such screen: " + screen);
		}
		save(shown, screen);
	}

	/**
	 * A returning, logged-in user: the splash leads to MainActivity, whose 日程 opens the three-week list;
	 * two to-dos are written from its days through EditActivity; 任务 switches to the agenda.
	 */
	static Activity schedules(App app, String screen) throws Exception {
		TestServer.loggedIn(app, "start_" + screen);
		app.getSharedPreferences("sp_guide", 0).edit().putString("sp_guide_first", "is_not_first_in_app").commit();
		Activity splash = Robolectric.buildActivity(Class.forName(app.getPackageManager()
				.getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName())
				.asSubclass(Activity.class)).setup().get();
		for (int i = 0; i < 60 && !splash.isFinishing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.content_remain_search).performClick();
		ActivityController<Schedule2Activity> list = Robolectric.buildActivity(Schedule2Activity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ListView days = (ListView) list.get().findViewById(R.id.schedule_ListView);
		String[] todos = { "交周报", "约牙医", "买菜" };
		for (int i = 0; i < todos.length; i++) {
			ScheduleActivityTest.row(days, ScheduleActivityTest.day(i / 2)).findViewById(R.id.schedule_content_left)
					.performClick();
			ScheduleActivityTest.todo(shadowOf(list.get()).getNextStartedActivity(), todos[i]);
			list.pause().resume();
		}
		if (screen.equals("schedule2")) {
			return list.get();
		}
		list.get().findViewById(R.id.head_right).performClick();
		return Robolectric.buildActivity(ScheduleActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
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
