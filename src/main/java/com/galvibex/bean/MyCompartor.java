/*
 * A raw Comparator whose compare returns 0 for any two objects.
 */
package com.galvibex.bean;

import java.util.Comparator;

public class MyCompartor implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		// 所有条目视为相等，不改变原有顺序
		return 0;
	}

}
