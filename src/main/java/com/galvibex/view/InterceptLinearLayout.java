/*
 * A LinearLayout whose setIsIntercept switch decides whether it takes every touch gesture away
 * from its children (true) or lets them receive events (false, the default).
 */
package com.galvibex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptLinearLayout extends LinearLayout {
	private boolean isIntercept = false;
	public InterceptLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public void setIsIntercept(boolean intercept) {
		this.isIntercept  = intercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isIntercept;
	}
}
