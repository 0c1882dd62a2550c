/*
 * Shows zones by name, one simple_list_item_1 row each. update appends rather than replaces, so
 * switching to another province's cities needs clear first; clear also resets paging to page 0.
 */
package com.torbeno.android.hotshop.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.hotshop.domain.vo.ZoneVO;

import java.util.List;

/**
 * The provinces, or one province's cities, of the area picker, one name a row.
 */
public class AdminiAreaAdapter extends AbstractAdapter<ZoneVO> {

	public AdminiAreaAdapter(Context context) {
		super(context);
	}

	public List<ZoneVO> getDatas() {
		return datas;
	}

	public void clear() {
		clearAll();
	}

	/** Appends the zones. */
	public void update(List<ZoneVO> list) {
		addItems(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of simple_list_item_1 is the TextView itself, which is why the row is cast
			// directly.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getName());
		return convertView;
	}
}
