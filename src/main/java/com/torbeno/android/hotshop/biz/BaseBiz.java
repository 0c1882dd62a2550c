package com.torbeno.android.hotshop.biz;

import android.util.Log;

/**
 * Base of the business classes over the local database; T is the entity each one manages.
 */
public abstract class BaseBiz<T> {

	protected final String TAG = getClass().getSimpleName();

	/**
	 * False, and logged, when the argument is null.
	 */
	public boolean checkArgs(Object arg) {
		if (arg == null) {
			Log.w(TAG, "------> checkArgs: null argument");
			return false;
		}
		return true;
	}
}
