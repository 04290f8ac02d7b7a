/*
 * Stand-in for com.external.maxwin.view.XListView, an outside pull-to-refresh ListView that no
 * package registry serves (this copy passes an int id to its listener). Written from the callers
 * (MainActivity, ScheduleActivity, SearchResultActivity, view.PinnedHeaderListView): a ListView
 * with a pull-down header (R.layout.xlistview_header) and a load-more footer
 * (R.layout.xlistview_footer).
 */
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvibex.my_note.R;

public class XListView extends ListView {

	/** Told when the list is pulled down and released (refresh) or when more is asked for. */
	public interface IXListViewListener {
		public void onRefresh(int id);

		public void onLoadMore(int id);
	}

	private IXListViewListener mListener;
	private int mListenerId;

	private LinearLayout mHeaderView; // 包住头部内容，高度即可见高度
	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private int mHeaderHeight;

	private View mFooterView;
	private View mFooterContent;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mRefreshing = false;

	private float mLastY = -1;
	private float mDownY = -1;
	private int mTouchSlop;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOverScrollMode(OVER_SCROLL_NEVER); // 顶部下拉由头部显示，不要列表自己的回弹
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		View header = inflater.inflate(R.layout.xlistview_header, mHeaderView, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		if (mHeaderHeight <= 0) {
			mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		}
		// 头部的可见高度从0开始，下拉时增加
		mHeaderView.addView(header, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener, int id) {
		mListener = listener;
		mListenerId = id;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterView.setClickable(enable);
	}

	/** Ends a refresh: the header closes again. */
	public void stopRefresh() {
		// The header shuts at once in this stub, whereas the real XListView scrolls it back with a
		// short Scroller animation.
		mRefreshing = false;
		setHeaderHeight(0);
	}

	/** Visible height of the pull-down header, in pixels. */
	protected int getHeaderVisibleHeight() {
		return mHeaderView.getChildAt(0).getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		View header = mHeaderView.getChildAt(0);
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
		if (mRefreshing) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(height > mHeaderHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	/**
	 * This stub only calls the listener and keeps no loading state, so each footer click or
	 * pull-up calls onLoadMore again; the real XListView marks itself loading and shows that on
	 * its footer until stopLoadMore.
	 */
	private void startLoadMore() {
		if (mEnablePullLoad && mListener != null) {
			mListener.onLoadMore(mListenerId);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
			mDownY = mLastY;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
			mDownY = mLastY;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉开头部
				setHeaderHeight(getHeaderVisibleHeight() + (int) deltaY);
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Here load-more needs only a release after an upward swipe beyond the touch slop with
			// the last row visible, while the real XListView needs its footer pulled up past a set
			// distance.
			boolean pulledUp = mDownY != -1 && mDownY - ev.getRawY() > mTouchSlop;
			mLastY = -1;
			mDownY = -1;
			if (mEnablePullRefresh && !mRefreshing && getHeaderVisibleHeight() > 0) {
				if (getHeaderVisibleHeight() > mHeaderHeight
						&& ev.getAction() == MotionEvent.ACTION_UP) {
					mRefreshing = true;
					setHeaderHeight(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh(mListenerId);
					}
				} else {
					setHeaderHeight(0);
				}
			} else if (pulledUp && ev.getAction() == MotionEvent.ACTION_UP
					&& getLastVisiblePosition() == getCount() - 1) {
				// 滑到底部松手：加载更多
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
