/*
 * Counts down to an epoch end time as text, redrawing once a second through mTicker on the main
 * looper. setEndTime takes a wall-clock and elapsed-time snapshot and resets the one-shot flags.
 * updateText derives the current time from elapsed time, so system clock edits don't shift it. The
 * ticker reports remainFiveMinutes once and timeEnd once, then stops rescheduling, and attaching
 * or detaching starts or stops it.
 */
package com.galvibex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文字：显示离结束时间还剩多久（“d天 HH:mm:ss” 或 “HH:mm:ss”），每秒走一次。
 * 剩下五分钟时回调一次 remainFiveMinutes，到零时回调一次 timeEnd 并停止。离开窗口时停止走动。
 */
public class CustomDigitalClock extends TextView {

	public interface ClockListener {
		public void timeEnd();

		public void remainFiveMinutes();
	}

	private static final long FIVE_MINUTES = 5 * 60 * 1000L;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ClockListener mListener;
	/**
	 * -1 means no end time; onAttachedToWindow starts ticking only when it is 0 or more.
	 */
	private long mEndTime = -1;
	private long mWallAtStart; // setEndTime 时的墙上时间
	private long mElapsedAtStart; // 同一时刻的开机时间；之后按它走，不受改系统时间影响
	private boolean mFiveMinutesTold;
	private boolean mEndTold;
	private boolean mAttached;

	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			long remain = updateText();
			if (remain <= 0) {
				if (!mEndTold) {
					mEndTold = true;
					if (mListener != null) {
						mListener.timeEnd();
					}
				}
				return; // 到点了，不再走
			}
			if (remain <= FIVE_MINUTES && !mFiveMinutesTold) {
				mFiveMinutesTold = true;
				if (mListener != null) {
					mListener.remainFiveMinutes();
				}
			}
			mHandler.postDelayed(this, 1000);
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 结束时间，毫秒（epoch）。 */
	public void setEndTime(long endTime) {
		// Drops any pending tick so two tickers never run; when detached, onAttachedToWindow
		// starts it later.
		mHandler.removeCallbacks(mTicker);
		mEndTime = endTime;
		mWallAtStart = System.currentTimeMillis();
		mElapsedAtStart = SystemClock.elapsedRealtime();
		mFiveMinutesTold = false;
		mEndTold = false;
		updateText();
		if (mAttached) {
			mHandler.post(mTicker);
		}
	}

	public void setClockListener(ClockListener listener) {
		mListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		mHandler.removeCallbacks(mTicker);
		// A finished countdown is not restarted on reattach, so timeEnd is not reported twice.
		if (mEndTime >= 0 && !mEndTold) {
			mHandler.post(mTicker);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttached = false;
		mHandler.removeCallbacks(mTicker);
	}

	/** 刷新文字，返回剩余毫秒数。 */
	private long updateText() {
		long now = mWallAtStart + (SystemClock.elapsedRealtime() - mElapsedAtStart);
		long remain = mEndTime - now;
		// Rounds up to whole seconds, so 00:00:00 appears only at the end: 1500 ms shows 00:00:02.
		// 90061 s gives one day and 01:01:01.
		long seconds = remain > 0 ? (remain + 999) / 1000 : 0;
		long days = seconds / 86400;
		long hours = seconds % 86400 / 3600;
		long minutes = seconds % 3600 / 60;
		long secs = seconds % 60;
		String time = pad(hours) + ":" + pad(minutes) + ":" + pad(secs);
		setText(days > 0 ? days + "天 " + time : time);
		return remain;
	}

	private static String pad(long value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
