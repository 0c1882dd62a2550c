/*
 * Shows a paged list of orders with a product image, consignee, phone, address, creation date and
 * a colored status label. Each bind calls asynLoadItems with the current pageNo and a page size of
 * 20. The onItemsLoadBegin override sends an order-list request through httpLoader, but only while
 * a status filter is set, and the adapter itself is the callback. onResponse appends each page it
 * receives and marks loading done when a page comes back short, then passes every code to the
 * superclass. The context must be an OrderManagerActivity, for its current id, and an Activity,
 * for opening order details.
 */
package com.torbeno.android.hotshop.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.commons.SizeCst;
import com.torbeno.android.hotshop.domain.product.GetOrderListReq;
import com.torbeno.android.hotshop.domain.vo.OrderAddressVO;
import com.torbeno.android.hotshop.domain.vo.OrderVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.http.BaseHttpResponse;
import com.torbeno.android.hotshop.http.IHttpRespCode;
import com.torbeno.android.hotshop.ui.activity.main.shop.OrderManagerActivity;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.DateUtils;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderManagerAdapter extends AbstractAdapter<OrderVO> {
	
	private final Context context;
	/**
	 * The filter sent with each request; while it is null or blank, onItemsLoadBegin requests
	 * nothing.
	 */
	private String status;
	
	public void setStatus(String status) {
		this.status = status;
	}

	public OrderManagerAdapter(Context context) {
		super(context);
		this.context = context;
		this.datas = new ArrayList<OrderVO>();
	}

	class ViewHolder {
		TextView mItemCustomerNameTV;
		TextView mItemPhoneTV;
		TextView mItemAddressTV;
		TextView mItemDateTV;
		TextView mItemStatusTV;
		ImageView mItemImgIV;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		Log.i(TAG,"position="+position);
		final ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_order_item, null);
			holder = new ViewHolder();
			holder.mItemImgIV = (ImageView) convertView.findViewById(R.id.product_img);
			holder.mItemCustomerNameTV = (TextView) convertView.findViewById(R.id.customer_name);
			holder.mItemPhoneTV = (TextView) convertView.findViewById(R.id.customer_phone);
			holder.mItemAddressTV = (TextView) convertView.findViewById(R.id.customer_address);
			holder.mItemDateTV = (TextView) convertView.findViewById(R.id.date);
			holder.mItemStatusTV = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderVO orderVo = getItem(position);
		if (orderVo != null) {
			// A blank URL sets the default drawable so a recycled row keeps no stale image.
			if (!StringUtils.isBlank(orderVo.getImgUrl())) {
				String imgUrl = AustriaUtil.replaceQiNiuUrl(orderVo.getImgUrl(),
						SizeCst.IMAGE_WIDTH_DOUBLE_HALF, -1);
				mImageLoader.displayImage(imgUrl, holder.mItemImgIV, options);
			} else {
				holder.mItemImgIV.setImageResource(R.drawable.defult_img);
			}
			
			final OrderAddressVO address = orderVo.getOrderAddress();
			// Name, address, phone, date and the click listener are set only when the order has an
			// address; else a recycled row drops the ones of the order it held.
			if (address != null) {
				holder.mItemCustomerNameTV.setText(address.getConsignee());
				holder.mItemAddressTV.setText(orderVo.getAddressDetails());
				holder.mItemPhoneTV.setText(address.getPhone());
				
				// createdAt is read as epoch milliseconds. Zero or a negative value shows no date.
				if(orderVo.getCreatedAt() > 0){
					String sd =DateUtils.formatDate(new Date(orderVo.getCreatedAt()), "yyyy-MM-dd");
					holder.mItemDateTV.setText(sd);
				} else {
					holder.mItemDateTV.setText("");
				}
							
				// The listener captures this order, so a recycled row opens the order it currently
				// shows.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						IntentManager.goOrderDetailActivity((Activity)context, orderVo.getId());
					}
				});
				
			} else {
				holder.mItemCustomerNameTV.setText("");
				holder.mItemAddressTV.setText("");
				holder.mItemPhoneTV.setText("");
				holder.mItemDateTV.setText("");
				convertView.setOnClickListener(null);
			}
			
			
			// CLOSED and REFUNDING share the yellow refund label, SUCCESS is green and CANCELLED
			// is light red. The color and text are set again on every bind so a recycled row never
			// shows another order's status.
			if (orderVo.getStatus() == OrderVO.OrderStatus.CLOSED
					|| orderVo.getStatus() == OrderVO.OrderStatus.REFUNDING) {
				holder.mItemStatusTV.setVisibility(View.VISIBLE);
				holder.mItemStatusTV.setTextColor(context.getResources().getColor(R.color.common_yellow));
				holder.mItemStatusTV.setText(context.getString(R.string.ordermgr_status_refund));
			} else {
				if (orderVo.getStatus() == OrderVO.OrderStatus.SUCCESS) {
					holder.mItemStatusTV.setVisibility(View.VISIBLE);
					holder.mItemStatusTV.setTextColor(context.getResources().getColor(
							R.color.common_green));
					holder.mItemStatusTV.setText(context.getString(R.string.ordermgr_status_success));
				} else if (orderVo.getStatus() == OrderVO.OrderStatus.CANCELLED){
					holder.mItemStatusTV.setVisibility(View.VISIBLE);
					holder.mItemStatusTV.setText(context.getString(R.string.ordermgr_status_cancelled));
					holder.mItemStatusTV.setTextColor(context.getResources().getColor(R.color.common_lightred));
				} else {
					// For any other status the label is hidden rather than cleared; its space
					// stays in the layout.
					holder.mItemStatusTV.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		// Runs on every bind, after the row is filled; the page size of 20 here must match the
		// full-page threshold in onResponse.
		asynLoadItems(position, this.pageNo, 20);
		return convertView;
	}

	@Override
	protected void  onItemsLoadBegin(int pageNo, int pageSize) {
		if(!StringUtils.isBlank(this.status))
			getOrders(this.status,pageNo,pageSize);	
	}
	
	private void getOrders(String status,int pageNo,int pageSize){
			GetOrderListReq req =new GetOrderListReq();
			req.setStatus(status);
			req.setPage(pageNo);
			req.setSize(pageSize);
			// Sends request code 0 with this adapter as the listener and the activity's current
			// id; a context that is not an OrderManagerActivity throws ClassCastException.
			httpLoader.getOrderList(req, 0, this, ((OrderManagerActivity)context).getCurrentId());
	}
	
	@Override
	public void onResponse(int code, Object jsonObject, int reqCode, Object userData) {
		Log.v(TAG, "onResponse() code=" + code);
		switch (code) {
			// Only success changes the rows.
			case IHttpRespCode.RESP_START:

				Log.v(TAG, "onResponse()::code=start, ...");

				break;
	
			case IHttpRespCode.RESP_SUCCESS:
				Log.v(TAG, "onResponse()::code=success, jsonObject="
						+ (jsonObject == null ? "null" : jsonObject.toString()) + ",reqCode=" + reqCode
						+ ", userData=" + userData);
				// The response data is cast without a check, so it must be a list of OrderVO.
				List<OrderVO> orders = (List<OrderVO>)((BaseHttpResponse)jsonObject).getData();
				
				// a full page means more orders may follow
				if (orders!=null && orders.size() >= 20) {
					addItems(orders);
				} else {
					// For example, a page of 7 orders is appended and then setItemsLoadDone ends
					// paging, while a page of 20 is appended and paging stays open.
					addItems(orders);
					setItemsLoadDone();
				}	

				break;
			case IHttpRespCode.RESP_DONE:
				Log.v(TAG, "onResponse()::code=done, jsonObject="
						+ (jsonObject == null ? "null" : jsonObject.toString()) + ",reqCode=" + reqCode
						+ ", userData=" + userData);
				break;
			case IHttpRespCode.RESP_FAIL:
				Log.v(TAG, "onResponse()::code=fail, jsonObject="
						+ (jsonObject == null ? "null" : jsonObject.toString()) + ",reqCode=" + reqCode
						+ ", userData=" + userData);
				break;
			default:
				break;
		}
		// Runs after the local handling for every code, including those the switch ignores.
		super.onResponse(code, jsonObject, reqCode, userData);
	}
}
