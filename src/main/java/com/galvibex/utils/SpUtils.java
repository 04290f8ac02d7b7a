/*
 * Wraps the sp_op_guide preferences file to remember which of seven operation guides are marked
 * and which clock sound is chosen. Each setter writes one key and commits at once. Each getter
 * returns false, or an empty string for the clock sound, when the key was never written. Unlike
 * the static helpers, the preferences and editor here belong to each instance. createSp loads them
 * lazily on first use, from the context given to the constructor.
 */
package com.galvibex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
	private static final String SP_OP_GUIDE = "sp_op_guide";

	private static final String OP_GUIDE_01 = "op_guide_01";
	private static final String OP_GUIDE_02 = "op_guide_02";
	private static final String OP_GUIDE_03 = "op_guide_03";
	private static final String OP_GUIDE_04 = "op_guide_04";
	private static final String OP_GUIDE_05 = "op_guide_05";
	private static final String OP_GUIDE_06 = "op_guide_06";
	private static final String OP_GUIDE_07 = "op_guide_07";

	private static final String CLOCK_VOICE = "clock_voice";

	private SharedPreferences sPreferences;
	private SharedPreferences.Editor editor;

	private Context mContext;

	public SpUtils(Context context) {
		mContext = context;
	}

	/**
	 * Both fields start null, so the first getter or setter loads the file and caches one editor
	 * that later setters reuse.
	 */
	private void createSp() {
		if (sPreferences == null || editor == null) {
			sPreferences = mContext.getSharedPreferences(SP_OP_GUIDE,
					Context.MODE_PRIVATE);
			editor = sPreferences.edit();
		}
	}

	public void setOpGuide01(boolean isGuided) {
		createSp();
		editor.putBoolean(OP_GUIDE_01, isGuided);
		// commit writes synchronously on the calling thread and returns whether it succeeded; that
		// result is discarded.
		editor.commit();
	}

	public void setOpGuide02(boolean isGuided) {
		createSp();
		editor.putBoolean(OP_GUIDE_02, isGuided);
		editor.commit();
	}

	public void setOpGuide03(boolean isGuided) {
		createSp();
		editor.putBoolean(OP_GUIDE_03, isGuided);
		editor.commit();
	}

	public void setOpGuide04(boolean isGuided) {
		createSp();
		editor.putBoolean(OP_GUIDE_04, isGuided);
		editor.commit();
	}

	public void setOpGuide05(boolean isGuided) {
		createSp();
		editor.putBoolean(OP_GUIDE_05, isGuided);
		editor.commit();
	}

	public void setOpGuide06(boolean isGuided) {
		createSp();
		editor.putBoolean(OP_GUIDE_06, isGuided);
		editor.commit();
	}

	public void setOpGuide07(boolean isGuided) {
		createSp();
		editor.putBoolean(OP_GUIDE_07, isGuided);
		editor.commit();
	}

	public boolean getOpGuide01() {
		createSp();
		// Reads as false until setOpGuide01 has stored a value.
		return sPreferences.getBoolean(OP_GUIDE_01, false);
	}

	public boolean getOpGuide02() {
		createSp();
		return sPreferences.getBoolean(OP_GUIDE_02, false);
	}

	public boolean getOpGuide03() {
		createSp();
		return sPreferences.getBoolean(OP_GUIDE_03, false);
	}

	public boolean getOpGuide04() {
		createSp();
		return sPreferences.getBoolean(OP_GUIDE_04, false);
	}

	public boolean getOpGuide05() {
		createSp();
		return sPreferences.getBoolean(OP_GUIDE_05, false);
	}

	public boolean getOpGuide06() {
		createSp();
		return sPreferences.getBoolean(OP_GUIDE_06, false);
	}

	public boolean getOpGuide07() {
		createSp();
		return sPreferences.getBoolean(OP_GUIDE_07, false);
	}

	public void setClockVoice(String voice) {
		createSp();
		editor.putString(CLOCK_VOICE, voice);
		editor.commit();
	}

	public String getClockVoice() {
		createSp();
		// An empty string means setClockVoice has never been called on this file.
		return sPreferences.getString(CLOCK_VOICE, "");
	}
}
