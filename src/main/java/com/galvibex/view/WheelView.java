/*
 * Shows a list of strings in a vertical scroller exactly three rows tall, with one blank row above
 * and one below the real rows so that the first and last items can reach the middle slot. setItems
 * rebuilds the rows inside the single LinearLayout child. Every scroll change calls
 * refreshItemColor, which colors whichever row is currently in the middle. When a touch ends,
 * scrollChecker polls getScrollY until it stops changing, snaps to the nearest row and calls
 * select, which fires the listener only on a real change. draw adds two divider lines that stay
 * fixed around the middle slot.
 */
package com.galvibex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：一次显示3项，中间一项为选中项；滑动停止后对齐到某一项并回调onSelected
 *
 */
public class WheelView extends ScrollView {

	/**
	 * 选中项改变的监听
	 */
	public static class OnWheelViewListener {
		/**
		 * Runs from the posted scrollChecker after the snap, and only when the index differs from
		 * the one selected before; override it to react.
		 */
		public void onSelected(int selectedIndex, String item) {
		}
	}

	/*选中项上下各显示的项数*/
	private static final int OFFSET = 1;
	/*滑动停止检查的间隔*/
	private static final int CHECK_DELAY = 50;

	private LinearLayout container;
	private List<String> items = new ArrayList<String>();
	/**
	 * Row height in pixels; every row and the view's own height are whole multiples of it, which
	 * is what lets a scroll offset divide into a row index.
	 */
	private int itemHeight;
	/**
	 * Index into items, not into the container's children, which are shifted by the OFFSET blank
	 * rows.
	 */
	private int selectedIndex = 0;
	private boolean isDividerLineFull = true;
	private Paint linePaint;
	private OnWheelViewListener onWheelViewListener;
	/**
	 * Scroll position seen at the previous check; an unchanged value tells scrollChecker the fling
	 * has come to rest.
	 */
	private int lastScrollY;

	/*滑动停止后对齐到最近一项*/
	private Runnable scrollChecker = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			// Still moving: remember the position and look again later, so the snap waits until a
			// fling ends.
			if (y != lastScrollY) {
				lastScrollY = y;
				postDelayed(this, CHECK_DELAY);
				return;
			}
			if (items.isEmpty()) {
				return;
			}
			// Scroll y equals index times itemHeight because the blank top row fills the slot
			// above the middle; e.g. with 40 px rows, y = 95 gives round(2.375) = 2, so the view
			// snaps to 80.
			int index = Math.round((float) y / itemHeight);
			// Keeps the index inside items even if y lies outside 0 to (size - 1) * itemHeight.
			index = Math.max(0, Math.min(index, items.size() - 1));
			if (y != index * itemHeight) {
				smoothScrollTo(0, index * itemHeight);
			}
			// select runs at once, before the smooth scroll has finished; onScrollChanged recolors
			// the rows again as that scroll completes.
			select(index);
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		// 40dp converted to pixels for this screen; createItemView and onMeasure both use this
		// single value.
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container);
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#FF83CDE6"));
		linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
	}

	/**
	 * 设置显示的内容，选中第一项
	 */
	public void setItems(List<String> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		// Children become OFFSET blank rows, one row per item, then OFFSET blank rows; an empty or
		// null list leaves only the two blank rows.
		container.removeAllViews();
		for (int i = 0; i < OFFSET; i++) {
			container.addView(createItemView(""));
		}
		for (String item : items) {
			container.addView(createItemView(item));
		}
		for (int i = 0; i < OFFSET; i++) {
			container.addView(createItemView(""));
		}
		// Resets to the first item without notifying the listener, since select is not called.
		selectedIndex = 0;
		scrollTo(0, 0);
		refreshItemColor();
	}

	/**
	 * 分割线是否占满整个宽度
	 */
	public void setIsDividerLineFull(boolean isFull) {
		this.isDividerLineFull = isFull;
		invalidate();
	}

	public String getSeletedItem() {
		if (items.isEmpty()) {
			return null;
		}
		// Null for an empty list; otherwise the last index passed to select, or 0 after setItems.
		return items.get(selectedIndex);
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.onWheelViewListener = listener;
	}

	private TextView createItemView(String text) {
		TextView textView = new TextView(getContext());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setText(text);
		return textView;
	}

	private void select(int index) {
		boolean changed = index != selectedIndex;
		selectedIndex = index;
		refreshItemColor();
		if (changed && onWheelViewListener != null) {
			onWheelViewListener.onSelected(index, items.get(index));
		}
	}

	/*中间一项突出显示*/
	private void refreshItemColor() {
		// Child index of the middle row is the scroll measured in rows plus the OFFSET blank rows;
		// e.g. scrollY 80 with 40 px rows gives 2 + 1 = 3, the row holding items[2].
		int middle = Math.round((float) getScrollY() / itemHeight) + OFFSET;
		for (int i = 0; i < container.getChildCount(); i++) {
			TextView textView = (TextView) container.getChildAt(i);
			textView.setTextColor(i == middle ? Color.parseColor("#FF0288CE") : Color.GRAY);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is forced to exactly three rows whatever the parent offers, so the middle slot
		// always starts at itemHeight * OFFSET.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshItemColor();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		// Polling starts only when the finger lifts or the gesture is cancelled; any check still
		// pending is removed first, so only one chain of checks runs at a time.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(scrollChecker);
			lastScrollY = getScrollY();
			postDelayed(scrollChecker, CHECK_DELAY);
		}
		return result;
	}

	/**
	 * 在选中项上下画两条分割线（不随内容滚动）
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int width = getWidth();
		// When not full width, the lines cover the middle two thirds of the view, from 1/6 to 5/6
		// of its width.
		float left = isDividerLineFull ? 0 : width / 6f;
		float right = isDividerLineFull ? width : width * 5 / 6f;
		// The canvas is already shifted by the scroll when draw runs, so adding getScrollY keeps
		// the lines fixed on screen around the middle slot.
		float top = getScrollY() + itemHeight * OFFSET;
		float bottom = top + itemHeight;
		canvas.drawLine(left, top, right, top, linePaint);
		canvas.drawLine(left, bottom, right, bottom, linePaint);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes a pending check so that it does not run after the view has left the window.
		removeCallbacks(scrollChecker);
		super.onDetachedFromWindow();
	}
}
