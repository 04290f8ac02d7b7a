// Stand-in for the JPush push SDK: there is no push service here, so these do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debugMode) {
	}

	public static void init(Context context) {
	}

	/** No push service, so no registration id: always "". */
	public static String getRegistrationID(Context context) {
		return "";
	}
}
