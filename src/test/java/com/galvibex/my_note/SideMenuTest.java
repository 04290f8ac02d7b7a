/*
 * Drives MainActivity under Robolectric to check the side menu, the floating button and the alarm
 * dialog. It clicks views or replays touch events through the window's decor view, then reads the
 * next started activity, shared preferences, drawables' resource ids or the application's sent
 * broadcasts. The helpers open the menu with the title bar's left button, turn a tap into an
 * "activity create_type" string, and build a finger gesture of one down, eight moves and one up.
 * Tests that depend on login or sync state set it first, because those preferences outlast a
 * single test. Notes come from MainActivityTest's note helper and are found on screen with its row
 * helper.
 */
package com.galvibex.my_note;

import static com.galvibex.my_note.MainActivityTest.note;
import static com.galvibex.my_note.MainActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvibex.TestServer;
import com.galvibex.utils.LoginUtils;
import com.galvibex.utils.SYNCUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 12-13: the side menu's entries and switches, the floating button, the alarm dialog. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

	/**
	 * The Robolectric application instance, so preferences and broadcasts seen here are the same
	 * ones the activities use.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** The main screen with its side menu opened by the title bar's menu button. */
	private MainActivity menu() {
		// setup() runs create, start, post-create, resume and visible, so the views and their
		// listeners exist before the click.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.head_left).performClick();
		return main;
	}

	/** Taps the view with this id; the activity it started and its create_type. */
	private String next(MainActivity main, int id) {
		main.findViewById(id).performClick();
		return started(main);
	}

	private String started(MainActivity main) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start
		// after the previous call; with nothing started it returns null and the next line throws.
		Intent next = shadowOf(main).getNextStartedActivity();
		// Example: a tap that starts EditActivity with create_type 11 yields ".EditActivity 11";
		// an intent without the extra reads as 0.
		return next.getComponent().getShortClassName() + " " + next.getIntExtra("create_type", 0);
	}

	private static void touch(View root, int action, float x, float y) {
		// One timestamp serves as both down time and event time; the last argument is the meta
		// state, 0 for no modifier keys.
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A finger through the window: down on the middle of this view, eight moves on to (dx, dy) from there, up. */
	static void drag(Activity main, View view, int dx, int dy) {
		int[] at = new int[2];
		// Fills at with the view's left and top in window coordinates, the same space as the decor
		// view the events go to.
		view.getLocationInWindow(at);
		swipe(main, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, dx, dy);
	}

	private static void swipe(Activity main, float x, float y, int dx, int dy) {
		// Dispatching at the decor view lets the whole hierarchy route the touch, as a real finger
		// would, instead of calling one view's handler.
		View root = main.getWindow().getDecorView();
		touch(root, MotionEvent.ACTION_DOWN, x, y);
		// Integer steps of dx * i / 8: with dx = -80 the moves land at x-10, x-20 … x-80, so the
		// last move already reaches the point the up event repeats.
		for (int i = 1; i <= 8; i++) {
			touch(root, MotionEvent.ACTION_MOVE, x + dx * i / 8, y + dy * i / 8);
		}
		touch(root, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	private static int resId(Drawable drawable) {
		// getCreatedFromResId gives the resource a drawable was inflated from, so a colour choice
		// is checked by resource instead of by pixels.
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void loginEntryLeadsToLoginOrShowsTheUser() throws Exception {
		LoginUtils.UserLogOut(app); // LoginUtils keeps an earlier test's prefs
		MainActivity main = menu();
		TextView login = (TextView) main.findViewById(R.id.menu_login_text);
		// Logged out, the entry must read 登录/注册 and a tap must open LoginActivity.
		assertEquals("登录/注册", login.getText().toString());
		assertEquals(".LoginActivity 0", next(main, R.id.menu_login_text));
		TestServer.loggedIn(app, "menuuser");
		// A fresh activity is built after logging in; its entry must read 注销, trimmed of
		// surrounding whitespace, with the user name shown beside it.
		main = menu();
		assertEquals("注销", ((TextView) main.findViewById(R.id.menu_login_text)).getText().toString().trim());
		assertEquals("menuuser", ((TextView) main.findViewById(R.id.menu_username_text)).getText().toString());
	}

	@Test
	public void aSwipeRightFromTheLeftEdgeOverARowOpensTheMenuAndASwipeLeftClosesIt() {
		note(app, "n", "所有");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View menu = main.findViewById(R.id.id_slidingmenu);
		// Scroll offset of the closed menu, taken before any gesture so the close can be compared
		// to it; the open menu is expected at 0.
		int closed = menu.getScrollX();
		int[] at = new int[2];
		row(main, "n").getLocationInWindow(at);
		// x = 5 puts the finger at the left edge while y = row top + 10 puts it over the note's
		// row; it moves 200 px right.
		swipe(main, 5, at[1] + 10, 200, 0);
		assertEquals(0, menu.getScrollX());
		// Starts at x = 300 and moves 200 px left, ending at x = 100.
		swipe(main, 300, at[1] + 10, -200, 0);
		assertEquals(closed, menu.getScrollX());
	}

	@Test
	public void skinColoursTheTitleBarHereAndOnOtherScreens() {
		MainActivity main = menu();
		main.findViewById(R.id.menu_setting_up_relative).performClick();
		// The skin entry must reveal the colour panel layout_color.
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_color).getVisibility());
		main.findViewById(R.id.menu_setting_right_1).performClick();
		// Runs the work posted to the main looper so the colour change is applied before the
		// drawables are read.
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.left_btn_select_01,
				resId(((ImageView) main.findViewById(R.id.menu_setting_right_1)).getDrawable()));
		assertEquals(R.drawable.nav_bg01, resId(main.findViewById(R.id.head_linear).getBackground()));
		// A different activity built afterwards must show the same title background, so the choice
		// has to persist beyond this MainActivity.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals(R.drawable.nav_bg01, resId(help.findViewById(R.id.head_linear).getBackground()));
	}

	@Test
	public void floatingButtonLeavesTheListTappableExpandsToFiveActionsAndDrags() {
		note(app, "n", "所有");
		MainActivity main = menu();
		main.findViewById(R.id.menu_sync_linear).performClick();
		// The entry menu_sync_linear switches the floating button on: xuanfu in the title_bg
		// preferences must become true.
		assertTrue(app.getSharedPreferences("title_bg", 0).getBoolean("xuanfu", false));
		main.findViewById(R.id.head_left).performClick(); // 关上菜单
		View ball = main.findViewById(R.id.activity_main_xuanfu_image);
		assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_xuanfu).getVisibility());

		View root = main.getWindow().getDecorView();
		int[] at = new int[2];
		View content = row(main, "n").findViewById(R.id.sliding_item_content_linear);
		content.getLocationInWindow(at);
		// A raw down/up pair 10 px inside the row content's top-left corner, routed through the
		// decor view so any overlay on top would receive it first.
		touch(root, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
		touch(root, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10);
		// Lets the click and the activity start it posts run before the started intent is read.
		ShadowLooper.idleMainLooper();
		assertEquals(".EditActivity 0", started(main)); // 收起的悬浮按钮不挡住列表

		// Tapping the ball must show the expanded layout; each next call below then consumes one
		// started intent.
		ball.performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_xuanfu_big_relative).getVisibility());
		// The top, left, bottom and right targets give create_type 11 to 14; the middle one opens
		// ScheduleActivity with no create_type.
		assertEquals(".EditActivity 11", next(main, R.id.activity_main_xuanfu_top));
		assertEquals(".EditActivity 12", next(main, R.id.activity_main_xuanfu_left));
		assertEquals(".EditActivity 13", next(main, R.id.activity_main_xuanfu_bottom));
		assertEquals(".EditActivity 14", next(main, R.id.activity_main_xuanfu_right));
		assertEquals(".ScheduleActivity 0", next(main, R.id.activity_main_xuanfu_middle));
		// Tapping the expanded layout itself must collapse it and show the ball again.
		main.findViewById(R.id.activity_main_xuanfu_big_relative).performClick();
		assertEquals(View.VISIBLE, ball.getVisibility());

		int left = ball.getLeft();
		// drag starts at the ball's centre and ends 80 px to its left, so the ball's left edge
		// must move by exactly 80.
		drag(main, ball, -80, 0);
		assertEquals(left - 80, ball.getLeft());
	}

	@Test
	public void syncSwitchAndForumHelpAboutEntries() {
		new SYNCUtils(app).setSyncState(true); // SYNCUtils keeps an earlier test's prefs
		MainActivity main = menu();
		// Sync was set on above, so one tap on the sync entry must switch it off.
		main.findViewById(R.id.menu_synchronous_linear).performClick();
		assertFalse(new SYNCUtils(app).getSyncState());
		// The entry menu_luntan_linear opens WebViewActivity, and help and about open their own
		// activities.
		assertEquals(".WebViewActivity 0", next(main, R.id.menu_luntan_linear));
		assertEquals(".HelpActivity 0", next(main, R.id.menu_help_linear));
		assertEquals(".AboutActivity 0", next(main, R.id.menu_about_linear));
	}

	@Test
	public void alarmDialogFromBroadcastOrNotificationStopsTheRinging() {
		// A MainActivity is set up first; the broadcast below must reach it and show a dialog
		// whose message is the title extra.
		Robolectric.buildActivity(MainActivity.class).setup();
		app.sendBroadcast(new Intent("com.galvibex.action.setalarm").putExtra("title", "开会"));
		ShadowLooper.idleMainLooper();
		// The most recently shown dialog in this test.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("开会", shadowOf(dialog).getMessage().toString());
		// The positive button must dismiss the dialog and send one stop broadcast.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertEquals(1, stops());

		// Second path: an activity started with a title extra must show the dialog at setup
		// without any broadcast, and its negative button must also stop the ringing, bringing the
		// running count to 2.
		Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("title", "吃药"))
				.setup();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("吃药", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, stops());
	}

	/**
	 * Counts every stop-action broadcast the application has sent since the test began, so the
	 * count grows across both dialogs.
	 */
	private int stops() {
		int stops = 0;
		// The cast selects the shadowOf overload for Application, whose shadow keeps the list of
		// sent broadcasts.
		List<Intent> sent = shadowOf((android.app.Application) app).getBroadcastIntents();
		for (Intent intent : sent) {
			if ("com.galvibex.action.stop.playclock".equals(intent.getAction())) {
				stops++;
			}
		}
		return stops;
	}
}
