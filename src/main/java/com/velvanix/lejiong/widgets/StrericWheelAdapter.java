package com.velvanix.lejiong.widgets;

/**
 * The items of a WheelView: a fixed array of strings.
 */
public class StrericWheelAdapter {

	private String[] mItems;

	public StrericWheelAdapter(String[] items) {
		mItems = items;
	}

	public int getItemsCount() {
		return mItems == null ? 0 : mItems.length;
	}

	/** The item at index, or null outside the array. */
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return mItems[index];
	}
}
