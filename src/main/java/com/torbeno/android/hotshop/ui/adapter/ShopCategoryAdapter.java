/*
 * Adapts the base category list to show shop categories: each row shows its product count and a
 * right arrow, and the last row reads "add category" with both hidden. Whether adding is offered
 * is a flag that the host sets through setCanNew.
 */
package com.torbeno.android.hotshop.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torbeno.android.hotshop.domain.vo.CategoryVO;
import com.torbeno.android.hotshop.ecmoho.R;

/**
 * 商店分类的Adapter
 */
public class ShopCategoryAdapter extends CategoryAdpter {
    
    /**
     * Reported by canAddNew; it is true until setCanNew changes it.
     */
    private boolean canNew = true;
    
    public ShopCategoryAdapter(Activity activity, OnOperateCategoryListener listener) {
        super(activity, listener);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.layout_shop_category_item;
    }
    
    /**
     * Shows the count and the arrow explicitly, since onFillLastItem hides both on the row it
     * fills.
     */
    @Override
    protected void fillOtherView(View convertView, CategoryVO vo) {
        TextView productNumTv = (TextView)convertView.findViewById(R.id.product_num_tv);
        productNumTv.setText(String.valueOf(vo.getProductCount()));
        convertView.findViewById(R.id.arrow_right_iv).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.product_num_tv).setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void onFillLastItem(Holder holder) {
        // The last row is the add entry, so it shows a label instead of a count or an arrow.
        holder.mItemTv.setText(R.string.category_add);
        holder.contentView.findViewById(R.id.arrow_right_iv).setVisibility(View.GONE);
        holder.contentView.findViewById(R.id.product_num_tv).setVisibility(View.GONE);
    }
    
    @Override
    protected boolean canAddNew() {
        return canNew;
    }
    
    /**
     * Refreshes the list at once so the change shows without another data update.
     */
    public void setCanNew(boolean canNew) {
        this.canNew = canNew;
        notifyDataSetChanged();
    }
    
}
