// Stand-in for the ShareSDK third-party sign-in SDK: entry point. No real sign-in service is
// reached; it keeps one Platform per name (see Platform for how a sign-in is answered).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Empty here; ShareSDK's own initSDK sets up the SDK and its platform settings.
	 */
	public static void initSDK(Context context) {
	}

	/** The one Platform for this name (QQ.NAME, SinaWeibo.NAME, Wechat.NAME). */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
