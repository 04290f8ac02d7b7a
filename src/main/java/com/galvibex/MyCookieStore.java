/*
 * Holds process-wide static session state; each field stays null until some caller assigns it.
 */
package com.galvibex;

import org.apache.http.client.CookieStore;

public class MyCookieStore {

	public static String UserId = null;
	public static String updateTime = null;
	public static CookieStore cookieStore;

}
