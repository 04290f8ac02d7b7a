/*
 * Covers the account screens end to end under Robolectric, against the server that the static
 * block starts. Each test drives the real activities by setting text and clicking, follows each
 * started Intent with next, and waits on toasts, private fields or finishing states with waitFor.
 * loggedOut runs before every test. Tests that need data on the server log in with
 * TestServer.loggedIn, create that data, then call loggedOut again before using the login screen.
 * Results are checked back through TestServer.post, and the register screens' private fields are
 * read by reflection.
 */
package com.galvibex.my_note;

import static com.galvibex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.galvibex.MyCookieStore;
import com.galvibex.TestServer;
import com.galvibex.db.DB_One;
import com.galvibex.server.NoteServer;
import com.galvibex.utils.Constant;
import com.galvibex.utils.LoginUtils;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 3-7: log in, log in through ShareSDK, register by phone, find back a password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	static {
		TestServer.get();
	}

	/**
	 * The application Robolectric created for this test, cast to App; the activities built here
	 * share it.
	 */
	private final App app = (App) RuntimeEnvironment.getApplication();

	@Before
	public void loggedOut() {
		// Static login state is cleared by hand before each test, and UserLogOut drops the saved
		// user so getUserInfo reports id -1.
		MyCookieStore.UserId = null;
		MyCookieStore.cookieStore = null;
		MyCookieStore.updateTime = "";
		App.islogin = false;
		LoginUtils.UserLogOut(app);
	}

	/** Job 3, with a note written before logging in: it is uploaded, not deleted. */
	@Test
	public void logInSyncsAndOpensMain() throws Exception {
		TestServer.get().addAccount("login3", "secret1", "13900000003");
		// Written through DB_One directly; the asserts below read the same table after the app's
		// login has synced it.
		SQLiteDatabase db = new DB_One(app).getWritableDatabase();
		ContentValues note = new ContentValues();
		note.put("title", "登录前写的");
		note.put("label", "所有");
		// synchronous 0 is the state before the login; the assert below expects 2 afterwards.
		note.put("synchronous", 0);
		note.put("finish_state", 1);
		db.insert("unfinish", null, note);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), logIn(login, "login3", "secret1"));
		assertEquals("login3", LoginUtils.getUserInfo(app).getUsername());
		Cursor c = db.rawQuery("select synchronous, finish_state from unfinish where title = ?", new String[] { "登录前写的" });
		assertTrue(c.moveToFirst());
		assertEquals(2, c.getInt(0));
		assertEquals("a done note comes back done", 1, c.getInt(1));
		c.close();
		// Counts occurrences of the title in the server's note list: split with limit -1 keeps
		// empty trailing pieces, so the count is pieces minus one; e.g. a single match gives 2
		// pieces and a count of 1.
		assertEquals("uploaded once", 1, TestServer.post(Constant.GETNOTES, "{\"bookmarkid\":\"0\"}").split("登录前写的", -1).length - 1);
	}

	/**
	 * Job 3 where an image of a note fails to download (here the file can't be written) and the label answer is
	 * malformed: the note is kept, Main opens.
	 */
	@Test
	public void logInKeepsANoteWhenItsImageOrTheLabelsFail() throws Exception {
		TestServer.loggedIn(app, "image3");
		// Made while logged in as image3, so both the image and the note below belong to that
		// account.
		String id = TestServer.upload("IMG");
		TestServer.post(Constant.ADD_NOTE, "{\"note\":\"图片下载不了\",\"imgidlist\":\"" + id + "\"}");
		loggedOut();
		// Creating <id>.png as a directory with a child x leaves the image download no file it can
		// write.
		new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/images/" + id + ".png/x").mkdirs();
		// Every reply whose path ends in mybookmark is replaced for the rest of this test's
		// client.
		TestServer.answer("mybookmark", "{\"success\":0}");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), logIn(login, "image3", "secret1"));
		Cursor c = new DB_One(app).getReadableDatabase().rawQuery("select images from unfinish where title = ?", new String[] { "图片下载不了" });
		assertTrue(c.moveToFirst());
		// The image list is emptied to [] while the note itself stays.
		assertEquals("[]", c.getString(0));
		c.close();
	}

	/** Job 3 on an account whose server has labels: the label bar takes them, with 所有 once. */
	@Test
	public void logInTakesTheServersLabels() throws Exception {
		TestServer.loggedIn(app, "labels3");
		// Labels are added on the server while logged in as labels3, using BASE_URL directly
		// instead of a Constant.
		TestServer.post(Constant.BASE_URL + "api/addbookmark", "{\"content\":\"旅行\"}");
		TestServer.post(Constant.BASE_URL + "api/addbookmark", "{\"content\":\"读书会\"}");
		loggedOut();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), logIn(login, "labels3", "secret1"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivityTest.bar lists the label bar's titles; 所有 appears only once, first, although
		// loggedIn also created it on the server.
		assertEquals(Arrays.asList("所有", "旅行", "读书会"), MainActivityTest.bar(main));
	}

	/** Job 3's mistakes: an empty field and a wrong password are reported, and nothing opens. */
	@Test
	public void emptyFieldAndWrongPasswordAreReported() throws Exception {
		TestServer.get().addAccount("wrong3", "secret1", "13900000013");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.activity_login_username_edit)).setText("wrong3");
		// With only the name filled in, the click stops at the password check, and the toast is
		// asserted without any waiting.
		login.findViewById(R.id.activity_login_login_button).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.activity_login_password_edit)).setText("secret2");
		login.findViewById(R.id.activity_login_login_button).performClick();
		// A wrong password is answered by the server, so the toast appears only after the request
		// thread posts back.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		// An id of -1 shows that no user info was saved.
		assertEquals(-1, LoginUtils.getUserInfo(app).getId());
	}

	/** Job 4: the QQ account the sign-in service gives is logged in through the server's sharesdk. */
	@Test
	public void shareSdkLogInOpensMain() throws Exception {
		// Gives the platform object an account to return; the reset at the end keeps later tests,
		// such as the cancelled one, without an account.
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setAccount("qq-uid-4", "qq4");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.activity_login_qq).performClick();
		assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
		assertEquals("qq4", LoginUtils.getUserInfo(app).getUsername());
		qq.setAccount(null, null);
	}

	/** Job 4, cancelled: the sign-in service gives no account; it is reported and the loading dialog goes. */
	@Test
	public void cancelledShareSdkLogInHidesTheLoadingDialog() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With no account set, the click ends in the cancel path; idleMainLooper runs the posted
		// callbacks before the asserts.
		login.findViewById(R.id.activity_login_qq).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.auth_cancel), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Job 5: number, code, nickname / email / password, userregister; then the new account logs in. */
	@Test
	public void registerByPhoneThenLogIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// steps holds the number, code and password screens, in that order.
		Activity[] steps = registerUpToPassword(login, "13900000005");
		Activity tel = steps[0], code = steps[1];
		Register_passwordActivity pwd = (Register_passwordActivity) steps[2];
		String[] input = { "reg5", "reg5@mail.test", "secret5", "secret5" };
		// The nickname field is listed again at the end so that focus leaves the confirm field and
		// triggers its check too; input has one entry fewer, so that last visit types nothing.
		int[] ids = { R.id.register_password_nickname_edit, R.id.register_password_address_edit,
				R.id.register_password_password_edit, R.id.register_password_confirm_edit, R.id.register_password_nickname_edit };
		for (int i = 0; i < ids.length; i++) {
			pwd.findViewById(ids[i]).requestFocus(); // 离开上一个输入框时检查它
			// After each field is left and checked, the nickname hint must still be INVISIBLE.
			assertEquals(View.INVISIBLE, pwd.findViewById(R.id.register_password_nickname_hint_text).getVisibility());
			if (i < input.length) {
				((EditText) pwd.findViewById(ids[i])).setText(input[i]);
			}
		}
		// ok_nickName and ok_email are set from server answers arriving on other threads, so both
		// are awaited before the commit.
		waitFor(() -> ReflectionHelpers.<Boolean>getField(pwd, "ok_nickName") && ReflectionHelpers.<Boolean>getField(pwd, "ok_email"));
		pwd.findViewById(R.id.register_password_commit_button).performClick();
		waitFor(pwd::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// A successful registration also finishes the earlier number and code screens.
		waitFor(() -> tel.isFinishing() && code.isFinishing());
		// The login screen built at the start is still used to log in with the new account.
		assertEquals(MainActivity.class.getName(), logIn(login, "reg5", "secret5"));
	}

	/** Job 5: a nickname or email spoilt after its check is refused; a nickname taken meanwhile is reported, not registered. */
	@Test
	public void registerRefusesWhatChangedAfterItsCheck() throws Exception {
		Activity[] steps = registerUpToPassword(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13900000009");
		Register_passwordActivity pwd = (Register_passwordActivity) steps[2];
		((EditText) pwd.findViewById(R.id.register_password_password_edit)).setText("secret9");
		((EditText) pwd.findViewById(R.id.register_password_confirm_edit)).setText("secret9");
		// Steps: 0 nickname reg9, 1 email, 2 nickname changed to reg9nickname and committed at
		// once, 3 nickname back to reg9, 4 email changed to reg9@mail and committed at once, 5
		// email restored.
		String[] typed = { "reg9", "reg9@mail.test", "reg9nickname", "reg9", "reg9@mail", "reg9@mail.test" };
		for (int i = 0; i < typed.length; i++) {
			// Steps 1, 4 and 5 go to the email field; all the others go to the nickname field.
			int id = i == 1 || i >= 4 ? R.id.register_password_address_edit : R.id.register_password_nickname_edit;
			pwd.findViewById(id).requestFocus();
			((EditText) pwd.findViewById(id)).setText(typed[i]);
			pwd.findViewById(R.id.register_password_password_edit).requestFocus(); // 离开输入框时检查它
			// At steps 2 and 4 the commit comes straight after the change, before its check has
			// answered; the final asserts show that neither value was registered.
			if (i == 2 || i == 4) {
				pwd.findViewById(R.id.register_password_commit_button).performClick(); // 刚改坏的，不该注册
			} else if (i > 0) {
				// Step 0 does not wait, because the email field has not been filled in yet.
				waitFor(() -> ReflectionHelpers.<Boolean>getField(pwd, "ok_nickName") && ReflectionHelpers.<Boolean>getField(pwd, "ok_email"));
			}
		}
		// reg9 is taken on the server after its check passed, so the final commit must fail.
		TestServer.get().addAccount("reg9", "other", "13900000019");
		pwd.findViewById(R.id.register_password_commit_button).performClick();
		waitFor(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pwd.isFinishing());
		// The server still reports neither of the two spoilt values as existing.
		assertEquals("0", TestServer.post(Constant.IS_NICKNAME_EXISTS, "{\"username\":\"reg9nickname\"}"));
		assertEquals("0", TestServer.post(Constant.IS_EMAIL_EXISTS, "{\"email\":\"reg9@mail\"}"));
	}

	/** Job 6: phone, code, checkcode, changepasswordbyid; then the new password logs in and the old one does not. */
	@Test
	public void findBackPassword() throws Exception {
		String phone = "13900000006";
		TestServer.get().addAccount("find6", "secret1", phone);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.activity_login_forget_password).performClick();
		Register_TelephoneActivity tel = next(login, Register_TelephoneActivity.class);
		((EditText) tel.findViewById(R.id.register_telephone_phone_edit)).setText(phone);
		tel.findViewById(R.id.register_telephone_next_button).performClick();
		Register_verificationActivity code = next(tel, Register_verificationActivity.class);
		code.findViewById(R.id.register_verification_validate_button).performClick();
		// Waits for the private user_id field to be set from the server's reply to the phone
		// number.
		waitFor(() -> ReflectionHelpers.<Integer>getField(code, "user_id") != 0);
		((EditText) code.findViewById(R.id.register_verification_username_edit)).setText(NoteServer.lastCode(phone));
		code.findViewById(R.id.register_verification_next_button).performClick();
		Change_passwordActivity change = next(code, Change_passwordActivity.class);
		((EditText) change.findViewById(R.id.change_password_password_edit)).setText("newpass6");
		((EditText) change.findViewById(R.id.change_password_confirm_edit)).setText("newpass6");
		change.findViewById(R.id.change_password_commit_button).performClick();
		// All three screens of the flow finish after the change.
		waitFor(() -> change.isFinishing() && tel.isFinishing() && code.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.activity_login_username_edit)).setText("find6");
		((EditText) login.findViewById(R.id.activity_login_password_edit)).setText("secret1");
		login.findViewById(R.id.activity_login_login_button).performClick();
		// The old password now fails before the new one is tried.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), logIn(login, "find6", "newpass6"));
	}

	/** Job 7: log out from the side menu, asked first as a note is not synced; then logging in again works. */
	@Test
	public void logOutAsksFirstThenLogsInAgain() throws Exception {
		TestServer.loggedIn(app, "out7");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ContentValues note = new ContentValues();
		note.put("title", "没同步的");
		note.put("synchronous", 0);
		new DB_One(app).getWritableDatabase().insert("unfinish", null, note);
		// menu_login_text is in main's side menu; with an unsynced note present, a PopupWindow
		// asks first.
		main.findViewById(R.id.menu_login_text).performClick();
		PopupWindow ask = shadowOf(app).getLatestPopupWindow();
		assertTrue(ask.isShowing());
		// edit_yes confirms the log out, which opens the login screen and finishes main.
		ask.getContentView().findViewById(R.id.edit_yes).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertEquals(-1, LoginUtils.getUserInfo(app).getId());
		assertEquals(MainActivity.class.getName(), logIn(login, "out7", "secret1"));
	}

	/** From the login screen's 注册: types the number and the code sent; returns the number, code and password screens. */
	private static Activity[] registerUpToPassword(LoginActivity login, String phone) throws Exception {
		login.findViewById(R.id.activity_login_register_button).performClick();
		Register_TelephoneActivity tel = next(login, Register_TelephoneActivity.class);
		((EditText) tel.findViewById(R.id.register_telephone_phone_edit)).setText(phone);
		tel.findViewById(R.id.register_telephone_next_button).performClick();
		Register_verificationActivity code = next(tel, Register_verificationActivity.class);
		code.findViewById(R.id.register_verification_validate_button).performClick();
		// verificationCode is set from the server's reply; registration waits on it, where the
		// find-back flow waits on user_id.
		waitFor(() -> ReflectionHelpers.getField(code, "verificationCode") != null);
		((EditText) code.findViewById(R.id.register_verification_username_edit)).setText(NoteServer.lastCode(phone));
		code.findViewById(R.id.register_verification_next_button).performClick();
		return new Activity[] { tel, code, next(code, Register_passwordActivity.class) };
	}

	/** Types the name and password, taps 登录 and returns the class of the screen it opens. */
	private static String logIn(LoginActivity login, String user, String password) throws Exception {
		((EditText) login.findViewById(R.id.activity_login_username_edit)).setText(user);
		((EditText) login.findViewById(R.id.activity_login_password_edit)).setText(password);
		login.findViewById(R.id.activity_login_login_button).performClick();
		// Returns only the class name of the started screen, without building it, so callers can
		// compare it with MainActivity.
		return started(login).getComponent().getClassName();
	}

	private static Intent started(Activity from) throws Exception {
		// A one-element array lets the lambda keep the Intent from the poll that succeeded;
		// getNextStartedActivity removes each Intent it returns, so a second call would not see
		// it.
		Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		return intent[0];
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = started(from);
		// Fails at once if a different screen opened.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

}
