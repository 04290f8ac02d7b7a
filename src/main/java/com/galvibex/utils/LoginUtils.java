/*
 * Persists the signed-in user's profile in a private preferences file and rebuilds a UserInfo from
 * it. saveUserInfo writes all seven fields and commits once. getUserInfo reads them back with
 * defaults of -1 for the id, 0 for the score and empty strings otherwise, so a user never saved
 * comes back with id -1. UserLogOut writes exactly those defaults instead of removing the keys, so
 * after logout getUserInfo returns the same values as for a user never saved. The preferences and
 * editor are static and shared by all three methods.
 */
package com.galvibex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvibex.bean.UserInfo;

public class LoginUtils {
	private static final String SP_LOGIN_FILENAME = "mynote_login";

	private static final String SP_KEY_USER_ID = "user_id";
	private static final String SP_KEY_USER_NAME = "username";
	private static final String SP_KEY_USER_EMAI = "email";
	private static final String SP_KEY_USER_PHONE = "phone";
	private static final String SP_KEY_USER_AVATAR = "avatar";
	private static final String SP_KEY_USER_SCORE = "score";
	private static final String SP_KEY_USER_GRADE = "grade";

	private static SharedPreferences sharedPreferences;
	private static SharedPreferences.Editor editor;

	private static void createSp(Context context) {
		// A reload happens only while either field is null. After the first call, the preferences
		// from the first context are reused for every later call, whatever context is passed.
		if (sharedPreferences == null || editor == null) {
			sharedPreferences = context.getSharedPreferences(SP_LOGIN_FILENAME,
                    Context.MODE_PRIVATE);
			editor = sharedPreferences.edit();
		}
	}

	/**
	 * 存储用户信息
	 * */
	public static void saveUserInfo(Context context, UserInfo userInfo) {
		createSp(context);
		editor.putInt(SP_KEY_USER_ID, userInfo.getId());
		editor.putString(SP_KEY_USER_NAME, userInfo.getUsername());
		editor.putString(SP_KEY_USER_EMAI, userInfo.getEmail());
		editor.putString(SP_KEY_USER_PHONE, userInfo.getPhone());
		editor.putString(SP_KEY_USER_AVATAR, userInfo.getAvatar());
		editor.putInt(SP_KEY_USER_SCORE, userInfo.getScore());
		editor.putString(SP_KEY_USER_GRADE, userInfo.getGrade());
		editor.commit();
	}

	/**
	 * 获取用户信息
	 * */
	public static UserInfo getUserInfo(Context context) {
		createSp(context);
		UserInfo user = new UserInfo();
		// -1 is also the id that UserLogOut writes, so callers can test the id against -1 to
		// detect that no user is stored.
		user.setId(sharedPreferences.getInt(SP_KEY_USER_ID, -1));
		user.setUsername(sharedPreferences.getString(SP_KEY_USER_NAME, ""));
		user.setEmail(sharedPreferences.getString(SP_KEY_USER_EMAI, ""));
		user.setPhone(sharedPreferences.getString(SP_KEY_USER_PHONE, ""));
		user.setAvatar(sharedPreferences.getString(SP_KEY_USER_AVATAR, ""));
		user.setScore(sharedPreferences.getInt(SP_KEY_USER_SCORE, 0));
		user.setGrade(sharedPreferences.getString(SP_KEY_USER_GRADE, ""));
		return user;
	}

	/*
	 * 退出登录
	 */
	public static void UserLogOut(Context context) {
		createSp(context);
		editor.putInt(SP_KEY_USER_ID, -1);
		editor.putString(SP_KEY_USER_NAME, "");
		editor.putString(SP_KEY_USER_EMAI, "");
		editor.putString(SP_KEY_USER_PHONE, "");
		editor.putString(SP_KEY_USER_AVATAR, "");
		editor.putInt(SP_KEY_USER_SCORE, 0);
		editor.putString(SP_KEY_USER_GRADE, "");
		editor.commit();
	}

}
