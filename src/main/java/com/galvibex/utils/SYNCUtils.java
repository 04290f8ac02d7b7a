/*
 * Stores one boolean, whether the account is synced, in a private preferences file; reading
 * returns true when it was never set. The constructor loads the static preferences that
 * getSyncState reads directly, so an instance must be constructed before reading. setSyncState
 * takes a fresh editor on every call and commits it.
 */
package com.galvibex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 是否同步账号，使用SharedPreferences存储
 * */
public class SYNCUtils {

	private static SharedPreferences sp;
	private static SharedPreferences.Editor editor;

	private Context context;

	public static String SHARE_PREFERENCES_NAME = "mynote_sync";
	public static int SHARE_PREFERENCES = Context.MODE_PRIVATE;

	public SYNCUtils(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(SHARE_PREFERENCES_NAME,
				SHARE_PREFERENCES);
	}

	private static void createSp(Context context) {
		if (sp == null || editor == null) {
			sp = context.getSharedPreferences(SHARE_PREFERENCES_NAME,
					SHARE_PREFERENCES);
			editor = sp.edit();
		}
	}

	public void setSyncState(boolean state) {
		createSp(context);
		editor = sp.edit();
		editor.putBoolean("sync", state);
		editor.commit();
	}

	public boolean getSyncState() {
		return sp.getBoolean("sync", true);
	}

}
