/*
 * Converts dp and sp values to pixels using the screen's density factors.
 */
package com.galvibex.utils;

import android.content.Context;

/**
 * dp、sp 换算成像素。
 */
public class AppTextUtil {

	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel. For example, 3dp at density
		// 1.5 gives 4.5 + 0.5, which is 5.
		return (int) (dpValue * density + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scaledDensity + 0.5f);
	}
}
