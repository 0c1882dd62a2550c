/*
 * Provides the category tabs for a CategoryTabViewIndicator: each tab is a TextView showing the
 * category name and tagged with its id as a string, and update swaps in a new category list.
 */
package com.torbeno.android.hotshop.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.hotshop.domain.vo.CategoryVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.views.category.CategoryTabViewIndicator;

import java.util.List;

public class SalesShopCategoryAdapter<T> extends CategoryTabViewIndicator.IndicatorAdapter{
	private List<CategoryVO> mCategoryList = null;
	private LayoutInflater mInflate;
	/**
	 * The inflater is built from the application context, so it does not hold the caller's
	 * context.
	 */
	public SalesShopCategoryAdapter(Context mContext,List<CategoryVO> list){
		mCategoryList = list;
		mInflate = LayoutInflater.from(mContext.getApplicationContext());
	}

	@Override
	public int getCount() {
		return mCategoryList == null ? 0 : mCategoryList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// The inflated root is cast straight to TextView, so the tab layout must be a single
			// TextView.
			convertView = mInflate.inflate(R.layout.categoty_tab_top, parent, false);
		}
		TextView tv = (TextView)convertView;
		tv.setText(mCategoryList.get(position).getName());
		// The id is stored as text, for example id 12 gives the tag "12".
		tv.setTag(String.valueOf(mCategoryList.get(position).
				getId()));
		tv.setPadding(20, 0, 20, 0);
		return convertView;
	}

	/**
	 * Only a non-empty list replaces the current one; a null or empty list keeps the old
	 * categories but still refreshes.
	 */
	public void update(List<CategoryVO> categoryList) {
		if (null != categoryList && categoryList.size() > 0) {
			mCategoryList = categoryList;
		}
		notifyDataSetChanged();
	}
	
}
