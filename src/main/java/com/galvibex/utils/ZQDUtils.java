/*
 * Static helpers for an Android app: a network check, a mobile-number pattern test, dp/px
 * conversion, and storage of two login cookies in a private SharedPreferences file.
 * saveCookieStore copies the session and remember-me cookie values into that file, and
 * getCookieStore rebuilds a cookie store from them. deleteLoginData blanks those two values along
 * with the stored mobile and integral entries. Each preferences method first calls createSp, which
 * lazily fills the shared static sp and edit fields, so all of them use one preferences object and
 * one editor.
 */
package com.galvibex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 检测手机号码是否正确，设置Cookie，并常用的一些工具
 * 
 */
public class ZQDUtils
{
	/**
	 * Private so the class is used only through its static members.
	 */
	private ZQDUtils()
	{

	}

	/**
	 * 保存cookie的PreferencesFile
	 */
	private static final String SP_FILENAME = "ydzy_Cookie";
	/**
	 * 保存用户登录session信息
	 */
	private static final String SP_KEY_REMEMBERME = "REMEMBERME";
	/**
	 * 保存用户登录session信息
	 */
	private static final String SP_KEY_SESSION = "PHPSESSID";
	/**
	 * 用于保存登录成功后返回的用户信息,积分的KEY
	 */
	private static final String SP_KEY_USERINFO_INTEGRAL = "integral";
	/**
	 * 用于保存登录成功后返回的用户信息,手机号码的KEY
	 */
	private static final String SP_KEY_USERINFO_MOBLIE = "mobile";

	/**
	 * Set by createSp from the first Context passed in, then reused by every later call.
	 */
	private static SharedPreferences sp;
	private static SharedPreferences.Editor edit;

	/**
	 * 获取网络状态,返回false则无网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getNetState(Context context)
	{
		// Returns true only when there is an active network that reports itself available and
		// whose type constant is zero or more.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isAvailable() ? info.getType() > -1
				: false;
	}

	/**
	 * 检验手机号码是否正确
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles)
	{
		// Accepts exactly 11 digits: a 1, then 3, 4, 5, 7 or 8, then any 8 digits. matches() must
		// cover the whole string, so "13812345678" passes but "1381234567" and "12812345678" fail.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 保存从服务器返回的cookie
	 * 
	 * @param context
	 * @param cookieStore
	 */
	public static void saveCookieStore(Context context, CookieStore cookieStore)
	{
		createSp(context);

		// Only cookies named REMEMBERME or PHPSESSID are kept and all others are ignored. A later
		// cookie with the same name overwrites the earlier value, and each match is committed at
		// once.
		List<Cookie> list = cookieStore.getCookies();
		for (Cookie cookie : list)
		{
			if (SP_KEY_REMEMBERME.equals(cookie.getName()))
			{
				Log.d("---SP_KEY_REMEMBERME---Cookie---in---", "name="+cookie.getName());
				edit.putString(SP_KEY_REMEMBERME, cookie.getValue());
				edit.commit();
			}
			if (SP_KEY_SESSION.equals(cookie.getName()))
			{
				Log.d("---SP_KEY_SESSION---Cookie---in---",  "name="+cookie.getName());
				edit.putString(SP_KEY_SESSION, cookie.getValue());
				edit.commit();
			}
		}
	}

	/**
	 * 获取cookie
	 * 
	 * @param context
	 * @return
	 */
	public static CookieStore getCookieStore(Context context)
	{
		createSp(context);
		CookieStore cookieStore = null;
		String session = sp.getString(SP_KEY_SESSION, "");
		String rememberme = sp.getString(SP_KEY_REMEMBERME, "");
		// A store is built only when both values are non-empty; otherwise null is returned, for
		// example after deleteLoginData, so callers must handle null.
		if (!TextUtils.isEmpty(session) && !TextUtils.isEmpty(rememberme))
		{
			cookieStore = new BasicCookieStore();
			BasicClientCookie basicClientCookie_rememberme = new BasicClientCookie(
					SP_KEY_REMEMBERME, rememberme);
			// Both cookies are scoped to the server host at the root path.
			basicClientCookie_rememberme.setDomain(Constant.SERVER_HOST);
			basicClientCookie_rememberme.setPath("/");
			BasicClientCookie basicClientCookie_session = new BasicClientCookie(
					SP_KEY_SESSION, session);
			basicClientCookie_session.setDomain(Constant.SERVER_HOST);
			basicClientCookie_session.setPath("/");
			
			cookieStore.addCookie(basicClientCookie_rememberme);
			cookieStore.addCookie(basicClientCookie_session);
		}
		return cookieStore;
	}

	/**
	 * 根据sp是否为空和edit是否为空创建sp
	 * 
	 * @param context
	 */
	private static void createSp(Context context)
	{
		// Both fields are checked, so a missing editor is recreated together with the preferences.
		if (sp == null || edit == null)
		{
			sp = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
			edit = sp.edit();
		}
	}

	/**
	 * 用户退出,清除保存的登录信息
	 * 
	 * @param context
	 */
	public static void deleteLoginData(Context context)
	{
		createSp(context);
		// The values are overwritten with empty strings rather than removed, which getCookieStore
		// treats as no saved login.
		edit.putString(SP_KEY_REMEMBERME, "");
		edit.putString(SP_KEY_SESSION, "");
		edit.putString(SP_KEY_USERINFO_MOBLIE, "");
		edit.putString(SP_KEY_USERINFO_INTEGRAL, "");
		edit.commit();
	}

	/**
	 * 根据手机的分辨率从dp 的单位 转成为px(像素)
	 */
	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel; for
		// example, 11dp at density 1.5 gives 16.5 + 0.5 = 17.0, so 17.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为dp
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 25px at density 1.5 gives 16.67 + 0.5 = 17.17, so 17.
		return (int) (pxValue / scale + 0.5f);
	}
}
