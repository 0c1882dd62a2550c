/*
 * Lists the products of one order, each row showing an image, name, SKU text, quantity and price.
 * Rows report themselves as disabled to the list, so a tap reaches only the click listener set on
 * each row view. That listener expands the row's SKU text to several lines and, when a Handler has
 * been set, posts a message to it. The context is cast to OrderDetailActivity for price and string
 * formatting, so it must be that activity.
 */
package com.torbeno.android.hotshop.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.hotshop.commons.SizeCst;
import com.torbeno.android.hotshop.domain.vo.OrderItemVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.main.shop.OrderDetailActivity;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends AbstractAdapter<OrderItemVO> {
    
    private final Context context;
	/**
	 * Optional. While it is null, a tap only expands the SKU text.
	 */
	private Handler handler;
    
    public OrderDetailAdapter(Context context) {
        super(context);
        this.context = context;
        this.datas = new ArrayList<OrderItemVO>();

    }
    public void setHandler(Handler handler) {
        this.handler = handler;
	}

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public OrderItemVO getItem(int position) {
        // An empty list gives null; otherwise position must be a valid index.
        return (datas != null && datas.size() > 0) ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position.
        return position;
    }

    @Override
	public void addItem(OrderItemVO item) {
        datas.add(item);
        notifyDataSetChanged();
    }
    
    @Override
	public void updateList(List<OrderItemVO> list) {
        // A null list is ignored; an empty one clears all rows.
        if (list != null) {
            datas.clear();
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
	public boolean isEnabled(int position) {
        // Disabling every row stops the list's own item selection and click handling.
        return false;
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup group) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_order_detail_product_item, null);

            holder = new ViewHolder();
            holder.ivProductImg = (ImageView) convertView.findViewById(R.id.product_img);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.product_name);
            holder.tvProductSku = (TextView) convertView.findViewById(R.id.product_sku);
            holder.tvProductSubamount = (TextView) convertView.findViewById(R.id.product_num);
            holder.tvProductPrice = (TextView) convertView.findViewById(R.id.product_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderItemVO orderItemVo = getItem(position);
        if (orderItemVo != null) {
            // A blank URL sets the default drawable so a recycled row does not keep the previous
            // product's image.
            if (!StringUtils.isBlank(orderItemVo.getProductImgUrl())) {
                String imgUrl = AustriaUtil.replaceQiNiuUrl(orderItemVo.getProductImgUrl(),
                		SizeCst.IMAGE_WIDTH_DOUBLE_HALF, -1);
                mImageLoader.displayImage(imgUrl, holder.ivProductImg, options);
            } else {
                holder.ivProductImg.setImageResource(R.drawable.defult_img);
            }
            holder.tvProductName.setText(orderItemVo.getProductName());
            holder.tvProductSku.setSingleLine(true); // a recycled row is not left expanded by an earlier tap
            holder.tvProductSku.setText(orderItemVo.getSkuStr());
            // The full SKU string is stored on the view so the click listener can restore it from
            // the view itself.
            holder.tvProductSku.setTag(orderItemVo.getSkuStr());
            // This throws ClassCastException if the context is not an OrderDetailActivity.
            holder.tvProductPrice.setText(((OrderDetailActivity)context).formatPriceData(orderItemVo.getPrice()));
            // Fills the order_detail_products_num format string with the item amount.
            holder.tvProductSubamount.setText(((OrderDetailActivity)context).getString(R.string.order_detail_products_num, orderItemVo.getAmount()));
            holder.tvProductPrice.setText(((OrderDetailActivity)context).getString(R.string.order_detail_products_price, orderItemVo.getPrice()));
            final TextView sku = holder.tvProductSku;
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (handler != null) {
                        // The message's what is getCount(), the number of products, not the tapped
                        // position; with 3 products it is always 3.
                        handler.obtainMessage(getCount()).sendToTarget();
                    }
                    // The text is set again after multi-line is turned on, and the view is
                    // invalidated so the expanded SKU is redrawn at once.
                    sku.setSingleLine(false);
                    sku.setText((String) sku.getTag());
                    v.invalidate();
                }
            });

        }
        return convertView;
    }

    @Override
    public void clearAll() {
        datas.clear();
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView ivProductImg;

        TextView tvProductName;

        TextView tvProductSku;

        TextView tvProductSubamount;

        TextView tvProductPrice;

    }

}
