/*
 * Shared test helpers for reaching the server. get starts it once and sets the BASE_URL system
 * property, and loggedIn reproduces a finished login on the app's shared client. post, upload and
 * answer then act as that account or rewrite the replies it receives. post and upload rely on
 * session cookies that only a login has put into App.httpClient's cookie store. waitFor lets a
 * test block while background request threads post their results back to the main looper.
 */
package com.galvibex;

import android.content.Context;

import com.galvibex.bean.UserInfo;
import com.galvibex.my_note.App;
import com.galvibex.server.NoteServer;
import com.galvibex.utils.Constant;
import com.galvibex.utils.LableUtils;
import com.galvibex.utils.LoginUtils;
import com.galvibex.utils.ZQDUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Starts the server stand-in once per Robolectric sandbox on a free port and points Constant.BASE_URL at it;
 * call it before the app's code first touches Constant.
 */
public class TestServer {

	/**
	 * Null until the first get and never reset here, so the one server lasts for the rest of the
	 * sandbox.
	 */
	private static NoteServer server;

	public static synchronized NoteServer get() {
		if (server == null) {
			// Asks for port 0, and the address actually used comes back from baseUrl.
			server = NoteServer.start(0);
			// Set only on the first call; later calls return the same server and leave the
			// property alone.
			System.setProperty("BASE_URL", server.baseUrl());
		}
		return server;
	}

	/**
	 * Makes an account on the server and leaves the app logged in to it, as LoginActivity leaves it after a
	 * successful login (session cookies in the app's client and saved, user info saved, the labels synced so that
	 * 所有 has its server id); for tests whose job starts logged in. Returns the user name.
	 */
	public static String loggedIn(Context context, String username) throws Exception {
		get().addAccount(username, "secret1", "139" + (10000000 + (username.hashCode() & 0xffffff)));
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("_username", username));
		form.add(new BasicNameValuePair("_password", "secret1"));
		form.add(new BasicNameValuePair("_remember_me", "true"));
		HttpPost post = new HttpPost(Constant.LOGIN_URL);
		post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		// Sent on the app's own client so that its cookie store receives the session; the body is
		// consumed so the connection is free for the next call.
		EntityUtils.consume(App.httpClient.execute(post).getEntity());
		// The same store object is shared with MyCookieStore and then saved, so both hold the
		// session that was just made.
		MyCookieStore.cookieStore = App.httpClient.getCookieStore();
		ZQDUtils.saveCookieStore(context, MyCookieStore.cookieStore);
		// Sent with the session just created; the reply is parsed with the app's Gson into
		// UserInfo.
		UserInfo user = App.gson.fromJson(EntityUtils.toString(App.httpClient.execute(
				new HttpPost(Constant.GET_USER_INFO)).getEntity()), UserInfo.class);
		LoginUtils.saveUserInfo(context, user);
		BookMarkModel all = new BookMarkModel();
		all.setBookmark("所有");
		// Creates 所有 on the server and keeps the id it returns, so the saved label matches a real
		// server label.
		all.setBookmarkid(new JSONObject(post(Constant.ADDBOOKMARK, "{\"content\":\"所有\"}")).getInt("id"));
		LableUtils.saveLable(context, Collections.singletonList(all));
		MyCookieStore.UserId = username;
		App.islogin = true;
		return username;
	}

	/** Runs the main looper until cond holds (10 s at most); the HTTP callbacks come from another thread. */
	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		// The condition is checked once before any sleep, so a condition that already holds
		// returns at once; otherwise it waits up to 200 rounds of 50 ms.
		boolean done = cond.getAsBoolean();
		for (int i = 0; i < 200 && !done; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			done = cond.getAsBoolean();
		}
		assertTrue("timed out", done);
	}

	/** A JSON request of the logged-in account from elsewhere (another device); returns the answer. */
	public static String post(String url, String json) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient(); // the app's own client may be busy on its thread
		// Sharing the cookie store makes this second client act as the same logged-in account.
		client.setCookieStore(App.httpClient.getCookieStore());
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(json, "UTF-8"));
		// Decoded as UTF-8 explicitly, so Chinese titles in the answer compare correctly in
		// asserts.
		return EntityUtils.toString(client.execute(post).getEntity(), "UTF-8");
	}

	/** Uploads an image as another device does; returns its id. */
	public static String upload(String content) throws Exception {
		HttpPost upload = new HttpPost(Constant.UPLOADIMG);
		MultipartEntity image = new MultipartEntity();
		image.addPart("imageFile", new ByteArrayBody(content.getBytes("UTF-8"), "image/png", "w.png"));
		upload.setEntity(image);
		// Sent with the app's client and its session; the reply is JSON, and its ID field is
		// returned.
		return new JSONObject(EntityUtils.toString(App.httpClient.execute(upload).getEntity())).getString("ID");
	}

	/** From now on the app's client gets this body for every request whose path ends with the given end. */
	public static void answer(String pathEnd, String body) {
		// Interceptors add up on the shared client and none is removed here; the match is on the
		// suffix of the request URI, query string included.
		App.httpClient.addResponseInterceptor((response, context) -> {
			if (((HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST)).getRequestLine().getUri().endsWith(pathEnd)) {
				// The real body is consumed first so the connection is released before the entity
				// is replaced.
				EntityUtils.consume(response.getEntity());
				response.setEntity(new StringEntity(body, "UTF-8"));
			}
		});
	}
}
