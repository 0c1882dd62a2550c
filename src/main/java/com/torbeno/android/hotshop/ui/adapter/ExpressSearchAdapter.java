/*
 * Shows each name as a single-line row, and hands a tapped name to whatever Handler the caller
 * set, so the search screen decides what to do with it.
 */
package com.torbeno.android.hotshop.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Express companies matching the typed name; a tap sends the name (obj) to the handler.
 */
public class ExpressSearchAdapter extends AbstractAdapter<String> {

	private Handler mHandler;

	public ExpressSearchAdapter(Context context) {
		super(context);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		final String name = getItem(position);
		((TextView) convertView).setText(name);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until setHandler is called, taps are ignored.
				if (mHandler != null) {
					// The message goes to the handler's own thread, with what 0 and the name as
					// obj.
					mHandler.obtainMessage(0, name).sendToTarget();
				}
			}
		});
		return convertView;
	}
}
