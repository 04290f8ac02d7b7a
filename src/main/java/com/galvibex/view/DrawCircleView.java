/*
 * Draws a red pie wedge over the view's measured bounds, starting at the 3 o'clock position and
 * growing clockwise in proportion to the elapsed time set through setRate divided by duration.
 * Calling setFlag(true) makes the next draw reset the state through setSweep and notify the
 * OnCompeleteListener.
 */
package com.galvibex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galvibex.interfac.OnCompeleteListener;

public class DrawCircleView extends View {
	private Paint paint;
	private float mSweep;
	private float rate =0.0f; 
	private float duration =1.0f; 
	private boolean flag;
	private OnCompeleteListener onCompeleteListener;

	public DrawCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(20);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int mWidth = this.getMeasuredWidth();
		int mHeight = this.getMeasuredHeight();
		RectF oval = new RectF(0, 0, mWidth, mHeight);
		// mSweep is recomputed from rate before the arc is drawn.
		mSweep = rate * 360f;
		// useCenter is true, so the arc is closed through the centre as a wedge.
		canvas.drawArc(oval, 0, mSweep, true, paint);
		if(mSweep==360){
			mSweep = 0;
			this.invalidate();
		}
		// setSweep clears flag, so the listener fires once for each setFlag(true) call.
		if (flag) {
			setSweep();
			if (onCompeleteListener != null) {
				onCompeleteListener.onCompelete();
			}
		}

	}

	public void setFlag(boolean flag) {
		this.flag = flag;
		invalidate();
	}

	public void setSweep() {
		mSweep = 0;
		flag = false;
		invalidate();
	}

	public void setRate(float time) {
		// For example, time 0.5 with duration 2 gives rate 0.25, a 90-degree wedge. Ratios above
		// 0.99 snap to 1.0 so the last step draws a full circle.
		rate = time/duration;
		Log.i("info", "rate="+rate);
		if(rate>0.99){
			rate = 1.0f;
		}
		invalidate();
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public void setOnCompeleteListener(OnCompeleteListener onCompeleteListener) {
		this.onCompeleteListener = onCompeleteListener;
	}
}
