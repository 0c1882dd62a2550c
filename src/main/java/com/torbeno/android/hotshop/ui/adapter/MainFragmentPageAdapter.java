/*
 * Serves a fixed, caller-built list of fragments to the pager, one position each.
 */
package com.torbeno.android.hotshop.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of MainActivity: one fragment a tab.
 */
public class MainFragmentPageAdapter extends FragmentPagerAdapter {

	private final List<Fragment> mFragments;

	public MainFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is kept as given, so the caller's list decides both the count and each
		// position's fragment.
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
