/*
 * Walks from the main screen's side menu into help, about and the forum web page, building each
 * screen from the intent the previous one fired. The open helper checks the target class before
 * building it, so a wrong menu target fails at that check rather than inside setup. Each menu
 * click consumes the next started activity, so the screens are opened one at a time in this order.
 */
package com.galvibex.my_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.galvibex.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Job 25: help topics and images, About with the version, the forum page, from the main screen's side menu. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	static {
		// Runs once when the class loads, before any test builds a screen.
		TestServer.get();
	}

	private MainActivity main;

	/** Builds the screen that next starts, after checking that it is type. */
	private static <T extends Activity> T open(Class<T> type, Intent next) {
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Clicks a side-menu entry of the main screen; returns the screen it starts. */
	private Intent menu(int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void helpAboutAndForumFromTheSideMenu() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();

		HelpActivity help = open(HelpActivity.class, menu(R.id.menu_help_linear));
		ListView topics = (ListView) help.findViewById(R.id.listView_help);
		// The help list has 12 topics; clicking position 11, the last one, passes 11 to
		// HelpImageActivity under the key HelpImageActivity.help.
		assertEquals(12, topics.getAdapter().getCount());
		topics.performItemClick(null, 11, 11);
		HelpImageActivity image = open(HelpImageActivity.class, shadowOf(help).getNextStartedActivity());
		assertEquals(11, image.getIntent().getIntExtra(HelpImageActivity.help, -1));
		assertTrue(((ListView) image.findViewById(R.id.listView_help_img)).getAdapter().getCount() > 0);

		AboutActivity about = open(AboutActivity.class, menu(R.id.menu_about_linear));
		// The whole text is checked, both the label and the number.
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.app_number)).getText().toString());

		// 论坛：首页之外按返回键退回一页，回到首页再按才关闭
		WebViewActivity forum = open(WebViewActivity.class, menu(R.id.menu_luntan_linear));
		// History entries are pushed by hand, and the client is told about the thread page as if a
		// link had been followed, so the activity knows it has left the home page.
		WebView web = (WebView) forum.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(web);
		String home = "http://board.example/forum.php";
		assertEquals(home, shadow.getLastLoadedUrl());
		WebViewClient client = shadow.getWebViewClient();
		String thread = "http://board.example/thread-1-1-1.html";
		shadow.pushEntryToHistory(home);
		client.shouldOverrideUrlLoading(web, thread);
		shadow.pushEntryToHistory(thread);
		client.onPageStarted(web, thread, null);
		// The first back press, made away from home, calls goBack once and keeps the screen open;
		// the second, made back at home, finishes the activity without another goBack.
		forum.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(home, web.getUrl());
		assertFalse(forum.isFinishing());
		forum.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(forum.isFinishing());
		assertEquals(1, shadow.getGoBackInvocations());
	}
}
