/*
 * Turns a HorizontalScrollView into a side drawer whose single wrapper child holds a menu and then
 * the content. Scroll 0 shows the menu and scroll mMenuWidth shows only the content. onMeasure
 * writes both widths into the children's layout params before the normal measure, and onLayout
 * reapplies the scroll for mOpen. onInterceptTouchEvent decides at DOWN whether the gesture may
 * move the drawer, and onTouchEvent snaps it open or closed on release.
 */
package com.galvibex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.galvibex.my_note.R;

/**
 * 侧滑菜单。唯一的子View是一个横向的 LinearLayout，里面先是菜单，再是内容：
 * 菜单宽度 = 本控件宽度 - rightPadding（属性 SlidingMenu_rightPadding），内容宽度 = 本控件宽度。
 * 关上时滚到菜单宽度处只显示内容；打开时滚到0显示菜单。toggle/closeMenu 立即生效，
 * 状态改变时通过 OnDragOpenListener 报告。关上时只有从左边缘开始的拖动拉出菜单，
 * 别的拖动留给手指下的View（列表条目、悬浮按钮）。
 */
public class SlidingMenu extends HorizontalScrollView {

	public interface OnDragOpenListener {
		public void onDragOpen(SlidingMenu menu);

		public void onDragClose();
	}

	private OnDragOpenListener mListener;
	private int mRightPadding;
	private int mMenuWidth;
	private boolean mOpen = false;
	private int mEdgeWidth;
	private boolean mEdgeDrag;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Default 50dp of content left visible beside the open menu, replaced by the rightPadding
		// attribute when one is given.
		mRightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				context.getResources().getDisplayMetrics());
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu, defStyle, 0);
			mRightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding, mRightPadding);
			a.recycle();
		}
		// Width of the left edge strip where a drag may open a closed menu.
		mEdgeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				context.getResources().getDisplayMetrics());
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setOnDragOpenListener(OnDragOpenListener listener) {
		mListener = listener;
	}

	public void toggle() {
		if (mOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	private void openMenu() {
		// Moves with scrollTo, without animation; the listener hears only real state changes.
		scrollTo(0, 0);
		if (!mOpen) {
			mOpen = true;
			if (mListener != null) {
				mListener.onDragOpen(this);
			}
		}
	}

	public void closeMenu() {
		scrollTo(mMenuWidth, 0);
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
		if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			// Width 360 and a 100 px padding give a 260 px menu.
			mMenuWidth = Math.max(0, width - mRightPadding);
			if (wrapper.getChildCount() > 0) {
				wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
			}
			if (wrapper.getChildCount() > 1) {
				wrapper.getChildAt(1).getLayoutParams().width = width;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Reapplied after every layout, so a new width keeps the state that mOpen records.
		scrollTo(mOpen ? 0 : mMenuWidth, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Decided once per gesture. When open, any drag may close the menu; when closed, only
			// a drag that starts within mEdgeWidth of the left edge. In every other case,
			// returning false leaves the events to the children.
			mEdgeDrag = mOpen || ev.getX() < mEdgeWidth;
		}
		return mEdgeDrag && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 结束父类的拖动但不要惯性滚动
			MotionEvent cancel = MotionEvent.obtain(ev);
			// Only a copy is changed, so ev itself stays as it was; the copy is recycled after
			// use.
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			// 松手时：菜单露出一半以上就打开，否则关上
			if (getScrollX() < mMenuWidth / 2) {
				// With menu 260, scroll 100 opens and 200 closes.
				openMenu();
			} else {
				closeMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
