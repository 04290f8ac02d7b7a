/*
 * A ListView that measures itself at the full height of all its rows, so it can sit inside another
 * scrolling container.
 */
package com.galvibex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在列表条目里的 ListView：按全部内容的高度测量，不自己滚动。
 */
public class AllListView extends ListView {

	public AllListView(Context context) {
		super(context);
	}

	public AllListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AllListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a measure spec hold the mode, so the size is shifted right by 2.
		// AT_MOST with this near-unbounded size lets ListView add up the heights of all its rows.
		int fullHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, fullHeight);
	}
}
