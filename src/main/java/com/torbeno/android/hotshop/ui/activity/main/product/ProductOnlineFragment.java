package com.torbeno.android.hotshop.ui.activity.main.product;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torbeno.android.hotshop.ui.fragment.BaseProductFragment;

/**
 * Placeholder until its own issue writes it.
 */
public class ProductOnlineFragment extends BaseProductFragment {

	@Override
	protected View initLayout(LayoutInflater inflater) {
		TextView title = new TextView(getActivity());
		title.setText("出售中");
		return title;
	}
}
