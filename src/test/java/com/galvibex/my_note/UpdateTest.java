/*
 * Publishes a version on NoteServer, starts MainActivity, and follows the start-up update check
 * through its dialog to the installer intent. TestServer.waitFor is used because the HTTP answers
 * arrive on other threads. The first test stores an APK body through the image upload endpoint and
 * advertises it one version above the running app. The second advertises the same version and
 * checks that no dialog appears. withdraw clears the published version after each test, so a
 * MainActivity in any later test sees no update.
 */
package com.galvibex.my_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.galvibex.TestServer;
import com.galvibex.server.NoteServer;
import com.galvibex.utils.Constant;
import com.galvibex.utils.UpdateManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 26: the update check at start offers a newer build, downloads it and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private final App app = (App) RuntimeEnvironment.getApplication();

	@After
	public void withdraw() {
		NoteServer.setNewVersion(0, null, null);
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// 安装包放在服务器上（用图片上传存一份，再从 /uploads/ 取）
		TestServer.loggedIn(app, "update26");
		// A hand-built multipart POST on App.httpClient, sending the bytes in the field imageFile
		// with the APK MIME type.
		HttpPost upload = new HttpPost(Constant.UPLOADIMG);
		MultipartEntity apk = new MultipartEntity();
		apk.addPart("imageFile", new ByteArrayBody("APK-2".getBytes("UTF-8"),
				"application/vnd.android.package-archive", "new.apk"));
		upload.setEntity(apk);
		// The answer is JSON whose ID field names the stored file, which is then served under
		// /uploads/.
		String id = new JSONObject(EntityUtils.toString(App.httpClient.execute(upload).getEntity())).getString("ID");
		// appVersion() + 1 makes the published build strictly newer than the installed one.
		NoteServer.setNewVersion(appVersion() + 1, Constant.SERVER_ROOT + "/uploads/" + id, "有新版本");

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The check answers off the main thread, so the test polls until a dialog has been shown.
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到更新,是否更新？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download also runs in the background; the test waits for a started activity without
		// consuming it.
		TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertNotNull("nothing handed to the installer", install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's data is a file URI, and that file must hold the 5 bytes of APK-2.
		assertEquals("APK-2".length(), new File(install.getData().getPath()).length());
	}

	/** An app whose version is not below the published build's is offered nothing. */
	@Test
	public void sameVersionIsOfferedNothing() throws Exception {
		NoteServer.setNewVersion(appVersion(), Constant.SERVER_ROOT + "/uploads/1", "有新版本");
		Robolectric.buildActivity(MainActivity.class).setup();
		// 请求按发出的顺序一个个地跑：这个请求回来时，检查更新的回答已经到了
		final boolean[] answered = new boolean[1];
		App.httpUtils.send(HttpMethod.POST, Constant.CHECK_VERSION, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				answered[0] = true;
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				answered[0] = true;
			}
		});
		// Null means the earlier check offered no update.
		TestServer.waitFor(() -> answered[0]);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private int appVersion() {
		// versionCode of the app under test, as reported by UpdateManager.getVersionInfo.
		return UpdateManager.getVersionInfo(app).versionCode;
	}
}
