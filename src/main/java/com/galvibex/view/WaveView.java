/*
 * Draws three stacked bands of sine-shaped line segments across the view's width, with a
 * background thread advancing the phase angle. start launches that thread and sets isRun. suspend
 * ends the loop but keeps drawing at the last phase, and stop ends it and resets the phase so the
 * bands draw flat. run only updates angle; redraws come from invalidate calls such as the one in
 * suspend.
 */
package com.galvibex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View implements Runnable {
	
	/**
	 * Volatile because it is written on the UI thread and read by the worker loop.
	 */
	private volatile boolean isRun = false; 
	private boolean isSuspend = false;
	private volatile int angle = 0;
	/**
	 * Each start replaces this field, so the loop condition of any earlier thread turns false.
	 */
	private volatile Thread worker;
	private Paint paint1, paint2, paint3;

	
	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		paint1 = new Paint();
		paint1.setColor(Color.rgb(205, 243, 246));
		paint1.setAntiAlias(true);
		paint2 = new Paint();
		paint2.setColor(Color.rgb(150, 206, 231));
		paint2.setAlpha(200);
		paint2.setAntiAlias(true);
		paint3 = new Paint();
		paint3.setColor(Color.rgb(89, 186, 231));
		paint3.setAlpha(150);
		paint3.setAntiAlias(true);
	}

	@Override
	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		int height = getHeight(); // 获取对应高度
		int width = getWidth(); // 获取对应宽度

		// Each pixel column adds one degree of phase, so a full wave spans 360 pixels, with
		// amplitudes 1, 10 and 20 around 0, 30 and 50. For example, angle 0 at i 90 gives sin 1,
		// so y values of 1, 40 and 70.
		for (int i = 0; i < width; i++) {
			double lineX = i;
			// These defaults give flat bands when the wave is neither running nor suspended.
			double lineY1 = 0.0;
			double lineY2 = 30.0;
			double lineY3 = 50.0;
			if (isRun) {
				lineY1 = Math.sin(Math.PI * (angle + i) / 180.0);
				lineY2 = Math.sin(Math.PI * (angle + i) / 180.0) * 10 + 30.0;
				lineY3 = Math.sin(Math.PI * (angle + i) / 180.0) * 20 + 50.0;
			} else if (isSuspend) {
				// Only the suspended branch wraps angle during drawing.
				if (angle >= 360)
					angle = 0;
				lineY1 = Math.sin(Math.PI * (angle + i) / 180.0);
				lineY2 = Math.sin(Math.PI * (angle + i) / 180.0) * 10 + 30.0;
				lineY3 = Math.sin(Math.PI * (angle + i) / 180.0) * 20 + 50.0;
			}
			canvas.drawLine((int) (lineX), (int) (lineY1),
					(int) (lineX + 1), (int) (lineY2), paint1);
			canvas.drawLine((int) (lineX), (int) (lineY2),
					(int) (lineX + 1), (int) (lineY3), paint2);
			// The third band is filled down to the bottom of the view.
			canvas.drawLine((int) (lineX), (int) (lineY3),
					(int) (lineX + 1), (int) (height), paint3);
		}

	}

	@Override
	public void run(){
		// The loop ends once suspend or stop clears isRun, or a later start hands over to a new
		// thread. angle wraps from 360 back to 0.
		while (isRun && worker == Thread.currentThread()) {
			angle++;
			if (angle == 360)
				angle = 0;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 波动开始
	 */
	public void start() {
		isRun = true;
		isSuspend = false;
		// Each call starts a thread running run(), which takes over from any earlier one.
		worker = new Thread(this);
		worker.start();
	}

	/**
	 * 波动暂停
	 */
	public void suspend() {
		isRun = false;
		isSuspend = true;
		invalidate();
	}

	/**
	 * 波动停止
	 */
	public void stop() {
		isRun = false;
		isSuspend = false;
		angle = 0;
	}
}
