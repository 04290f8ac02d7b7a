/*
 * Shows a clear button as the right compound drawable only while the field has focus and text, and
 * empties the text when a touch is released over it. Focus and text callbacks both recompute
 * visibility through setClearIconVisible, and focus changes are also passed to an optional
 * listener.
 */
package com.galvibex.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.galvibex.interfac.OnEditFocusChangeListener;
import com.galvibex.my_note.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除按钮，点击清空内容
 *
 */
public class ClearEditText extends EditText {

	/*右侧的清除按钮*/
	private Drawable clearDrawable;
	/*焦点改变监听（获得与失去焦点都会回调）*/
	private OnEditFocusChangeListener onEditFocusChangeListener;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right drawable, so a right drawable set in XML becomes the button.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.delete_selector);
		}
		// setCompoundDrawables draws with the bounds the drawable already has, so they are set to
		// the intrinsic size here; onTouchEvent also reads this width for its hit area.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
	}

	public void setOnEditFocusChangeListener(OnEditFocusChangeListener listener) {
		this.onEditFocusChangeListener = listener;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0);
		if (onEditFocusChangeListener != null) {
			onEditFocusChangeListener.onEditFocusChange(this, focused);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		//构造时父类会先调用此方法，那时按钮还没有初始化
		if (clearDrawable != null) {
			setClearIconVisible(hasFocus() && text.length() > 0);
		}
	}

	/**
	 * 点击右侧按钮的区域时清空内容
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area is checked on x only and spans the button width, ending at the right
		// padding: width 300, paddingRight 10 and icon 40 give x from 250 to 290.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			int left = right - clearDrawable.getBounds().width();
			if (event.getX() >= left && event.getX() <= right) {
				setText("");
			}
		}
		// The event still goes to EditText, so the usual cursor and focus handling continues.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = visible ? clearDrawable : null;
		// Left, top and bottom drawables are kept, and the call is skipped when the right one
		// already matches.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}
}
