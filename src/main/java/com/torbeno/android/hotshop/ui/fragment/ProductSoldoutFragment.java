package com.torbeno.android.hotshop.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Placeholder until its own issue writes it.
 */
public class ProductSoldoutFragment extends BaseProductFragment {

	@Override
	protected View initLayout(LayoutInflater inflater) {
		TextView title = new TextView(getActivity());
		title.setText("已下架");
		return title;
	}
}
