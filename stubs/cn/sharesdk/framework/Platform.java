// Stand-in for the ShareSDK third-party sign-in SDK: one sign-in platform (QQ, Weibo, WeChat).
// There is no sign-in service here: showUser reports onCancel, unless setAccount has given
// the account the service would answer with; then it signs that account in (getDb, isValid)
// and reports onComplete. Callbacks run on the Android main thread.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.os.Handler;
import android.os.Looper;

public class Platform {
	/** The action code of showUser (get user info), as passed to the listener. */
	private static final int ACTION_USER_INFO = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private String accountUserId;
	private String accountUserName;

	Platform(String name) {
		this.name = name;
	}

	/**
	 * Not in the real SDK: sets the account the sign-in service answers with (null: the user
	 * cancels). removeAccount does not clear it.
	 */
	public void setAccount(String userId, String userName) {
		accountUserId = userId;
		accountUserName = userName;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** True while an account is signed in. */
	public boolean isValid() {
		return db.getUserId() != null;
	}

	/** Signs the account out. */
	public void removeAccount() {
		db.set(null, null);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignored here; in ShareSDK, true turns off sign-in through the platform's own app.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		final PlatformActionListener l = listener;
		final boolean signedIn = accountUserId != null;
		if (signedIn) {
			db.set(accountUserId, accountUserName);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l == null) {
					return;
				}
				if (signedIn) {
					// The result map is always empty here, whereas ShareSDK hands over the user
					// info the platform returned.
					l.onComplete(Platform.this, ACTION_USER_INFO, new HashMap<String, Object>());
				} else {
					l.onCancel(Platform.this, ACTION_USER_INFO);
				}
			}
		});
	}
}
