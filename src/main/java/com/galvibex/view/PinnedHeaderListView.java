/*
 * Paints the current section's header over the top of the list when the adapter is a
 * SectionedBaseAdapter, including one inside a HeaderViewListAdapter. dispatchDraw finds the
 * section of the first visible row, builds and caches its header view and measures it to the
 * content width. It then paints the header after the rows, shifted up when the next section's
 * header reaches it. The header is never added as a child, so it gets no touches.
 */
package com.galvibex.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.external.maxwin.view.XListView;

/**
 * 可下拉刷新的列表；适配器是 SectionedBaseAdapter 时，把当前分组的组头固定画在列表顶部，
 * 下一组的组头到顶时把它推上去。固定的组头只是画出来的，触摸仍交给下面的条目。
 */
public class PinnedHeaderListView extends XListView {

	private SectionedBaseAdapter mSectionedAdapter;
	private View mPinnedHeader;
	/**
	 * Section whose view is cached in mPinnedHeader; -1 forces a rebuild on the next draw.
	 */
	private int mPinnedSection = -1;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetPinnedHeader();
		}

		@Override
		public void onInvalidated() {
			resetPinnedHeader();
		}
	};

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mSectionedAdapter != null) {
			mSectionedAdapter.unregisterDataSetObserver(mObserver);
		}
		ListAdapter inner = adapter;
		if (inner instanceof HeaderViewListAdapter) {
			// ListView wraps its adapter in a HeaderViewListAdapter when header or footer views
			// exist, so the sectioned adapter is looked for inside it.
			inner = ((HeaderViewListAdapter) inner).getWrappedAdapter();
		}
		mSectionedAdapter = inner instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) inner : null;
		if (mSectionedAdapter != null) {
			mSectionedAdapter.registerDataSetObserver(mObserver);
		}
		resetPinnedHeader();
		super.setAdapter(adapter);
	}

	private void resetPinnedHeader() {
		mPinnedHeader = null;
		mPinnedSection = -1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Nothing is pinned while getHeaderVisibleHeight() is above zero.
		if (mSectionedAdapter == null || getChildCount() == 0 || getHeaderVisibleHeight() > 0) {
			return;
		}
		int first = getFirstVisiblePosition() - getHeaderViewsCount(); // 去掉下拉头部那一行
		if (first < 0 || first >= mSectionedAdapter.getCount()) {
			return;
		}
		int section = mSectionedAdapter.getSectionForPosition(first);
		if (section < 0) {
			return;
		}
		if (mPinnedHeader == null || section != mPinnedSection) {
			mPinnedHeader = mSectionedAdapter.getSectionHeaderView(section, null, this);
			mPinnedSection = section;
		}
		View header = mPinnedHeader;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int heightSpec;
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		if (lp != null && lp.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		int headerHeight = header.getMeasuredHeight();
		if (headerHeight <= 0) {
			return;
		}
		header.layout(0, 0, width, headerHeight);

		// 下一组的组头到顶时，把固定的组头往上推
		int offset = 0;
		int next = first + 1;
		// Child 1 is the row after the first visible one. When it is a section header above the
		// pinned header's bottom, the pinned header moves up by the overlap: height 40 and next
		// top 25 give offset -15.
		if (getChildCount() > 1 && next < mSectionedAdapter.getCount()
				&& mSectionedAdapter.isSectionHeader(next)) {
			int nextTop = getChildAt(1).getTop();
			if (nextTop < headerHeight) {
				offset = nextTop - headerHeight;
			}
		}
		int save = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		// Clipping keeps the header from painting outside its own area.
		canvas.clipRect(0, 0, width, headerHeight);
		header.draw(canvas);
		canvas.restoreToCount(save);
	}
}
