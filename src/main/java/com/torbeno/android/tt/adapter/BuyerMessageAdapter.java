package com.torbeno.android.tt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivazo.tt.bean.MessageInfo;
import com.torbeno.android.hotshop.ui.adapter.AbstractAdapter;

/**
 * The messages of a chat with a buyer, one text a row, until the chat issue writes this list.
 */
public class BuyerMessageAdapter extends AbstractAdapter<MessageInfo> {

	public BuyerMessageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getMsgContent());
		return convertView;
	}
}
