/*
 * Shows sales products with a thumbnail, name, price, commission and sales count, and two click
 * targets per row. Tapping the row opens the product URL with "identity=seller" appended in a web
 * activity. The share button opens a ProductDistributioDialog. That dialog either starts
 * DistributionSalesProductActivity with the product, or, after the fragment's login and connection
 * check, opens product management. The last dialog opened is kept so the host can close it, and
 * update appends more products to the shared list.
 */
package com.torbeno.android.hotshop.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.commons.SizeCst;
import com.torbeno.android.hotshop.domain.vo.HProductVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.main.product.DistributionSalesProductActivity;
import com.torbeno.android.hotshop.ui.dialog.ProductDistributioDialog;
import com.torbeno.android.hotshop.ui.fragment.SalesFragment;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.DeviceUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SalesProductsAdapter extends AbstractAdapter<HProductVO> {
    
    /**
     * Holds only the dialog opened most recently, since each share click replaces it;
     * dismissDialog acts on this one.
     */
    private ProductDistributioDialog distributioDialog;
    
    private final Activity mContext;
    private final LayoutInflater mInflater;
    /**
     * Every state (loading, empty URI, failure) shows the default image, and the bitmap is cached
     * in memory and on disc in RGB_565.
     */
    private final DisplayImageOptions mOptions;
    private final SalesFragment mSalesFragment;

    public SalesProductsAdapter(Activity context, SalesFragment salesFragment) {
        super(context);

        mSalesFragment = salesFragment;
        this.mContext     = context;
        mInflater   = LayoutInflater.from(context);
        mOptions    = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true)                          // Permit cache on disc
                    .cacheInMemory(true)                        // Permit cache in memory
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showStubImage(R.drawable.defult_img)
                    .showImageForEmptyUri(R.drawable.defult_img)
                    .showImageOnLoading(R.drawable.defult_img)
                    .showImageOnFail(R.drawable.defult_img)
                    .build();
        DeviceUtil.getDevice(mContext);

        // Starts empty; rows come only from update.
        datas = new ArrayList<HProductVO>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        if (null == convertView) {
            convertView                 = mInflater.inflate(R.layout.layout_sales_list_product_item, null);
            
            holder                      = new ViewHolder();
            
            holder.mLlRoot              = (LinearLayout) convertView.findViewById(R.id.home_product_id_root);
            holder.mImgImage            = (ImageView) convertView.findViewById(R.id.home_product_id_image);
            holder.mTxtName             = (TextView) convertView.findViewById(R.id.home_product_id_name);
            holder.mTxtPrice            = (TextView) convertView.findViewById(R.id.home_product_id_price);
            holder.mTxtCommission       = (TextView) convertView.findViewById(R.id.home_product_id_commission);
            holder.mTxtSales            = (TextView) convertView.findViewById(R.id.home_product_id_sales);
            holder.mBtnShare            = (Button) convertView.findViewById(R.id.home_product_id_share);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves the recycled row showing whatever it last held, with its old
        // listeners.
        final HProductVO product = datas.get(position);
        if(null != product) {
            // Requests the IMAGE_WIDTH_HALF variant of the product image.
            final String imgUrl   = AustriaUtil.replaceQiNiuUrl(product.getImgUrl(), SizeCst.IMAGE_WIDTH_HALF, -1L);
            Log.d(TAG, "------> " + imgUrl);
            final ViewHolder finalHolder = holder;
            // The bitmap is written into the holder's ImageView by the listener. A failed or
            // cancelled load leaves the default image set at start, and a load that ends after the
            // row was reused for another product (its tag is that product's URL) writes nothing.
            holder.mImgImage.setTag(imgUrl);
            mImageLoader.loadImage(imgUrl, mOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                    finalHolder.mImgImage.setImageResource(R.drawable.defult_img);
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Compares references, so it passes only when the tag is still the exact
                    // String object stored by this bind.
                    if (finalHolder.mImgImage.getTag() != imgUrl) {
                        return;
                    }
                    if (null != loadedImage) {
                        finalHolder.mImgImage.setImageBitmap(loadedImage);
                    } else {
                        finalHolder.mImgImage.setImageResource(R.drawable.defult_img);
                    }
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }
                
            });
            
            holder.mTxtName.setText(product.getName());
            
            // Always two decimals, for example 12.5 becomes "12.50" and 0.3 becomes "0.30".
            DecimalFormat df = new DecimalFormat("#0.00");
            holder.mTxtPrice.setText(mContext.getString(R.string.home_product_price
                    , df.format(product.getPrice())));
            holder.mTxtCommission
                    .setText(mContext.getString(R.string.home_product_commission
                            , df.format((product.getCommissionRate() * product.getPrice()))));
            holder.mTxtSales.setText(mContext.getString(R.string.home_product_sales
                    , product.getSales()));        
            
            holder.mBtnShare.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    // A new dialog is built on every click; the first action passes the product
                    // under "DISTRIDUCTION_PRODUCT", and the second needs checkLoginAndConnect to
                    // return true.
                    distributioDialog = new ProductDistributioDialog(mContext,new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,DistributionSalesProductActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("DISTRIDUCTION_PRODUCT", product);
                            intent.putExtras(bundle);
                            
                            context.startActivity(intent);
                        }
                    },new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            if (mSalesFragment.checkLoginAndConnect()) {
                                IntentManager.goProductManagerActivity(mContext);
                            }
                        }
                    });
                    distributioDialog.show();
                }
                
            });
            
            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    String url          = product.getUrl();
                    String spliceStr    = "";
                    // Chooses the separator from whether the URL already has a query, for example
                    // "p?id=3" becomes "p?id=3&identity=seller" and "p" becomes
                    // "p?identity=seller".
                    if(StringUtils.checkURLContainSpecialStr(url, "?")){
                        spliceStr = "&identity=seller";
                    }else {
                        spliceStr = "?identity=seller";
                    }
                    
                    IntentManager.goWebActivity(mContext, url+spliceStr, null, R.drawable.ic_bar_product);
                }
            });
        }

        return convertView;
    }
    
    /**
     * For the host to call; it does nothing if no dialog was ever opened or if the last one is no
     * longer showing.
     */
    public void dismissDialog(){
        if (null != distributioDialog && distributioDialog.isShowing()) {
            distributioDialog.dismiss();
        }
    }

    private class ViewHolder {
        public LinearLayout mLlRoot;
        public ImageView mImgImage;
        public TextView mTxtName;
        public TextView mTxtPrice;
        public TextView mTxtCommission;
        public TextView mTxtSales;
        public Button mBtnShare;
    }

    /**
     * Appends rather than replaces; a null or empty list changes nothing but still refreshes the
     * list.
     */
    public void update(List<HProductVO> products) {
        if (null != products && products.size() > 0) {
            datas.addAll(products);
        }
        notifyDataSetChanged();
    }
}
