package com.torbeno.android.hotshop.ui.components.datetime.listener;

import android.view.View;

/**
 * Told by a WheelView each time its current item changes.
 */
public interface OnWheelChangedListener {

	void onChanged(View wheel, int oldValue, int newValue);
}
