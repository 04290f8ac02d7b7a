/*
 * A ListView that turns vertical drags into load and refresh callbacks. It registers itself as its
 * own scroll listener to track the item count, and forwards scroll events to any listener given to
 * setOnScrollListener. onTouchEvent records where a drag starts and, at most once per gesture,
 * calls onLoad when the last item is visible and the finger has moved up more than 5 pixels, or
 * onRefresh when the first item is visible and the finger has moved down more than 5 pixels.
 */
package com.galvibex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class Schedule2Listview extends ListView implements AbsListView.OnScrollListener {

	//---------滑动监听事件的预留start-----
	private AbsListView.OnScrollListener mScrollListener;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Cached for onTouchEvent, which compares it with the last visible position to detect the
		// end of the list.
		mTotalItemCount = totalItemCount;

		if (this.mScrollListener != null) {
			mScrollListener.onScroll( view,  firstVisibleItem,  visibleItemCount,  totalItemCount);
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view,  scrollState);
		}
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}

	//-----------滑动监听事件的预留end-----
	private OnRefreshListener refreshListener;
	private int startY;
	private int mTotalItemCount;
	private OnLoadListener onLoadListener;

	/**
	 * down makes the next MOVE record startY. isFirst allows at most one load or refresh per
	 * gesture. ACTION_UP and ACTION_CANCEL reset both.
	 */
	private boolean down = true;
	private boolean isFirst = true;
	public Schedule2Listview(Context context) {
		super(context);
		// Called through super so the overridden setter does not store this instance as its own
		// forwarding target.
		super.setOnScrollListener(this);
	}
	public Schedule2Listview(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}
	/**
	 * 刷新
	 */

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public interface OnRefreshListener {

		void onRefresh();
	}



	public OnRefreshListener getRefreshListener(){
		return refreshListener;

	}

	public void setOnRefreshListener(OnRefreshListener refreshListener){
		this.refreshListener = refreshListener;
	}
	/**
	 * 加载
	 */

	public void onLoad() {
		if (onLoadListener != null) {
			onLoadListener.onLoad();

		}
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	public OnLoadListener getLoadListener(){
		return onLoadListener;

	}

	public void setOnLoadListener(OnLoadListener onLoadListener){
		this.onLoadListener = onLoadListener;
	}

	/* (non-Javadoc)
	 * @see android.widget.ListView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isFirst = true;
			down =true;
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) ev.getY();
			if(down){
				startY  = tempY;
				down = false;
			}
			if(isFirst){
				// startY - tempY > 5 means the finger moved up; for example, a start of 400 and a
				// current 390 give 10, which triggers a load while the last item shows.
				if(getLastVisiblePosition() == mTotalItemCount-1&&
						(startY - tempY)>5){

					isFirst = false;
					onLoad();
				}
				// tempY - startY > 5 means the finger moved down while the top item is visible.
				if(getFirstVisiblePosition() == 0 &&
						(tempY - startY) >5){

					isFirst = false;

					onRefresh();
				}
			}
			break;
		default:
			break;

		}

		// The base handler still runs so normal scrolling continues.
		return super.onTouchEvent(ev);
	}

}
