/*
 * Runs the sign-in screen, by username and password or by third-party authorization through
 * ShareSDK, and then loads the signed-in user's labels and notes into the local database before
 * opening MainActivity. onCreate wipes any stored login data and cookies and requests a CSRF
 * token, which sendLogin later posts with the credentials. Success is read from the REMEMBERME
 * cookie, after which getUserInfo saves the user and either uploads the local labels or inserts
 * default ones. The bookmark sync then rewrites the label table, may hand pending notes to
 * UpAndDown, and ends in getnotes. getnotes writes each note into the "unfinish" table, downloads
 * its images, and counts finished notes in num until every note is done. Progress is shared
 * through instance counters and the static fields of MyCookieStore.
 */
package com.galvibex.my_note;

import com.galvibex.utils.Constant;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galvibex.BaseActivity;
import com.galvibex.BookMarkModel;
import com.galvibex.MyCookieStore;
import com.galvibex.UpAndDown;
import com.galvibex.bean.UserInfo;
import com.galvibex.db.DB_One;
import com.galvibex.utils.DBUtils;
import com.galvibex.utils.LableUtils;
import com.galvibex.utils.LoginUtils;
import com.galvibex.utils.SDCardUtils;
import com.galvibex.utils.ZQDUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShareSDK results arrive through the PlatformActionListener methods, which only post messages to
 * handler, so that toasts and the follow-up login request run in handleMessage on the thread that
 * created the activity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		// 实现第三方授权的回调方法
		PlatformActionListener {
	/** 授权取消 */
	private static final int MSG_AUTH_CANCEL = 2;
	/** 授权失败 */
	private static final int MSG_AUTH_ERROR = 3;
	/** 授权成功 */
	private static final int MSG_AUTH_COMPLETE = 4;

	/**
	 * Built in onCreate around handler; a message from it with arg1 8888 makes handleMessage start
	 * getnotes("0").
	 */
	private UpAndDown upAndDown;
	private DB_One dbhelper;
	private DBUtils dbUtils;

	private TextView head_left;
	private TextView back, middle, register,forgetPass;
	private EditText edit_username, edit_password;
	private Button loginButton, registerButton;
	/**
	 * Empty until gettoken's response arrives; a login sent before then posts an empty
	 * _csrf_token.
	 */
	private String token = "";
	private HttpUtils httpUtils;
	private String userName;
	private Gson gson;
	/**
	 * Reset on every login response and set only when a REMEMBERME cookie is found in the shared
	 * client's cookie store.
	 */
	private boolean login_success = false;
	private LinearLayout titleLayout;

	/**
	 * Cleared and refilled by each bookmark fetch, then handed to LableUtils.saveLable so label
	 * names can later be resolved from server bookmark ids.
	 */
	private List<BookMarkModel> bookMarkModels = new ArrayList<BookMarkModel>();

	// 第三方登录
	private TextView thirdqq, thirdweixin, thirdweibo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		dbhelper = new DB_One(this);
		dbUtils = new DBUtils(this);
		httpUtils = App.httpUtils;
		gson = new Gson();
		// The handler field is initialised when the activity is constructed, so it already exists
		// when UpAndDown receives it here.
		upAndDown = new UpAndDown(this, handler);
		// Same pattern that tenMinutesEarlierInSeconds parses, so the sync times written to
		// MyCookieStore.updateTime can be read back on the next sync.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		initView();
		App.setTitleBg(titleLayout);
		// Stored login data and the in-memory cookie store are cleared so that this screen always
		// starts a fresh session.
		ZQDUtils.deleteLoginData(getApplicationContext());
		MyCookieStore.cookieStore = null;
		// The token request starts as soon as the screen opens, before the user can tap login.
		gettoken();
	}

	private void initView() {
		titleLayout = (LinearLayout) findViewById(R.id.head_linear);
		back = (TextView) findViewById(R.id.head_left);
		// Hidden, but its listener is still set; the head_left case in onClick would close the
		// screen.
		back.setVisibility(View.INVISIBLE);
		back.setOnClickListener(this);
		middle = (TextView) findViewById(R.id.head_middle);
		middle.setVisibility(View.VISIBLE);
		middle.setText("登录");
		register = (TextView) findViewById(R.id.head_right);
		register.setVisibility(View.INVISIBLE);
		register.setText("注册");
		register.setOnClickListener(this);

		forgetPass = (TextView) findViewById(R.id.activity_login_forget_password);
		forgetPass.setOnClickListener(this);
		edit_username = (EditText) findViewById(R.id.activity_login_username_edit);
		edit_password = (EditText) findViewById(R.id.activity_login_password_edit);
		loginButton = (Button) findViewById(R.id.activity_login_login_button);
		loginButton.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.activity_login_register_button);
		registerButton.setOnClickListener(this);
		// 第三方登录
		thirdqq = (TextView) findViewById(R.id.activity_login_qq);
		thirdqq.setOnClickListener(this);
		thirdweibo = (TextView) findViewById(R.id.activity_login_weibo);
		thirdweibo.setOnClickListener(this);
		thirdweixin = (TextView) findViewById(R.id.activity_login_winxi);
		thirdweixin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.activity_login_register_button:
			Intent intent = new Intent(LoginActivity.this,
					Register_TelephoneActivity.class);
			intent.putExtra("passType", Constant.PASS_REGISTER);// 注册
			startActivity(intent);

			break;
		case R.id.activity_login_forget_password:
			Intent intent1 = new Intent(LoginActivity.this,
					Register_TelephoneActivity.class);
			intent1.putExtra("passType", Constant.PASS_FINDBACK);// 主动申请找回密码
			startActivity(intent1);

			break;
		// Both fields are trimmed before the empty checks and before sending, so input made only
		// of spaces is rejected with a toast.
		case R.id.activity_login_login_button:
			if (edit_username.getText().toString().trim() == null
					|| edit_username.getText().toString().trim().equals("")) {
				Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (edit_password.getText().toString().trim() == null
					|| edit_password.getText().toString().trim().equals("")) {
				Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The failure paths later call showDialog again; the success path leaves it to the
			// code that finishes the activity.
			showDialog();
			sendLogin(edit_username.getText().toString().trim(), edit_password
					.getText().toString().trim());
			break;

		// 第三方登录
		case R.id.activity_login_qq:
			// ShareSDK is initialised on every third-party tap, just before the platform is
			// fetched.
			initSDK(LoginActivity.this);
			Platform qzone = ShareSDK.getPlatform(QQ.NAME);
			authorize(qzone);
			break;
		case R.id.activity_login_weibo:
			initSDK(LoginActivity.this);
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(weibo);
			break;
		case R.id.activity_login_winxi:
			initSDK(LoginActivity.this);
			Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
			authorize(weixin);
			break;
		default:
			break;
		}
	}

	/**
	 * 授权操作
	 */
	private void authorize(Platform plat) {
		// A platform that still holds a valid account has it removed before the user request, so
		// each tap goes through authorization again.
		if (plat.isValid()) {
			plat.removeAccount();
		}

		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		// The result comes back through onComplete, onError or onCancel with action 8, which is
		// the only action those callbacks forward.
		plat.showUser(null);
		showDialog();
	}

	/*************************************************************************************gettoken*/
	// 获取token令牌
	private void gettoken() {
		// The raw response body becomes the token. A failure is ignored, and token stays at its
		// previous value.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constant.GET_TOKEN,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						token = arg0.result;
					}
				});
	}

	/*************************************************************************************sendLogin*/
	private void sendLogin(String username, String password) {
		// Sent as form fields; _remember_me asks for the REMEMBERME cookie that onSuccess checks
		// to detect a successful login.
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("_username", username);
		rp.addBodyParameter("_password", password);
		rp.addBodyParameter("_remember_me", "true");
		rp.addBodyParameter("_csrf_token", token);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constant.LOGIN_URL, rp, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(LoginActivity.this, "网络异常，登录失败",
						Toast.LENGTH_SHORT).show();
				showDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (arg0 == null || arg0.result == null) {
					return;
				}
				// The shared HttpUtils client keeps the session cookies. They are exposed through
				// MyCookieStore and persisted with ZQDUtils before the cookies are examined.
				DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpUtils
						.getHttpClient();
				MyCookieStore.cookieStore = defaultHttpClient.getCookieStore();
				ZQDUtils.saveCookieStore(getApplicationContext(),
						defaultHttpClient.getCookieStore());
				CookieStore cookieStore = defaultHttpClient.getCookieStore();
				List<Cookie> cookies = cookieStore.getCookies();
				String wrongPass = "";
				login_success = false;
				// REMEMBERME means success and stops the scan. A "mes" cookie carries the error
				// code. For example, cookies [mes="wrong+pass"] leave login_success false and show
				// 密码错误. A mes value other than the two checked shows no toast.
				for (Cookie c : cookies) {
					if (c.getName().equals("REMEMBERME")) {
						login_success = true;
						break;
					}
					if (c.getName().equals("mes")) {
						wrongPass = c.getValue();
					}
				}
				if (login_success) {
					getUserInfo();
				} else {
					showDialog();
					if (wrongPass.equals("wrong+username")) {
						Toast.makeText(LoginActivity.this, "用户名错误", Toast.LENGTH_SHORT).show();
					} else if (wrongPass.equals("wrong+pass")) {
						Toast.makeText(LoginActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/*************************************************************************************保存离线笔记*/
	private int num = 0;
	private int labSize = 0;
	private int lableNum = 0;

	/**
	 * Returns every non-empty label name in the local "label" table, ordered by name. It is used
	 * to decide which labels getUserInfo uploads.
	 */
	public List<String> detectionLabel() {
		List<String> list = new ArrayList<String>();
		Cursor cursor = dbUtils.query("label", null, null, null, "name");
		// On a fresh cursor this leaves the position before the first row, so the moveToNext loop
		// visits every row.
		cursor.moveToPrevious();
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			if (name != null && !name.equals("")) {
				list.add(name);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * Posts {"content": bookname} as a UTF-8 JSON body. Success and failure both count toward
	 * lableNum, so the sync still starts when some uploads fail.
	 */
	public void addbookmark(String bookname) {
		RequestParams rp = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", bookname);
		Gson gson = new Gson();
		try {
			StringEntity entity = new StringEntity(gson.toJson(map), "UTF-8");
			rp.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constant.ADDBOOKMARK, rp,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						lableNum++;
						// Only the answer that brings lableNum up to labSize starts the sync. For
						// example, with 3 labels the third reply, in whatever order, calls
						// getmybookmarkThenNotes once.
						if (lableNum == labSize) {
							getmybookmarkThenNotes();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						lableNum++;
						if (lableNum == labSize) {
							getmybookmarkThenNotes();
						}
					}
				});
	}

	// 首次登录保存标签
	public void saveDefaultLabelsAndSync() {
		// Inserts three labels: 所有 with state 1 at position 1, then 工作 and 家庭 at positions 2 and
		// 3. It then starts getmybookmark and getnotes together, without either waiting for the
		// other.
		ContentValues value = new ContentValues();
		value.put("name", "所有");
		value.put("state", 1);
		value.put("is_lock", 0);
		value.put("position", 1);
		ContentValues value1 = new ContentValues();
		value1.put("name", "工作");
		value1.put("state", 0);
		value1.put("is_lock", 0);
		value1.put("position", 2);
		ContentValues value2 = new ContentValues();
		value2.put("name", "家庭");
		value2.put("state", 0);
		value2.put("is_lock", 0);
		value2.put("position", 3);
		dbUtils.insert("label", null, value);
		dbUtils.insert("label", null, value1);
		dbUtils.insert("label", null, value2);
		getmybookmark();
		getnotes("0");
	}

	/**
	 * On success with a non-empty list, it replaces the label table with the server's bookmarks.
	 * It then either hands off to UpAndDown or fetches notes directly. Both a network failure and
	 * a JSON error fall through to getnotes("0"), so the login flow always moves on.
	 */
	public void getmybookmarkThenNotes() {
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constant.MYBOOKMARK,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						getnotes("0");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						bookMarkModels.clear();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							int success = jsonObject.getInt("success");
							JSONArray mybookmark = jsonObject
									.getJSONArray("mybookmark");
							int length = mybookmark.length();
							if (success == 1 && mybookmark != null
									&& length > 0) {
								// The local label table is wiped only when the server returned at
								// least one bookmark. An empty list keeps the existing labels.
								dbUtils.deleteAll("label");
								ContentValues value = new ContentValues();
								value.put("name", "所有");
								value.put("state", 1);
								value.put("is_lock", 0);
								value.put("position", 1);
								// 所有 is always re-inserted first at position 1. The server's own
								// 所有 entry is skipped below, so it is not inserted twice, but it
								// stays in bookMarkModels.
								dbUtils.insert("label", null, value);
								for (int i = 0; i < length; i++) {
									JSONObject object = mybookmark
											.getJSONObject(i);
									BookMarkModel bookMarkModel = new BookMarkModel();
									bookMarkModel.setBookmarkid(object
											.getInt("id"));
									bookMarkModel.setBookmark(object
											.getString("bookmark"));
									bookMarkModels.add(bookMarkModel);
									if (object.getString("bookmark").equals(
											"所有")) {
										continue;
									}
									ContentValues values = new ContentValues();
									values.put("name",
											object.getString("bookmark"));
									values.put("state", 0);
									// Positions run downwards in server order. For length 3 they
									// are i=0 → 4, i=1 → 3, i=2 → 2, so the first bookmark gets
									// the highest position and none collides with 所有 at 1.
									values.put("position", length + 1 - i);
									values.put("is_lock", 0);
									dbUtils.insert("label", null, values);
								}
								LableUtils.saveLable(LoginActivity.this,
										bookMarkModels);
								dbUtils.closeDb();
							}
							// 检测是否有离线笔记
							if (!upAndDown.isUnfinish()) {
								upAndDown.updata();
							} else {
								getnotes("0");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed reply is routed through the failure path, which still
							// continues with getnotes("0").
							onFailure(null, null);
						}
					}
				});
	}

	private Calendar calendar;
	private SimpleDateFormat simpleDateFormat;

	/******************************************************************************************/
	private void getmybookmark() {
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constant.MYBOOKMARK,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						bookMarkModels.clear();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							int success = jsonObject.getInt("success");
							JSONArray mybookmark = jsonObject
									.getJSONArray("mybookmark");
							int length = mybookmark.length();
							if (success == 1 && mybookmark != null
									&& length > 0) {
								dbUtils.deleteAll("label");
								ContentValues value = new ContentValues();
								value.put("name", "所有");
								value.put("state", 1);
								value.put("is_lock", 0);
								value.put("position", 1);
								dbUtils.insert("label", null, value);
								for (int i = 0; i < length; i++) {
									JSONObject object = mybookmark
											.getJSONObject(i);
									BookMarkModel bookMarkModel = new BookMarkModel();
									bookMarkModel.setBookmarkid(object
											.getInt("id"));
									bookMarkModel.setBookmark(object
											.getString("bookmark"));
									bookMarkModels.add(bookMarkModel);
									if (!object.getString("bookmark").equals(
											"所有")) {
										ContentValues values = new ContentValues();
										values.put("name",
												object.getString("bookmark"));
										values.put("state", 0);
										values.put("position", length + 1 - i);
										values.put("is_lock", 0);
										dbUtils.insert("label", null, values);
									}
								}
								LableUtils.saveLable(LoginActivity.this,
										bookMarkModels);
								dbUtils.closeDb();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Requests the notes of bookmarkid as JSON {bookmarkid, updated_date}. When no previous sync
	 * time is set, updated_date is "0". Otherwise it is the seconds timestamp from ten minutes
	 * before MyCookieStore.updateTime.
	 */
	private void getnotes(String bookmarkid) {
		RequestParams rp = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("bookmarkid", bookmarkid);
		if (MyCookieStore.updateTime != null
				&& !MyCookieStore.updateTime.equals("")) {
			map.put("updated_date", tenMinutesEarlierInSeconds(MyCookieStore.updateTime));
		} else {
			map.put("updated_date", "0");
		}
		Gson gson = new Gson();
		try {
			StringEntity entity = new StringEntity(gson.toJson(map), "UTF-8");
			rp.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constant.GETNOTES, rp,
				new RequestCallBack<String>() {

					// A failed request still opens MainActivity, so a network error never leaves
					// the user on the login screen.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showDialog();
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0.result.toString() == null
								|| arg0.result.toString().equals("[]")) {
							// An empty array records the current time as the last sync time and
							// opens MainActivity.
							calendar = Calendar.getInstance(Locale.CHINA);
							String createTime = simpleDateFormat
									.format(new Date());
							MyCookieStore.updateTime = createTime;
							Intent intent = new Intent(LoginActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						}
						try {
							JSONArray array = new JSONArray(arg0.result);
							final int length = array.length();
							// The same zero-note case seen after parsing; here it only records the
							// sync time.
							if (length == 0) {
								calendar = Calendar.getInstance(Locale.CHINA);
								MyCookieStore.updateTime = simpleDateFormat
										.format(new Date());
							} else if (array != null && length > 0) {
								for (int i = 0; i < length; i++) {
									JSONObject object = array.getJSONObject(i);
									final ContentValues values = new ContentValues();
									final String noteid = object.getString("id");
									// 删除状态
									if (object.getInt("status") == 0) {
										num++;
										int _id = get_id(noteid);
										dbUtils.delete("unfinish", "_id = ?",
												new String[] { _id + "" });
										if (num == length) {
											calendar = Calendar
													.getInstance(Locale.CHINA);
											MyCookieStore.updateTime = simpleDateFormat
													.format(new Date());
											showDialog();
											Intent intent = new Intent(
													LoginActivity.this,
													MainActivity.class);
											startActivity(intent);
											finish();
										}
									} else {
										values.put("title",
												object.getString("note"));
										values.put("add_time",
												object.getString("add_time"));
										String times = object
												.getString("top_time");
										// The part of top_time before the space goes to time and
										// the part after it to time_hour.
										String[] these_time = times.split(" ");
										values.put("time",
												these_time[0]);
										values.put("time_hour",
												these_time[1]);
										values.put("clock_state",
												object.getString("alarm_status"));
										values.put("star_state",
												object.getString("qz"));
										values.put("light_state",
												object.getString("hj"));
										// The server bookmarkid is turned into a local label name
										// through the list saved by LableUtils.saveLable.
										String label = LableUtils.getLables(
												LoginActivity.this,
												object.getString("bookmarkid"));
										values.put("label", label);
										values.put("m_order",
												object.getString("top"));
										values.put("records",
												object.getString("audiolist"));
										values.put(
												"clock_repeat",
												object.getString("alarm_category"));
										values.put("clock_voice",
												object.getString("alarm_voice"));
										values.put("finish_state", object.getString("mark"));
										values.put("is_lock", 0);
										values.put("clock_warn",
												object.getString("remind_time"));
										// The clock date is chosen in priority order. If
										// remind_time is usable, start_time is tried, then
										// end_time, then remind_time itself. Failing that, if
										// group_time is usable, start_time then end_time are
										// tried. After that come plain start_time, then end_time.
										// Values of "", "(null)" and "1970-01-01" (the last not
										// checked for start and end times) count as unset.
										if (object.getString("remind_time") != null
												&& !object.getString(
														"remind_time").equals("")
												&& !object.getString(
														"remind_time").equals(
														"(null)")
												&& !object.getString(
														"remind_time").equals(
														"1970-01-01")) {
											values.put(
													"time_group",
													object.getString("group_time"));
											if (object.getString("start_time") != null
													&& !object.getString(
															"start_time")
															.equals("")
													&& !object.getString(
															"start_time")
															.equals("(null)")) {
												// From a "yyyy-MM-dd HH:mm:ss" string, clock_time
												// takes "yyyy-MM-dd", clock_month the second dash
												// field "MM", and clock_day the third "dd".
												values.put(
														"clock_time",
														object.getString(
																"start_time")
																.split(" ")[0]);
												values.put(
														"clock_month",
														object.getString(
																"start_time")
																.split(" ")[0]
																.split("-")[1]);
												values.put(
														"clock_day",
														object.getString(
																"start_time")
																.split(" ")[0]
																.split("-")[2]);
											} else if (object
													.getString("end_time") != null
													&& !object.getString(
															"end_time").equals(
															"")
													&& !object.getString(
															"end_time").equals(
															"(null)")) {
												values.put(
														"clock_time",
														object.getString(
																"end_time")
																.split(" ")[0]);
												values.put(
														"clock_month",
														object.getString(
																"end_time")
																.split(" ")[0]
																.split("-")[1]);
												values.put(
														"clock_day",
														object.getString(
																"end_time")
																.split(" ")[0]
																.split("-")[2]);
											} else {
												// remind_time may hold several comma-separated
												// entries. Only the date part of the first is used,
												// and clock_month and clock_day stay unset in this
												// branch.
												String clock_time = object
														.getString(
																"remind_time")
														.split(",")[0]
														.split(" ")[0];
												values.put("clock_time",
														clock_time);
											}
										} else if (object.getString("group_time") != null
												&& !object
														.getString("group_time")
														.equals("")
												&& !object.getString(
														"group_time").equals(
														"1970-01-01")) {
											values.put(
													"time_group",
													object.getString("group_time"));
											if (object.getString("start_time") != null
													&& !object.getString(
															"start_time")
															.equals("")
													&& !object.getString(
															"start_time")
															.equals("(null)")) {
												values.put(
														"clock_time",
														object.getString(
																"start_time")
																.split(" ")[0]);
												values.put(
														"clock_month",
														object.getString(
																"start_time")
																.split(" ")[0]
																.split("-")[1]);
												values.put(
														"clock_day",
														object.getString(
																"start_time")
																.split(" ")[0]
																.split("-")[2]);
											} else if (object
													.getString("end_time") != null
													&& !object.getString(
															"end_time").equals(
															"")
													&& !object.getString(
															"end_time").equals(
															"(null)")) {
												values.put(
														"clock_time",
														object.getString(
																"end_time")
																.split(" ")[0]);
												values.put(
														"clock_month",
														object.getString(
																"end_time")
																.split(" ")[0]
																.split("-")[1]);
												values.put(
														"clock_day",
														object.getString(
																"end_time")
																.split(" ")[0]
																.split("-")[2]);
											}
										} else if (object.getString(
												"start_time") != null
												&& !object
														.getString("start_time")
														.equals("")
												&& !object.getString(
														"start_time").equals(
														"(null)")) {
											values.put(
													"clock_time",
													object.getString(
															"start_time")
															.split(" ")[0]);
											values.put(
													"clock_month",
													object.getString(
															"start_time")
															.split(" ")[0]
															.split("-")[1]);
											values.put(
													"clock_day",
													object.getString(
															"start_time")
															.split(" ")[0]
															.split("-")[2]);
										} else if (object
												.getString("end_time") != null
												&& !object.getString("end_time")
														.equals("")
												&& !object.getString("end_time")
														.equals("(null)")) {
											values.put(
													"clock_time",
													object.getString(
															"end_time").split(
															" ")[0]);
											values.put(
													"clock_month",
													object.getString(
															"end_time").split(
															" ")[0].split("-")[1]);
											values.put(
													"clock_day",
													object.getString(
															"end_time").split(
															" ")[0].split("-")[2]);
										}

										values.put("clock_start",
												object.getString("start_time"));
										values.put("clock_finish",
												object.getString("end_time"));
										// noteid ties the row to the server id that get_id uses
										// for the insert-or-update choice and for later deletions.
										values.put("noteid", noteid);
										values.put("synchronous", 2);
										values.put("second",
												object.getString("isshow"));

										// imglist holds a JSON array as a string. The row for this
										// note is written only after every image download has
										// either succeeded or failed.
										JSONArray jsonArray = new JSONArray(
												object.getString("imglist"));
										final List<String> images = new ArrayList<String>();
										// A one-element array is used so the anonymous download
										// callbacks can change the failure count; captured locals
										// must be final.
										final int[] failed = { 0 }; // 下载失败的图片数
										final int length2 = jsonArray.length();
										if (jsonArray != null && length2 > 0) {
											for (int j = 0; j < length2; j++) {
												JSONObject object2 = jsonArray
														.getJSONObject(j);
												String id = object2
														.getString("id");
												String original_image = object2
														.getString("original_image");
												String imageDirPath = Environment
														.getExternalStorageDirectory()
														.getAbsolutePath()
														+ File.separator
														+ getResources()
																.getString(
																		R.string.app_name)
														+ File.separator
														+ "images/";
												// 新建文件夹
												SDCardUtils
														.createDir(imageDirPath);
												// Each image goes to <external
												// storage>/<app_name>/images/<id>.png. getName keeps
												// only the last path component of id + ".png".
												imageDirPath += new File(id + ".png").getName();
												// The server sends a path relative to SERVER_ROOT.
												original_image = Constant.SERVER_ROOT
														+ original_image;
												// Any existing file at the target is removed first,
												// so the download always writes a fresh copy.
												delectFile(imageDirPath);
												HttpUtils utils = new HttpUtils();
												utils.download(original_image,
														imageDirPath, true,
														false,
														new RequestCallBack<File>() {
															@Override
															public void onLoading(
																	long total,
																	long current,
																	boolean isUploading) {
															}

															@Override
															public void onSuccess(
																	ResponseInfo<File> arg0) {
																images.add(
																		arg0.result
																				.getPath());
																// The last callback for the note writes it. For
																// example, with 3 images of which 2 succeed and 1
																// fails, the third callback stores a JSON list of
																// the 2 local paths.
																if (images
																		.size() + failed[0] == length2) {
																	Gson gson = new Gson();
																	values.put(
																			"images",
																			gson.toJson(images));
																	int _id = get_id(noteid);
																	// Insert when no local row has this noteid,
																	// otherwise update that row, so re-syncing never
																	// duplicates a note.
																	if (_id == -1) {
																		dbUtils.insertId(
																				"unfinish",
																				null,
																				values);
																	} else {
																		dbUtils.update(
																				"unfinish",
																				values,
																				"_id = ?",
																				new String[] { _id
																						+ "" });
																	}
																	num++;
																	// Notes finish in whatever order their downloads
																	// complete. Whichever note brings num to the array
																	// length records the sync time and opens
																	// MainActivity.
																	if (num == length) {
																		calendar = Calendar
																				.getInstance(Locale.CHINA);
																		String createTime = simpleDateFormat
																				.format(new Date());
																		MyCookieStore.updateTime = createTime;
																		showDialog();
																		Intent intent = new Intent(
																				LoginActivity.this,
																				MainActivity.class);
																		startActivity(intent);
																		finish();
																	}
																}
															}

															@Override
															public void onFailure(
																	HttpException arg0,
																	String arg1) {
																// The failure count is incremented before the
																// comparison, so a failed download counts toward
																// completion the same way as a success.
																if (images.size() + ++failed[0] == length2) {
																	Gson gson = new Gson();
																	values.put(
																			"images",
																			gson.toJson(images));
																	int _id = get_id(noteid);
																	if (_id == -1) {
																		dbUtils.insertId(
																				"unfinish",
																				null,
																				values);
																	} else {
																		dbUtils.update(
																				"unfinish",
																				values,
																				"_id = ?",
																				new String[] { _id
																						+ "" });
																	}
																	num++;
																	if (num == length) {
																		calendar = Calendar
																				.getInstance(Locale.CHINA);
																		String createTime = simpleDateFormat
																				.format(new Date());
																		MyCookieStore.updateTime = createTime;
																		showDialog();
																		Intent intent = new Intent(
																				LoginActivity.this,
																				MainActivity.class);
																		startActivity(intent);
																		finish();
																	}
																}
															}
														});
											}
										} else {
											Gson gson = new Gson();
											values.put("images",
													gson.toJson(images));
											int _id = get_id(noteid);
											if (_id == -1) {
												dbUtils.insertId("unfinish",
														null, values);
											} else {
												dbUtils.update("unfinish",
														values, "_id = ?",
														new String[] { _id
																+ "" });
											}
											num++;
											if (num == length) {
												calendar = Calendar
														.getInstance(Locale.CHINA);
												MyCookieStore.updateTime = simpleDateFormat
														.format(new Date());
												showDialog();
												Intent intent = new Intent(
														LoginActivity.this,
														MainActivity.class);
												startActivity(intent);
												finish();
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(null, null);
						}
					}
				});
	}

	/**
	 * Returns the local _id of the first "unfinish" row whose noteid matches, or -1 when there is
	 * none.
	 */
	private int get_id(String noteid) {
		Cursor query = dbUtils.query("unfinish", null, "noteid = ?",
				new String[] { noteid + "" }, null);
		int id = -1;
		if (query.moveToFirst()) {
			id = query.getInt(query.getColumnIndex("_id"));
		}
		query.close();
		return id;
	}

	/*************************************************************************************delectFile*/
	// 获取路径，删除指定的文件

	private void delectFile(String stringPath) {
		File f = new File(stringPath);
		if (f.exists()) {
			f.delete();
		}
	}

	/*************************************************************************************一些公用方法*/
	// 获取用户信息
	private void getUserInfo() {
		// The response is mapped onto UserInfo by Gson and saved through LoginUtils before the
		// label and note sync starts. A network failure ends the flow here.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constant.GET_USER_INFO, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (arg0 == null || arg0.result == null) {
					return;
				}
				try {
					DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpUtils
							.getHttpClient();
					// The cookies are refreshed from the shared client before the user data is
					// parsed.
					MyCookieStore.cookieStore = defaultHttpClient
							.getCookieStore();
					JSONObject jsonObject = new JSONObject(arg0.result);
					Gson gson = new Gson();
					Type type = new TypeToken<UserInfo>() {
					}.getType();
					UserInfo userInfo = gson.fromJson(jsonObject.toString(),
							type);
					LoginUtils.saveUserInfo(LoginActivity.this, userInfo);
					userName = userInfo.getUsername();
					// When a different user than the last one on this device signs in, the last
					// sync time and all local notes are dropped, so the next getnotes sends
					// updated_date "0" and loads everything.
					if (MyCookieStore.UserId != null && !userName.equals(MyCookieStore.UserId)) {
						MyCookieStore.updateTime = "";
						dbUtils.deleteAll("unfinish");
					}
					MyCookieStore.UserId = userName;
					// When App.islogin is false, every local label is uploaded first and the
					// bookmark sync waits for the last upload. When it is true, the three default
					// labels are inserted instead.
					if (!App.islogin) {
						lableNum = 0;
						List<String> detectionLabel = detectionLabel();
						labSize = detectionLabel.size();
						for (int i = 0; i < detectionLabel.size(); i++) {
							addbookmark(detectionLabel.get(i));
						}
						// With no local labels, no addbookmark callback would ever reach labSize,
						// so the sync is started directly.
						if (labSize == 0) { // 否则最后一个标签上传返回时再获取
							getmybookmarkThenNotes();
						}
					} else {
						saveDefaultLabelsAndSync();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 until the first press.
	 */
	private long firstTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second back press within 2000 ms of the toast sends the user to the home screen
			// and kills the process. For example, presses at 0 ms and 1500 ms exit, while presses
			// at 0 ms and 2500 ms only show the toast again. The key is always consumed.
			if (System.currentTimeMillis() - firstTime > 2000) {
				Toast.makeText(getApplicationContext(),
						 "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				firstTime = System.currentTimeMillis();

			} else {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 回调方法，8 为获取用户信息的动作
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Only a cancelled user request, action 8, is forwarded. Other actions are ignored.
		if (arg1 == 8) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		if (action == 8) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// Only the platform name is read in handleMessage; the user id and name are read again
			// from that platform's stored data.
			msg.obj = new Object[] { plat.getName(), res };
			handler.sendMessage(msg);
		}
	}

	/**
	 * 根据上下文初始化SDK
	 * 
	 * @param context
	 */
	private void initSDK(Context context) {
		// Runs before every ShareSDK.getPlatform call in onClick.
		ShareSDK.initSDK(context);
	}

	// 处理回调事件
	private Handler handler = new Handler() {

		// Handles two kinds of message: the UpAndDown completion flag in arg1, and the
		// authorization results in what. The arg1 check runs before and separately from the
		// switch, so a message can trigger getnotes whatever its what value is.
		public void handleMessage(Message msg) {
			if (msg.arg1 == 8888) { // 离线笔记上传完，获取笔记
				getnotes("0");
			}
			switch (msg.what) {
			case MSG_AUTH_CANCEL: {
				// 取消授权
				Toast.makeText(LoginActivity.this, R.string.auth_cancel,
						Toast.LENGTH_SHORT).show();
				showDialog();
			}
				break;
			case MSG_AUTH_ERROR: {
				// 授权失败
				Toast.makeText(LoginActivity.this, R.string.auth_error,
						Toast.LENGTH_SHORT).show();
				showDialog();
			}
				break;
			case MSG_AUTH_COMPLETE: {
				// 授权成功
				Toast.makeText(LoginActivity.this, R.string.auth_complete,
						Toast.LENGTH_SHORT).show();
				Object[] objs = (Object[]) msg.obj;
				String platform = (String) objs[0];
				Platform plat = ShareSDK.getPlatform(platform);
				if (plat != null) {
					// ShareSDK keeps the authorized account's id and name in the platform's db;
					// these become the uid and username posted by addsharesdk.
					String id = plat.getDb().getUserId();
					String username = plat.getDb().getUserName();
					addsharesdk(id, username);
				}
			}
				break;
			}
		}
	};

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		if (action == 8) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, including ones not forwarded to the
		// handler.
		t.printStackTrace();
	}

	/**
	 * Posts {"uid", "username"} as JSON. On any non-null reply it saves the session cookies as
	 * sendLogin does, then calls getUserInfo whatever the cookie scan found. A failed request only
	 * calls showDialog.
	 */
	private void addsharesdk(String uid, String username) {
		RequestParams rp = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("username", username);
		Gson gson = new Gson();
		try {
			StringEntity entity = new StringEntity(gson.toJson(map), "UTF-8");
			rp.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constant.SHARESDK, rp,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0 != null && arg0.result != null) {
							DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpUtils
									.getHttpClient();
							MyCookieStore.cookieStore = defaultHttpClient
									.getCookieStore();
							ZQDUtils.saveCookieStore(getApplicationContext(),
									defaultHttpClient.getCookieStore());
							CookieStore cookieStore = defaultHttpClient
									.getCookieStore();
							List<Cookie> cookies = cookieStore.getCookies();
							String loginAlarm = "";
							login_success = false;
							for (Cookie c : cookies) {
								if (c.getName().equals("REMEMBERME")) {
									login_success = true;
									break;
								}
								if (c.getName().equals("mes")) {
									loginAlarm = c.getValue();
								}
							}
							getUserInfo();
						}
					}
				});
	}

	// 同步时间第一步,格式化时间
	public String tenMinutesEarlierInSeconds(String time) {
		SimpleDateFormat sdr = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String times = null;
		try {
			Date date = sdr.parse(time);
			long l = date.getTime() - 60000 * 10;
			times = String.valueOf(l).substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return times;
	}

	// 同步时间第二不，把时间戳转成正常格式
	public String times(String time) {
		SimpleDateFormat sdr = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// 转化为int类型
		int i = Integer.parseInt(time);
		String times = sdr.format(new Date(i * 1000L));
		return times;
	}

	/**
	 * 将时间转换成毫秒
	 * 
	 * @param pattern
	 *            格式
	 * @param date
	 *            时间
	 * @return 毫秒数
	 */
	public static long date2Millis(String pattern, String date) {
		// Returns 0 when the date does not match the pattern or cannot be parsed.
		long time = 0;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			Date d = sdf.parse(date);
			time = d.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 获取星期的值
	 * 
	 * @param date
	 *            时间
	 * @return (周天,周一,周二,周三,周四,周五,周六)
	 */
	public static String getWeek(Date date) {
		String[] weeks = { "周天", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes
		// weeks directly. For example, a Monday gives 2 − 1 = 1, which is 周一.
		int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {
			week_index = 0;
		}
		return weeks[week_index];
	}

	/**
	 * 获取毫秒对应的星期
	 * 
	 * @param milliseconds
	 *            毫秒
	 * @return 星期几
	 */
	public static String getWeek(long milliseconds) {
		// Uses the default Calendar, so the weekday follows the device's time zone.
		Date date = new Date(milliseconds);
		return getWeek(date);
	}
}
