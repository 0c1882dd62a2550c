/*
 * Binds each customer row into the platform's two-line list item, reusing recycled rows, and wires
 * a click that passes the customer's name and phone to IntentManager.
 */
package com.torbeno.android.hotshop.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.domain.vo.CustomerInfoVO;

import java.text.DecimalFormat;

/**
 * The shop's customers: name and phone, how many orders each placed and how much they spent; a tap
 * opens the customer's detail.
 */
public class CustomerManagerAdapter extends AbstractAdapter<CustomerInfoVO> {

	public CustomerManagerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated; a recycled one keeps its views, so every field below is
		// set again on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		final CustomerInfoVO vo = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(vo.getBuyerName() + "  " + vo.getBuyerPhone());
		TextView sumTv = (TextView) convertView.findViewById(android.R.id.text2);
		// A null total leaves just the order count; otherwise "#0.00" always shows two decimals,
		// so 12.5 becomes "12.50" and 0.3 becomes "0.30".
		sumTv.setText("订单数：" + vo.getOrderCount() + (vo.getSumConsumption() == null ? ""
				: "  消费金额：￥" + new DecimalFormat("#0.00").format(vo.getSumConsumption())));
		// The listener is replaced on each bind so that a recycled row opens its current customer,
		// not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.goCustomerDetailActivity(context, vo.getBuyerName(), vo.getBuyerPhone());
			}
		});
		return convertView;
	}
}
