// Stand-in for the ShareSDK third-party sign-in SDK: the signed-in account of a Platform.
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;
	private String userName;

	/** null when no account is signed in. */
	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	void set(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}
}
