/*
 * Persists the HTTP session cookies between runs through App.aCache. SaveCookie scans the client's
 * cookie store for non-empty PHPSESSID and REMEMBERME cookies and joins them as name=value; pairs.
 * It writes the cache only when REMEMBERME was found, so a response without it leaves the previous
 * entry in place. getCookieStoreByGenng reverses this, rebuilding version-0 cookies for
 * Constant.SERVER_HOST from the cached string. A missing or empty entry gives an empty store.
 */
package com.galvibex.utils;

import android.util.Log;

import com.galvibex.my_note.App;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

/*保存Cookie*/
public class SaveCookieUtils {
	public static void SaveCookie(DefaultHttpClient httpClient) {
		CookieStore mCookieStore = httpClient.getCookieStore();
		List<Cookie> cookies = mCookieStore.getCookies();
		StringBuffer buffer = new StringBuffer(); 
		boolean isSaved = false;
		Log.i("info", "saveCookieUtils.cookies.size = "+cookies.size());
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			String cookieName = cookie.getName();
			String cookieValue = cookie.getValue();
			// 保存PHPSESSID
			if(cookieName.length()>0&&cookieValue.length()>0&& cookieName.equals("PHPSESSID")){
				buffer.append(cookieName+"=");
				buffer.append(cookieValue+";");
			}
			// 保存REMEMBERME
			if(cookieName.length()>0&&cookieValue.length()>0&& cookieName.equals("REMEMBERME")){
				isSaved = true;
				buffer.append(cookieName+"=");
				buffer.append(cookieValue+";");
			}
		}
		if (isSaved) {
			App.aCache.put("cookie", buffer.toString());
		}
	}

	public static CookieStore getCookieStoreByGenng() {
		CookieStore cookieJar = new BasicCookieStore();
		String cookieString = App.aCache.getAsString("cookie");
		if (cookieString == null || cookieString.equals("")) {
			return cookieJar;

		}
		// The trailing ';' written by SaveCookie yields no empty last part, because split drops
		// trailing empty strings.
		String[] cookies = cookieString.split(";");
		for (int i = 0; i < cookies.length; i++) {
			// A limit of 2 keeps any '=' inside the value: "a=b=c" gives name a and value b=c. A
			// part with no '=' has no second element, and the next line then throws
			// ArrayIndexOutOfBoundsException.
			String[] nvp = cookies[i].split("=", 2);

			BasicClientCookie c = new BasicClientCookie(nvp[0], nvp[1]);

			c.setVersion(0);

			c.setDomain(Constant.SERVER_HOST);

			cookieJar.addCookie(c);

		}
		return cookieJar;
	}
}
