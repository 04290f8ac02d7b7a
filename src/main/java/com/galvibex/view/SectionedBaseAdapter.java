/*
 * Turns sections into list rows, each a header row followed by that section's items. It maps a row
 * back to a section and an in-section position by walking getCountForSection from the start.
 * Header rows have their own view type, are disabled, and report a null item and id -1. For
 * sections of 2 and 3 items, rows 0 and 3 are headers, row 2 is section 0 position 1, and row 6 is
 * section 1 position 2.
 */
package com.galvibex.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组的适配器：每一组先是一行组头，然后是这一组的条目。
 * 子类只需按组给出数据和视图，列表的位置在这里换算成 (组, 组内位置)。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		// Nothing is cached; each call sums every section again.
		int count = 0;
		int sections = getSectionCount();
		for (int i = 0; i < sections; i++) {
			count += getCountForSection(i) + 1; // 每组多一行组头
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		if (isSectionHeader(position)) {
			return null;
		}
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		if (isSectionHeader(position)) {
			return -1;
		}
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		// Separate view types stop ListView from passing a header view as convertView for an item
		// row, or the reverse.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSectionHeader(position);
	}

	/** True when the list row at position is a section's header row. */
	public boolean isSectionHeader(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int i = 0; i < sections; i++) {
			if (position == start) {
				return true;
			}
			start += getCountForSection(i) + 1;
			// Once the position is below the next section's start, the row is an item of the
			// current section.
			if (position < start) {
				return false;
			}
		}
		return false;
	}

	/** Section that the list row at position belongs to (the last one for rows past the end). */
	public int getSectionForPosition(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int i = 0; i < sections; i++) {
			start += getCountForSection(i) + 1;
			if (position < start) {
				return i;
			}
		}
		// Rows past the end map to the last section; with no sections the result is -1.
		return sections - 1;
	}

	/** Position of the row inside its section, or -1 for a header row. */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int i = 0; i < sections; i++) {
			int size = getCountForSection(i) + 1;
			if (position < start + size) {
				// Subtracting one skips the header row, which is why a header gets -1.
				return position - start - 1;
			}
			start += size;
		}
		return -1;
	}
}
