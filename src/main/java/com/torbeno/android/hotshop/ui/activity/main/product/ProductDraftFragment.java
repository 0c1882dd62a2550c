/*
 * Lists the signed-in user's drafts from ProductBiz. Loading happens in onResume instead of
 * initData, so drafts saved or deleted on another screen appear when the user returns.
 */
package com.torbeno.android.hotshop.ui.activity.main.product;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.biz.ProductBiz;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.ui.dialog.ProductOperDialog;
import com.torbeno.android.hotshop.ui.fragment.BaseProductFragment;

/**
 * 草稿箱: this user's local drafts, read again on each resume; a row offers edit and delete.
 */
public class ProductDraftFragment extends BaseProductFragment {

	/** Loaded on resume. */
	@Override
	protected void initData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		request(0);
	}

	@Override
	protected void request(int page) {
		String userId = BizCoreDataManager.getInstance(getActivity()).getUserInfo().getId();
		// The page argument is ignored, and all drafts are shown as page 0 every time.
		showPage(0, new ProductBiz(getActivity()).query4Draft(userId), false);
	}

	@Override
	public void onProductVoSelected(ProductVO product) {
		ProductOperDialog.showForDraft(getActivity(), product, new ProductBiz(getActivity()), mAdapter, REQUEST_PRODUCT);
	}
}
