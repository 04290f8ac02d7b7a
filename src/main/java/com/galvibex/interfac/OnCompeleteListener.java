/*
 * Callback interface whose single no-argument method signals that an operation has completed.
 */
package com.galvibex.interfac;

/**
 * 完成监听器
 * 
 *
 */
public interface OnCompeleteListener {

	public void onCompelete();
}
