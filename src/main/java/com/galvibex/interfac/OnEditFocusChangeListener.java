package com.galvibex.interfac;

import android.view.View;

/**
 * 修改监听器
 * 
 *
 */
public interface OnEditFocusChangeListener {

	/**
	 * 获取焦点改变
	 * @param v
	 * @param hasFocus
	 */
	public void onEditFocusChange(View v, boolean hasFocus);
}
