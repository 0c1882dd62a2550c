/*
 * Shows a paged list of products in which each row's checkbox turns the product's free-postage
 * flag on or off. Each toggle also posts a message to an optional Handler: what 0 when a product
 * becomes free, what 1 when it stops being free, with the product id as the object. Binding a row
 * calls asynLoadItems with a page size of 20. The overridden onItemsLoadBegin then requests
 * products of type "postage", and onResponse appends each returned page. onResponse also reports
 * the products that arrive already free, and it closes loading once a page has fewer than 20
 * items. The rows, the handler and the loading dialog of the host activity are shared by these
 * paths.
 */
package com.torbeno.android.hotshop.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.torbeno.android.hotshop.commons.SizeCst;
import com.torbeno.android.hotshop.domain.vo.ProductImageVO;
import com.torbeno.android.hotshop.domain.vo.ProductListVO;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.http.BaseHttpResponse;
import com.torbeno.android.hotshop.http.IHttpRespCode;
import com.torbeno.android.hotshop.http.bizInterface.GetProductsReq;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PostageFreeProductsAdapter extends AbstractAdapter<ProductVO> {

    /**
     * Used to inflate rows and read strings, and cast to BaseActivity to show or dismiss the
     * loading dialog, so it must be a BaseActivity when responses with request code 0 arrive.
     */
    private final Context context;
    /**
     * Optional receiver of selection messages; while it is null, toggles and already-free items
     * are not reported anywhere, but the flags on the items still change.
     */
    private Handler handler;
    
    
    
    public PostageFreeProductsAdapter(Context context) {
        super(context);
        
        this.context = context;
        
        // Starts empty; rows are added only by addItems in onResponse.
        datas = new ArrayList<ProductVO>();
    }
    
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        ViewHolder holder;
        // A new row is inflated and its views are cached in a ViewHolder tag; a recycled row
        // reuses the cached views.
        if (null == convertView) {
            
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_postagefree_product_item, null);
            holder = new ViewHolder();
            holder.checked = (CheckBox) convertView.findViewById(R.id.product_cb);
            holder.image = (ImageView) convertView.findViewById(R.id.product_image);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.product_title);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.product_price);
            holder.tvSale = (TextView) convertView.findViewById(R.id.product_sale);
            holder.tvStock = (TextView) convertView.findViewById(R.id.product_stock);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Kept final so the click listener below acts on this row's product; the listener is
        // replaced on every bind, so a recycled row never toggles its previous product.
        final ProductVO item = getItem(position);
        showThumbnail(holder.image, item);
        if (false == StringUtils.isBlank(item.getName())) {
            holder.tvTitle.setText(item.getName());
        } else {
            holder.tvTitle.setText("");
        }
        holder.tvPrice.setText(AustriaUtil.formatPriceData(new BigDecimal(item.getPrice())));
        // A null amount or sales count is shown as 0, and intValue drops any fraction.
        holder.tvStock.setText(context.getString(R.string.myshop_product_stock
                , String.valueOf(null == item.getAmount() ? 0 : item.getAmount().intValue())));
        holder.tvSale.setText(context.getString(R.string.myshop_product_sale
                , String.valueOf(null == item.getSales() ? 0 : item.getSales().intValue())));
        
        final ViewHolder h = holder;

        Log.i(TAG, "position= " + position + ", isFreePostage=" + getItem(position).isFreePostage());
        
        // Set from the model on every bind, because a recycled checkbox still shows the previous
        // product's state.
        h.checked.setChecked(item.isFreePostage());
        
        h.checked.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The model flag is flipped first, then the checkbox. For example, an item with
                // the flag false becomes free, its box is checked, and the message has what 0 with
                // its id; clicking again clears both and sends what 1.
                if (false == item.isFreePostage()) {
                    item.setFreePostage(true);
                    h.checked.setChecked(true);
                    if (null != handler)
                        handler.obtainMessage(0, item.getId()).sendToTarget();
                } else {
                    item.setFreePostage(false);
                    h.checked.setChecked(false);
                    if (null != handler)
                        handler.obtainMessage(1, item.getId()).sendToTarget();
                }
            }
        });
        
        // Passes the bound position, the current pageNo and a page size of 20; that size matches
        // the full-page test in onResponse.
        asynLoadItems(position, pageNo, 20);

        return convertView;
    }

    @Override
    protected void onItemsLoadBegin(int pn, int ps) {
        // Loading hook from the base class: the page number and size it gets are forwarded
        // unchanged into the product request.
        getProducts(pn, ps);
    }

    private void getProducts(int page, int size) {
        GetProductsReq req = new GetProductsReq();
        // The "postage" type selects the product set for this list; the page number goes both into
        // the request and as the second argument of getProductList.
        req.setType("postage");
        req.setPage(page);
        req.setSize(size);
        httpLoader.getProductList(req, page, this, null);
    }

    @Override
    public void onResponse(int code, Object jsonObject, int reqCode, Object userData) {
        Log.v(TAG, "onResponse() code=" + code);

        // The loading dialog is shown on RESP_START and dismissed on every later code, but only for
        // request code 0.
        // The IllegalStateException catch keeps a dialog-state error from aborting the response
        // handling.
        switch (code) {
            case IHttpRespCode.RESP_START:
                Log.v(TAG, "onResponse()::code=start, ...");
                if (reqCode == 0){
                    try {
                        ((BaseActivity)context).showDialog(BaseActivity.DIALOG_ID_LOADING);
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "IllegalStateException " + e.getMessage());
                    }
                }

                break;
            case IHttpRespCode.RESP_SUCCESS:
                if(reqCode == 0){
                    try {
                        ((BaseActivity)context).dismissDialog(BaseActivity.DIALOG_ID_LOADING);
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "IllegalStateException " + e.getMessage());
                    }
                }
                Log.v(TAG, "onResponse()::code=success, jsonObject=" + jsonObject.toString() + ", reqCode=" + reqCode + ", userData=" + userData);

                // The response data is assumed to be a ProductListVO; any other type fails this
                // cast.
                ProductListVO productListVO = (ProductListVO) (((BaseHttpResponse)jsonObject).getData());
                // A page of 20 or more items means more may follow, so loading stays open. For
                // example, 20 items are appended and the next page may be fetched; 7 items are
                // appended and then loading is marked done; a null result adds nothing and ends
                // loading.
                if (null != productListVO && null != productListVO.getList() 
                        && productListVO.getList().size() >= 20) {
                    // Reported before being appended, so the handler hears about every product
                    // that the server already marks as free.
                    addToSelected(productListVO.getList());
                    addItems(productListVO.getList());
                } else {
                    if (null != productListVO) {
                        addToSelected(productListVO.getList());
                        addItems(productListVO.getList());
                    }
                    setItemsLoadDone();
                }
                break;
            case IHttpRespCode.RESP_DONE:
                if(reqCode == 0){
                    try {
                        ((BaseActivity)context).dismissDialog(BaseActivity.DIALOG_ID_LOADING);
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "IllegalStateException " + e.getMessage());
                    }
                }
                Log.v(TAG, "onResponse()::code=done, jsonObject=" + jsonObject.toString() + ",reqCode=" + reqCode + ", userData=" + userData);
                break;
            case IHttpRespCode.RESP_FAIL:
                if(reqCode == 0){
                    try {
                        ((BaseActivity)context).dismissDialog(BaseActivity.DIALOG_ID_LOADING);
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "IllegalStateException " + e.getMessage());
                    }
                }
                Log.v(TAG, "onResponse()::code=fail,reqCode=" + reqCode + ", userData=" + userData);
                break;
            case IHttpRespCode.RESP_NETWORK_ERROR:
                if (reqCode == 0){
                    try {
                        ((BaseActivity)context).dismissDialog(BaseActivity.DIALOG_ID_LOADING);
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "IllegalStateException " + e.getMessage());
                    }
                }
                break;
            default:
                break;
        }

        // The base class gets every code after this handling, whatever the code.
        super.onResponse(code, jsonObject, reqCode, userData);
    }

    @Override
    public void clearAll() {
        // Removes every row and redraws the list at once; the handler gets no messages for the
        // removed items.
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * The first product image takes priority, in this order: a local file, its image URL, and the
     * default drawable. With no images, the product's own URL is used, resized to the view.
     */
    protected void showThumbnail(final ImageView bgItemImg, final ProductVO item) {
        ProductImageVO image = null;
        if (null != item.getProductImages()) {
            // Only the first element is taken; the loop breaks at once.
            for (ProductImageVO piv : item.getProductImages()) {
                image = piv;
                break;
            }
        }

        if (null != image) {
            if (false == StringUtils.isBlank(image.getPath())) {
                String path = image.getPath();
                File f = new File(path);
                if (f.exists()) {
                    if (false == path.startsWith("file://")) {
                        path = "file://" + image.getPath();
                    }
                    mImageLoader.displayImage(path, bgItemImg, options);
                } else {
                    // The path is set but the file is gone, so the image URL is loaded as stored,
                    // without resizing.
                    if (false == StringUtils.isBlank(image.getImgUrl())) {
                        mImageLoader.displayImage(image.getImgUrl(), bgItemImg,
                                options);
                    } else {
                        bgItemImg.setImageResource(R.drawable.defult_img);
                    }
                }
            } else {
                if (false == StringUtils.isBlank(image.getImgUrl())) {
                    // With no local path, the URL is rewritten by replaceQiNiuUrl to the
                    // IMAGE_WIDTH_DOUBLE_HALF width before loading.
                    String imgUrl = AustriaUtil.replaceQiNiuUrl(image.getImgUrl(), SizeCst.IMAGE_WIDTH_DOUBLE_HALF, -1L);
                    mImageLoader.displayImage(imgUrl, bgItemImg, options);
                } else {
                    bgItemImg.setImageResource(R.drawable.defult_img);
                }
            }
        } else {
            if (false == StringUtils.isBlank(item.getImgUrl())) {
                String imgUrl   = item.getImgUrl();
                ImageViewAware iva  = new ImageViewAware(bgItemImg);
                // Twice the view's width is used; before layout the width can be 0, and then the
                // URL is left unchanged.
                int width = iva.getWidth() * 2;
                Log.d(TAG, "------> width=" + width);
                if (width > 0)
                    imgUrl = imgUrl.replace("480", String.valueOf(width));
                mImageLoader.displayImage(imgUrl, bgItemImg, options);
            } else {
                bgItemImg.setImageResource(R.drawable.defult_img);
            }
        }
    }

    /**
     * Sends what 0 for each item that is already free; items that are not free produce no message,
     * so what 1 comes only from checkbox clicks.
     */
    private void addToSelected(List<ProductVO> items) {
        if (null != items && items.size() > 0) {
            for (ProductVO item : items) {
                if (true == item.isFreePostage() && null != handler) {
                    handler.obtainMessage(0, item.getId()).sendToTarget();
                }
            }
            
        }
    }
    
    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        CheckBox checked;
        ImageView image;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvStock;
        TextView tvSale;
    }
}
