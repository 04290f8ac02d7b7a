/*
 * Checks what App's startup leaves behind once Robolectric has created the application: the static
 * HTTP helper, Gson and cache exist, the cache stores and returns a string, and ClockService is
 * the first service started.
 */
package com.galvibex.my_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvibex.service.ClockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the manifest's App sets up HTTP, cookies, the cache and starts the alarm service. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void onCreateSetsUpClientAndStartsClockService() {
		App app = (App) RuntimeEnvironment.getApplication();
		assertNotNull(App.httpUtils);
		assertNotNull(App.gson);
		// The client's cookie store and App.cookieStore must be the very same object, not two
		// equal stores.
		assertSame(App.httpClient.getCookieStore(), App.cookieStore);
		App.aCache.put("cookie", "PHPSESSID=1;");
		assertEquals("PHPSESSID=1;", App.aCache.getAsString("cookie"));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ClockService.class.getName(), service.getComponent().getClassName());
	}
}
