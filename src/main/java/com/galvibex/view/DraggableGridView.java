/*
 * Arranges children in a four-column grid of square cells and lets the user reorder them by long
 * press and drag. A press records the cell under the finger and posts mLongPress. Moving past
 * touch slop first cancels the press, while holding long enough starts a drag that fades and
 * scales the child and moves it by translation. On release, endDrag restores the look, moves the
 * child to the cell under the finger and reports from and to; onLayout derives every position from
 * the child index alone.
 */
package com.galvibex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 把子View排成方格（每行 COLUMNS 个）。长按一个子View后拖到另一个格子松手，
 * 它就移到那个位置：子View的顺序即新的顺序（getChildAt(i) 就是第 i 个），
 * 并告诉 OnRearrangeListener（若设置了）。子View本身不应消费触摸事件。
 */
public class DraggableGridView extends ViewGroup {

	private static final int COLUMNS = 4;

	private OnRearrangeListener mRearrangeListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mTouchSlop;
	private int mLongPressTimeout;
	private int mCellSize;

	private float mDownX, mDownY;
	private int mPressedIndex = -1; // 按下时手指下的子View
	private int mDragIndex = -1; // 正在拖动的子View
	/**
	 * Set when the finger moved past touch slop before a drag began; it blocks startDrag for the
	 * rest of the gesture.
	 */
	private boolean mPressCancelled;

	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DraggableGridView(Context context) {
		this(context, null);
	}

	public DraggableGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DraggableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
	}

	public void setOnRearrangeListener(OnRearrangeListener listener) {
		mRearrangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Width 400 with no padding gives cell 100 and gap 10, so children are 80 by 80 with a 10
		// px margin on every side of their cell.
		mCellSize = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		int gap = mCellSize / 10;
		int childSpec = MeasureSpec.makeMeasureSpec(Math.max(0, mCellSize - 2 * gap), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childSpec, childSpec);
		}
		// Rows round up: 5 children need 2 rows.
		int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
		int height = rows * mCellSize + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int gap = mCellSize / 10;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = getPaddingLeft() + (i % COLUMNS) * mCellSize + gap;
			int top = getPaddingTop() + (i / COLUMNS) * mCellSize + gap;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	/** 坐标所在格子的序号；格子里没有子View时，clamp 为真取最后一个，否则返回 -1。 */
	private int indexAt(float x, float y, boolean clamp) {
		if (mCellSize <= 0) {
			return -1;
		}
		int col = (int) ((x - getPaddingLeft()) / mCellSize);
		int row = (int) ((y - getPaddingTop()) / mCellSize);
		// With cell 100, the point (250, 130) is column 2, row 1, index 6; a point below the last
		// child gets the last index only when clamp is true.
		if (x < getPaddingLeft() || y < getPaddingTop() || col >= COLUMNS) {
			return -1;
		}
		int index = row * COLUMNS + col;
		if (index < getChildCount()) {
			return index;
		}
		return clamp ? getChildCount() - 1 : -1;
	}

	private void startDrag() {
		// The runnable can fire after the press was cancelled or the children changed, so the
		// stored index is checked again.
		if (mPressCancelled || mPressedIndex < 0 || mPressedIndex >= getChildCount()) {
			return;
		}
		mDragIndex = mPressedIndex;
		View child = getChildAt(mDragIndex);
		child.setAlpha(0.6f);
		child.setScaleX(1.2f);
		child.setScaleY(1.2f);
		// Stops an enclosing scroller from taking the gesture during the drag.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void endDrag(float x, float y, boolean drop) {
		View child = getChildAt(mDragIndex);
		child.setAlpha(1f);
		child.setScaleX(1f);
		child.setScaleY(1f);
		child.setTranslationX(0);
		child.setTranslationY(0);
		int from = mDragIndex;
		mDragIndex = -1;
		// Indexes use the order before the move: with A B C D E F, moving from 1 to 5 removes B
		// and appends it, giving A C D E F B. A cancel only restores the look.
		int to = indexAt(x, y, true);
		if (drop && to >= 0 && to != from) {
			removeViewAt(from);
			addView(child, to);
			if (mRearrangeListener != null) {
				mRearrangeListener.onRearrange(from, to);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPressCancelled = false;
			mDragIndex = -1;
			mPressedIndex = indexAt(mDownX, mDownY, false);
			if (mPressedIndex >= 0) {
				mHandler.postDelayed(mLongPress, mLongPressTimeout);
			}
			// Returns true even over empty space so that MOVE and UP keep arriving.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragIndex < 0 && !mPressCancelled) {
				// Starts the drag from the move once the timeout has passed, removing the runnable
				// so startDrag doesn't run twice.
				if (ev.getEventTime() - ev.getDownTime() >= mLongPressTimeout) {
					mHandler.removeCallbacks(mLongPress);
					startDrag();
				} else if (Math.abs(ev.getX() - mDownX) > mTouchSlop
						|| Math.abs(ev.getY() - mDownY) > mTouchSlop) {
					// 还没长按就移动了：不是拖动
					mPressCancelled = true;
					mHandler.removeCallbacks(mLongPress);
				}
			}
			if (mDragIndex >= 0) {
				View child = getChildAt(mDragIndex);
				child.setTranslationX(ev.getX() - mDownX);
				child.setTranslationY(ev.getY() - mDownY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHandler.removeCallbacks(mLongPress);
			if (mDragIndex >= 0) {
				endDrag(ev.getX(), ev.getY(), ev.getAction() == MotionEvent.ACTION_UP);
			}
			mPressedIndex = -1;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes a pending long press so it doesn't fire after the view leaves the window.
		mHandler.removeCallbacks(mLongPress);
	}
}
