/*
 * A HorizontalScrollView whose content can be dragged up to a fixed distance past either end, then
 * springs back, with its scroll bar hidden. The shorter constructors chain into the three-argument
 * one, which converts that distance from dp to pixels once.
 */
package com.galvibex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可以拉过两端一点、松手弹回的 HorizontalScrollView。
 */
public class BounceHorizontalScrollView extends HorizontalScrollView {

	private static final int MAX_BOUNCE_DP = 40;
	private int mMaxBounce;

	public BounceHorizontalScrollView(Context context) {
		this(context, null);
	}

	public BounceHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BounceHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The value is truncated to whole pixels. For example, density 2.0 gives 80 px.
		mMaxBounce = (int) (MAX_BOUNCE_DP * context.getResources().getDisplayMetrics().density);
		// Over-scrolling is allowed even when the content fits without scrolling.
		setOverScrollMode(OVER_SCROLL_ALWAYS);
		setHorizontalScrollBarEnabled(false);
	}

	/**
	 * Flings and other non-touch scrolls keep the parent's own limit. Only finger drags get the
	 * wider mMaxBounce.
	 */
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		// 手指拖动时允许越过两端，松手后父类会弹回
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				isTouchEvent ? mMaxBounce : maxOverScrollX, maxOverScrollY, isTouchEvent);
	}
}
