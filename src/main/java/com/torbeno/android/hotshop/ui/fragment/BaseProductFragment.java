package com.torbeno.android.hotshop.ui.fragment;

/**
 * Base of ProductManagerActivity's tab fragments (online, draft, plan, soldout), with the state
 * they share across the screen's lifetime.
 */
public abstract class BaseProductFragment extends BaseMainFragment {

	/**
	 * Set when a product changed on another screen (ProductManagerActivity.onActivityResult): the
	 * tab shown next reloads its list from the server and clears the flag.
	 */
	public static boolean forcedBackgroundRefresh = false;

	/** Clears the shared state when ProductManagerActivity is destroyed. */
	public static void resetState() {
		forcedBackgroundRefresh = false;
	}
}
