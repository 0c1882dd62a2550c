package com.torbeno.android.hotshop.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs are support-v4 Fragments: the current tab's fragment is shown in the
 * container given to setup, the others are detached.
 */
public class MyFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private final List<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;
	private FragmentManager mFragmentManager;
	private int mContainerId;
	/** Fragments are only swapped once the host is on screen, so tabs chosen before that cost nothing. */
	private boolean mAttached;

	private static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		// The screens draw their own tab headers, so a tab row the layout lacks is added hidden.
		if (findViewById(android.R.id.tabs) == null) {
			TabWidget tabs = new TabWidget(context);
			tabs.setId(android.R.id.tabs);
			tabs.setVisibility(View.GONE);
			addView(tabs, new LayoutParams(0, 0));
		}
		if (findViewById(android.R.id.tabcontent) == null) {
			FrameLayout content = new FrameLayout(context);
			content.setId(android.R.id.tabcontent);
			addView(content, new LayoutParams(0, 0));
		}
		super.setup();
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
		setOnTabChangedListener(this);
	}

	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(mContext);
			}
		});
		mTabs.add(new TabInfo(tabSpec.getTag(), clss, args));
		addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		if (mAttached) {
			showTab(tabId);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		showTab(getCurrentTabTag());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttached = false;
	}

	/** Adds or attaches the fragment of the tab and detaches every other (also ones restored by tag). */
	private void showTab(String tag) {
		// No tab yet: nothing to show.
		if (tag == null) {
			return;
		}
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		for (TabInfo info : mTabs) {
			if (info.fragment == null) {
				info.fragment = mFragmentManager.findFragmentByTag(info.tag);
			}
			if (info.tag.equals(tag)) {
				if (info.fragment == null) {
					info.fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
					ft.add(mContainerId, info.fragment, info.tag);
				} else if (info.fragment.isDetached()) {
					ft.attach(info.fragment);
				}
			} else if (info.fragment != null && !info.fragment.isDetached()) {
				ft.detach(info.fragment);
			}
		}
		ft.commit();
		mFragmentManager.executePendingTransactions();
	}
}
