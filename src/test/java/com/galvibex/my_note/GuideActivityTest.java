/*
 * Starts GuideActivity from the package's launch intent and checks where it sends the user. The
 * choice depends on a flag in the sp_guide preferences and on whether a saved login session
 * exists. Leaving the guide writes the flag, and the second test writes it itself before running
 * the splash.
 */
package com.galvibex.my_note;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.galvibex.utils.ZQDUtils;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 2: guide pages on the first run, the splash afterwards. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	private final App app = (App) RuntimeEnvironment.getApplication();

	/**
	 * Uses the manifest's launch intent so that GuideActivity sees the same intent it gets on a
	 * real start.
	 */
	private Intent launch() {
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	@Test
	public void firstRunShowsFivePagesAndLastLeadsToLogin() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch()).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.activity_guide_viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		// Moves to the fifth page and idles so its view is laid out, then clicks every page view
		// that has a click listener.
		pager.setCurrentItem(4);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Leaving the guide writes the preference value that later runs check.
		assertEquals("is_not_first_in_app", app.getSharedPreferences("sp_guide", Context.MODE_PRIVATE)
				.getString("sp_guide_first", ""));
	}

	@Test
	public void laterRunsLeadToLoginOrMainBySavedSession() throws Exception {
		app.getSharedPreferences("sp_guide", Context.MODE_PRIVATE).edit()
				.putString("sp_guide_first", "is_not_first_in_app").commit();
		// With no saved login the splash goes to LoginActivity; a saved store holding both cookies
		// sends it to MainActivity instead.
		ZQDUtils.deleteLoginData(app);
		assertEquals(LoginActivity.class.getName(), splashTarget());
		BasicCookieStore session = new BasicCookieStore();
		session.addCookie(new BasicClientCookie("PHPSESSID", "s1"));
		session.addCookie(new BasicClientCookie("REMEMBERME", "r1"));
		ZQDUtils.saveCookieStore(app, session);
		assertEquals(MainActivity.class.getName(), splashTarget());
	}

	private String splashTarget() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch()).setup().get();
		// Sleeps in real time as well as idling the looper, up to 60 rounds of 100 ms, and stops
		// as soon as the guide finishes; if it never finishes, the next started activity may be
		// null and the call below fails.
		for (int i = 0; i < 60 && !guide.isFinishing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		return shadowOf(guide).getNextStartedActivity().getComponent().getClassName();
	}
}
