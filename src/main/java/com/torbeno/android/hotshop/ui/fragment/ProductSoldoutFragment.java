/*
 * Lists the shop's products with status INSTOCK, one page at a time. Its batch action, labelled
 * "上架", wraps the chosen ids in an OnSaleProductReq and sends it through mClient.onSale with the
 * caller's handler.
 */
package com.torbeno.android.hotshop.ui.fragment;

import com.torbeno.android.hotshop.commons.aenum.ProductStatus;
import com.torbeno.android.hotshop.domain.product.OnSaleProductReq;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;

/**
 * 已售罄: the shop's products off the shelf; batch: put them on sale again.
 */
public class ProductSoldoutFragment extends BaseProductFragment {

	@Override
	protected void request(int page) {
		requestList(ProductStatus.INSTOCK, page);
	}

	@Override
	protected String batchText() {
		return "上架";
	}

	@Override
	protected void operate(String ids, AustriaAsynchResponseHandler handler) {
		OnSaleProductReq req = new OnSaleProductReq();
		req.setIds(ids);
		mClient.onSale(req, handler);
	}
}
