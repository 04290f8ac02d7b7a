/*
 * Shows every adapter item side by side in one row. fillChildren rebuilds all children whenever
 * the adapter is set or reports a change. onMeasure sizes them from their layout params, and
 * onLayout places them left to right from x 0. Taps are handled only while an item click listener
 * and an adapter are both set. A tap is reported through performItemClick, with the child index
 * used as the adapter position.
 */
package com.galvibex.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列适配器所有条目的 AdapterView（不滚动、不复用，条目少时用）。
 * 条目宽度：布局参数给了像素宽度就用它；match_parent 时平分本控件宽度；否则按内容。
 * 设置了 OnItemClickListener 时，轻点某个条目会回调它。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mTapCancelled;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter so its changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillChildren();
	}

	/**
	 * No selection is kept: getSelectedView returns null and setSelection does nothing.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void fillChildren() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// convertView is always null, so every rebuild creates new views. Children are
				// added in adapter order, which makes the child index equal to the adapter
				// position.
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// A child without params is treated as match_parent and gets an equal share of
					// the width.
					lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
				// preventRequestLayout is true, so no layout is requested per child; one
				// requestLayout follows the loop.
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int count = getChildCount();
		// Width 300 and 3 children give 100 each; with 301, the remaining pixel stays empty.
		int share = count > 0 ? width / count : width;
		// With an exact height every child gets that height; otherwise a child measures freely
		// unless its params give a fixed height.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int childWidthSpec;
			if (lp.width >= 0) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
			} else if (lp.width == LayoutParams.MATCH_PARENT) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(share, MeasureSpec.EXACTLY);
			} else {
				childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			int heightSpec = childHeightSpec;
			if (heightMode != MeasureSpec.EXACTLY && lp.height >= 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			}
			child.measure(childWidthSpec, heightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// AT_MOST uses the tallest child but never more than the limit.
			height = Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec));
		} else {
			height = maxHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getOnItemClickListener() == null || mAdapter == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTapCancelled = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Movement past touch slop in either direction means the gesture is no longer a tap.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mTapCancelled = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mTapCancelled) {
				// The child is found from its laid-out bounds, so a release outside every child
				// clicks nothing.
				int index = childIndexAt(ev.getX(), ev.getY());
				if (index >= 0) {
					performItemClick(getChildAt(index), index, mAdapter.getItemId(index));
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mTapCancelled = true;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private int childIndexAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}
}
