/*
 * Makes a list row swipe open to reveal buttons to the right of its content, by scrolling this
 * view between 0 (closed) and mMenuWidth (open). onMeasure finds the menu width for either child
 * arrangement, and onLayout puts the children side by side. onInterceptTouchEvent leaves events to
 * the children until startDragIfNeeded sees a horizontal drag. onTouchEvent then follows the
 * finger and snaps open or closed on release, and the listener hears only real state changes.
 */
package com.galvibex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 可左滑打开菜单的列表条目。
 * 子View可以是：内容 + 菜单（两个或更多子View），或者只有一个横向的 LinearLayout，里面是内容 + 菜单。
 * 内容的宽度与本控件相同，菜单（按钮）排在内容右边，向左拖动时露出来。
 * 拖过菜单宽度一半松手即打开，否则关上。没有拖动的点击照常交给子View。
 */
public class SlidingItem extends ViewGroup {

	public interface OnDragOpenListener {
		public void onDragOpen(SlidingItem item);

		public void onDragClose();
	}

	private OnDragOpenListener mListener;
	private boolean mIsIntercept = false;
	private boolean mOpen = false;
	private boolean mDragging = false;
	private int mMenuWidth;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private int mDownScrollX;

	public SlidingItem(Context context) {
		this(context, null);
	}

	public SlidingItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnDragOpenListener(OnDragOpenListener listener) {
		mListener = listener;
	}

	/** 为true时拦截所有触摸事件，子View收不到。 */
	public void setIsIntercept(boolean intercept) {
		mIsIntercept = intercept;
	}

	private void openMenu() {
		scrollTo(mMenuWidth, 0);
		if (!mOpen) {
			mOpen = true;
			if (mListener != null) {
				mListener.onDragOpen(this);
			}
		}
	}

	public void closeMenu() {
		scrollTo(0, 0);
		if (mOpen) {
			mOpen = false;
			if (mListener != null) {
				mListener.onDragClose();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		int count = getChildCount();
		if (count == 1 && getChildAt(0) instanceof ViewGroup
				&& ((ViewGroup) getChildAt(0)).getChildCount() > 1) {
			// 一个包装的 LinearLayout：它的第一个子View是内容，宽度设成本控件的宽度
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			// Setting the layout param forces the content to the item width; measuring the wrapper
			// with an unspecified width lets the menu extend past it.
			wrapper.getChildAt(0).getLayoutParams().width = width;
			wrapper.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, 0, wrapper.getLayoutParams().height));
			height = wrapper.getMeasuredHeight();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
				height = MeasureSpec.getSize(heightMeasureSpec);
			}
			// Whatever is wider than the item is the menu: width 360 and wrapper 520 give 160.
			mMenuWidth = Math.max(0, wrapper.getMeasuredWidth() - width);
			setMeasuredDimension(width, height);
			return;
		}
		if (count > 0) {
			View content = getChildAt(0);
			LayoutParams lp = content.getLayoutParams();
			// The content height sets the item height unless the parent gives an exact height.
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			height = content.getMeasuredHeight();
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		int menuWidth = 0;
		for (int i = 1; i < count; i++) {
			View menu = getChildAt(i);
			if (menu.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = menu.getLayoutParams();
			int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// Each visible menu child gets its fixed or natural width and the full row height.
			menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			menuWidth += menu.getMeasuredWidth();
		}
		mMenuWidth = menuWidth;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.layout(left, 0, left + child.getMeasuredWidth(), height);
			left += child.getMeasuredWidth();
		}
		// Keeps the open or closed state across layout passes and picks up a changed menu width.
		scrollTo(mOpen ? mMenuWidth : 0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When set, even DOWN is taken, so children get nothing and onTouchEvent handles the whole
		// gesture.
		if (mIsIntercept) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// DOWN is recorded here as well as in onTouchEvent, because onTouchEvent sees it only
			// when no child consumes it.
			mDownScrollX = getScrollX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startDragIfNeeded(ev)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownScrollX = getScrollX();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			startDragIfNeeded(ev);
			if (mDragging) {
				// Scrolling starts from the DOWN position and moves opposite to the finger,
				// clamped to 0..mMenuWidth. When closed, moving left 50 gives 50; when open at
				// 160, moving right 40 gives 120.
				int x = mDownScrollX - (int) (ev.getX() - mDownX);
				scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// With menu 160, scroll 81 opens and 80 closes. A release without a drag changes
				// nothing.
				if (getScrollX() > mMenuWidth / 2) {
					openMenu();
				} else {
					closeMenu();
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 横向移动超过触摸阈值时开始拖动，并不让外层列表抢走这次触摸。 */
	private boolean startDragIfNeeded(MotionEvent ev) {
		if (mDragging) {
			return true;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// A drag needs a menu and horizontal movement that is past touch slop and larger than the
		// vertical movement, so vertical list scrolling passes through.
		if (mMenuWidth > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			mDragging = true;
			// Restarting from the current point keeps the row from jumping by the slop distance
			// when scrolling begins.
			mDownX = ev.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return mDragging;
	}
}
