package com.torbeno.android.hotshop.ui.activity.main.product;

import com.torbeno.android.hotshop.commons.aenum.ProductStatus;
import com.torbeno.android.hotshop.domain.product.OutOfSaleProductReq;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.fragment.BaseProductFragment;

/**
 * 出售中: the upload tasks of products on sale above the shop's products on sale; batch: take them off
 * the shelf.
 */
public class ProductOnlineFragment extends BaseProductFragment {

	@Override
	protected void request(int page) {
		requestList(ProductStatus.ONSALE, page);
	}

	@Override
	protected String batchText() {
		return "下架";
	}

	@Override
	protected void operate(String ids, AustriaAsynchResponseHandler handler) {
		OutOfSaleProductReq req = new OutOfSaleProductReq();
		req.setIds(ids);
		mClient.outOfSale(req, handler);
	}
}
