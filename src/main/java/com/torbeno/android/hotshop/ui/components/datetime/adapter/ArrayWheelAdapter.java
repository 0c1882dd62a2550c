package com.torbeno.android.hotshop.ui.components.datetime.adapter;

/**
 * The items of a WheelView taken from an array; a null array is an empty wheel.
 */
public class ArrayWheelAdapter<T> {

	private final T[] mItems;

	public ArrayWheelAdapter(T[] items) {
		mItems = items;
	}

	public int getItemsCount() {
		return mItems == null ? 0 : mItems.length;
	}

	/** The text shown for the item, or null outside the array. */
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount() || mItems[index] == null) {
			return null;
		}
		return mItems[index].toString();
	}
}
