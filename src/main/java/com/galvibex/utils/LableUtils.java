/*
 * Caches label names and ids in a private preferences file as a two-way map. saveLable stores each
 * label twice: its int id under its name, and its name under its id as a string. getLable and
 * getLables look up in either direction, returning -1 or an empty string when the key is absent.
 * The preferences and editor are static and created once, from the first context passed in.
 */
package com.galvibex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvibex.BookMarkModel;

import java.util.List;

public class LableUtils {
	private static final String SP_LABLE_FILENAME = "mynote_lable";

	private static SharedPreferences sharedPreferences;
	private static SharedPreferences.Editor editor;

	private static void createSp(Context context) {
		if (sharedPreferences == null || editor == null) {
			sharedPreferences = context.getSharedPreferences(SP_LABLE_FILENAME,
					Context.MODE_PRIVATE);
			editor = sharedPreferences.edit();
		}
	}

	/**
	 * 存储lable标签
	 * */
	public static void saveLable(Context context, List<BookMarkModel> myLable) {
		createSp(context);
		for (int i = 0; i < myLable.size(); i++) {
			editor.putInt(myLable.get(i).getBookmark(), myLable.get(i)
					.getBookmarkid());
			// Concatenating with "" turns the int id into the key string that getLables expects;
			// for example, id 7 is stored under "7".
			editor.putString(myLable.get(i).getBookmarkid() + "", myLable.get(i).getBookmark());
		}
		editor.commit();
	}

	/**
	 * 通过名字得到id
	 * */
	public static int getLable(Context context, String lableName) {
		createSp(context);
		int id = sharedPreferences.getInt(lableName, -1);
		return id;
	}
	
	/**
	 * 通过id得到名字
	 * */
	public static String getLables(Context context, String lableid) {
		createSp(context);
		String name = sharedPreferences.getString(lableid, "");
		return name;
	}

	/*
	 * 退出登录，清空标签
	 */
	public static void lableOut(Context context, String lableName) {
		createSp(context);
		// Clears both directions of the map for every label at once.
		editor.clear();
		editor.commit();
	}

}
