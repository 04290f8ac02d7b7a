/*
 * Drives BaseActivity's helpers through Caller, a subclass whose HTTP hooks append a short line to
 * heard, so the tests can assert on both the order and the text of those lines. The static block
 * starts the server when the class loads. await pumps the main looper while requests are answered
 * on other threads. The first test walks through the dialog, the toast, the keyboard and two POST
 * requests; the second sends three GETs that all end in failure.
 */
package com.galvibex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galvibex.utils.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 27: BaseActivity's loading dialog, toast, keyboard and request helpers, through a small subclass. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	static {
		// A static block runs when the class loads, ahead of setUp building the activity and ahead
		// of any request.
		TestServer.get();
	}

	/** A caller of the helpers: writes down what the hooks report. */
	public static class Caller extends BaseActivity {
		/**
		 * Each entry reads "start URL", "ok BODY" or "fail URL"; the tests check it by position or
		 * by count.
		 */
		final List<String> heard = new ArrayList<String>();

		@Override
		protected void onHttpStart(String url) { heard.add("start " + url); }

		@Override
		protected void onHttpSuccess(String url, String jsonResult) { heard.add("ok " + jsonResult); }

		@Override
		protected void onHttpFailure(String url, Exception err) { heard.add("fail " + url); }
	}

	private Caller caller;

	@Before
	public void setUp() {
		caller = Robolectric.buildActivity(Caller.class).setup().get();
	}

	/**
	 * Waits up to about 5 s (100 rounds of 50 ms), idling the main looper each round so that
	 * posted callbacks reach heard; on timeout it returns quietly and leaves the failing to the
	 * asserts.
	 */
	private void await(int count) throws InterruptedException {
		for (int i = 0; i < 100 && caller.heard.size() < count; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void helpersReachTheServerAndReportToTheHooks() throws Exception {
		caller.showDialog();
		assertTrue(caller.loadingDialog.isShowing());
		// A second call hides the dialog, as the assert below expects.
		caller.showDialog();
		assertFalse(caller.loadingDialog.isShowing());
		caller.alertToast("已保存");
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		EditText edit = new EditText(caller);
		caller.setContentView(edit);
		shadowOf(caller).setCurrentFocus(edit);
		InputMethodManager imm = (InputMethodManager) caller.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit, 0);
		caller.hideKeyboard();
		assertFalse(shadowOf(imm).isSoftInputVisible());

		TestServer.get().addAccount("base27", "secret1", "13900000027");
		View loading = new View(caller);
		caller.postRequest(loading, Constant.LOGIN_URL, new BasicNameValuePair("_username", "base27"),
				new BasicNameValuePair("_password", "wrong"));
		// Two entries come from the login, start then ok; the wrong password still gets a JSON
		// body, so it reaches onHttpSuccess.
		await(2);
		HashMap<String, String> phone = new HashMap<String, String>();
		phone.put("phone", "13900000027");
		caller.postRequestForJson(Constant.PHONE_EXIST, phone);
		await(4);
		assertEquals("start " + Constant.LOGIN_URL, caller.heard.get(0));
		assertEquals("ok {\"mes\":\"wrong+pass\",\"success\":0}", caller.heard.get(1));
		assertEquals("start " + Constant.PHONE_EXIST, caller.heard.get(2));
		assertEquals("ok 1", caller.heard.get(3));
		// The view handed to postRequest is set to GONE once its answer has arrived.
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void failedRequestReportsFailure() throws Exception {
		// 服务器的接口只收 POST，GET 得到 404
		caller.getRequest(Constant.GET_TOKEN);
		// 没有 loadingView 的 JSON GET 也是 GET
		caller.getRequestForJson((View) null, Constant.GET_TOKEN, new BasicNameValuePair("phone", "1"));
		// An empty map still makes a GET, which is the third failure counted below.
		caller.getRequestForJson(null, Constant.GET_TOKEN, new HashMap<String, String>());
		await(6);
		// Three GETs give three failures; counting with frequency ignores the order in which they
		// come back.
		assertEquals(3, Collections.frequency(caller.heard, "fail " + Constant.GET_TOKEN));
	}
}
