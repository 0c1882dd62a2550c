/*
 * Lists timed-release products for BaseProductFragment's paging. Page 0 first fetches the delayed
 * list and appends it to the list tasks returns for FORSALE. That combined list then goes to
 * pageHandler together with the first plan page. Later pages fetch only the plan list, and a
 * failed delay fetch goes to loadFailed without requesting any plan page.
 */
package com.torbeno.android.hotshop.ui.activity.main.product;

import com.torbeno.android.hotshop.commons.aenum.ProductStatus;
import com.torbeno.android.hotshop.domain.BaseRequest;
import com.torbeno.android.hotshop.domain.product.GetProductListResp;
import com.torbeno.android.hotshop.domain.product.GetProductPlanListReq;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.network.ParsedResponseHandler;
import com.torbeno.android.hotshop.ui.fragment.BaseProductFragment;

import java.util.List;

/**
 * 定时发布: the upload tasks of timed releases, the delayed releases still waiting, then the timed
 * ones (FORSALE), paged.
 */
public class ProductPlanFragment extends BaseProductFragment {

	@Override
	protected void request(int page) {
		// Only the first page carries the waiting tasks and delayed products; later pages pass
		// null so they are not shown again.
		if (page > 0) {
			requestPlan(page, null);
			return;
		}
		mClient.getProductDelayList(new BaseRequest() {
			private static final long serialVersionUID = 1L;
		}, new ParsedResponseHandler<GetProductListResp>(mClient, GetProductListResp.class) {
			@Override
			protected void onOk(GetProductListResp resp) {
				List<ProductVO> above = tasks(ProductStatus.FORSALE);
				if (resp.getData() != null) {
					above.addAll(resp.getData());
				}
				requestPlan(0, above);
			}

			@Override
			protected void onError(String moreInfo) {
				loadFailed(moreInfo);
			}
		});
	}

	private void requestPlan(int page, List<ProductVO> delayed) {
		GetProductPlanListReq req = new GetProductPlanListReq();
		req.setPage(page);
		req.setSize(PAGE_SIZE);
		mClient.getProductPlanList(req, pageHandler(page, delayed));
	}
}
