/*
 * Shows one product and runs the shop operations on it. initPreData takes the product from the
 * intent and initView draws it at once with showProduct. initData then asks getProductDetail for
 * the full record, which replaces mProduct and is drawn again. The right nav builds a
 * ProductOperDialog whose buttons all lead to operate: on-sale, off-sale and delete share the
 * handler built by answer, while edit waits for the edit screen in onActivityResult. mOperDialog
 * is set in onNavRight before any button can reach operate, which dismisses it.
 */
package com.torbeno.android.hotshop.ui.activity.main.product;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.commons.aenum.ProductStatus;
import com.torbeno.android.hotshop.domain.product.DeleteProductReq;
import com.torbeno.android.hotshop.domain.product.GetProductDetailReq;
import com.torbeno.android.hotshop.domain.product.GetProductDetailResp;
import com.torbeno.android.hotshop.domain.product.OnSaleProductReq;
import com.torbeno.android.hotshop.domain.product.OperateProductResp;
import com.torbeno.android.hotshop.domain.product.OutOfSaleProductReq;
import com.torbeno.android.hotshop.domain.vo.OuerFragment;
import com.torbeno.android.hotshop.domain.vo.ProductSkuVO;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.ParsedResponseHandler;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.dialog.ProductOperDialog;
import com.torbeno.android.hotshop.ui.dialog.ProductShareDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.text.DecimalFormat;

/**
 * A product of the shop ("PRODUCT", loaded again by its id): picture, name, price, stock, sales,
 * status, description, SKUs and description sections. The right nav offers on/off sale, delete,
 * share and edit; after a change it answers RESULT_OK with the product ("PRODUCT", its new status)
 * and closes.
 */
public class ProductDetailActivity extends BaseActivity implements BaseActivity.OnNavRightListener {

	/**
	 * Tags the edit screen's answer; the other operations need no request code.
	 */
	private static final int REQUEST_EDIT = 256;
	/**
	 * Two decimals with at least one integer digit: 5 prints "5.00" and 0.5 prints "0.50".
	 */
	private static final DecimalFormat PRICE = new DecimalFormat("#0.00");

	private ProductVO mProduct;
	private ProductOperDialog mOperDialog;

	@Override
	protected void initPreData() {
		mProduct = (ProductVO) getIntent().getSerializableExtra("PRODUCT");
	}

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, getString(R.string.product_detail_title));
		enableRightNav(true, R.string.product_detail_more);
		setOnNavRightListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_product_detail);
	}

	@Override
	protected void initView() {
		showProduct();
	}

	@Override
	protected void initData() {
		GetProductDetailReq req = new GetProductDetailReq();
		req.setProductId(mProduct.getId());
		mClient.getProductDetail(req, new ParsedResponseHandler<GetProductDetailResp>(mClient, GetProductDetailResp.class) {
			@Override
			protected void onOk(GetProductDetailResp resp) {
				// The server copy replaces the one from the intent, so later operations and the
				// returned product use it.
				mProduct = resp.getData();
				showProduct();
			}

			@Override
			protected void onError(String moreInfo) {
				// On failure, the product from the intent stays on screen.
				failed(moreInfo);
			}
		});
	}

	private void showProduct() {
		ImageView image = (ImageView) findViewById(R.id.detail_img);
		// A blank URL gets the default picture instead of a load.
		if (StringUtils.isBlank(mProduct.getImgUrl())) {
			image.setImageResource(R.drawable.defult_img);
		} else {
			mImageLoader.displayImage(mProduct.getImgUrl(), image, mOptions);
		}
		setText(R.id.detail_name_tv, mProduct.getName());
		setText(R.id.detail_price_tv, "\uffe5" + PRICE.format(mProduct.getPrice()));
		// A null stock or sales count shows as 0.
		setText(R.id.detail_stock_tv, getString(R.string.myshop_product_stock, String.valueOf(
				mProduct.getAmount() == null ? 0 : mProduct.getAmount())));
		setText(R.id.detail_sales_tv, getString(R.string.myshop_product_sale, String.valueOf(
				mProduct.getSales() == null ? 0 : mProduct.getSales())));
		setText(R.id.detail_status_tv, getString(statusText(mProduct.getStatus())));
		setText(R.id.detail_desc_tv, mProduct.getDescription());
		LinearLayout skus = (LinearLayout) findViewById(R.id.detail_skus_ll);
		LinearLayout above = (LinearLayout) findViewById(R.id.detail_above_ll);
		LinearLayout below = (LinearLayout) findViewById(R.id.detail_below_ll);
		// The three lists are emptied first because showProduct runs twice, once for the intent's
		// product and once for the server's; without this, every SKU and section would be listed
		// twice.
		skus.removeAllViews();
		above.removeAllViews();
		below.removeAllViews();
		if (mProduct.getSkus() != null) {
			for (ProductSkuVO sku : mProduct.getSkus()) {
				addText(skus, getString(R.string.product_detail_sku, sku.getSpec(), PRICE.format(sku.getPrice()),
						String.valueOf(sku.getAmount())));
			}
		}
		if (mProduct.getFragments() != null) {
			for (OuerFragment section : mProduct.getFragments()) {
				// A section marked show-model goes into the upper list and any other into the
				// lower one, each shown as its name and description on two lines.
				addText(section.isShowModel() ? above : below, section.getName() + "\n" + section.getDescription());
			}
		}
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	private void addText(LinearLayout parent, String text) {
		TextView view = new TextView(this);
		view.setText(text);
		parent.addView(view);
	}

	/**
	 * Any status other than these three, null included, gets the product_manager_tip_doldout_tag
	 * text.
	 */
	private static int statusText(String status) {
		if (ProductStatus.ONSALE.toString().equals(status)) {
			return R.string.product_manager_tip_online_tag;
		} else if (ProductStatus.FORSALE.toString().equals(status)) {
			return R.string.product_manager_tip_plan_tag;
		} else if (ProductStatus.DRAFT.toString().equals(status)) {
			return R.string.product_manager_tip_draft_tag;
		}
		return R.string.product_manager_tip_doldout_tag;
	}

	@Override
	public void onNavRight() {
		// The same listener fills every button slot, and operate tells the buttons apart by view
		// id.
		mOperDialog = new ProductOperDialog(this, mProduct, mOperListener, mOperListener, mOperListener,
				mOperListener, mOperListener, mOperListener);
		mOperDialog.show();
	}

	/** The buttons of the operation sheet. */
	private final View.OnClickListener mOperListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			operate(v.getId());
		}
	};

	private void operate(int buttonId) {
		// The sheet is closed first, whichever button was pressed.
		mOperDialog.dismiss();
		switch (buttonId) {
		case R.id.dialog_product_edit:
			IntentManager.goProductEditActivityForResult(this, Boolean.FALSE, mProduct.getId(), null, mProduct,
					REQUEST_EDIT);
			break;
		case R.id.dialog_product_sale: {
			OnSaleProductReq req = new OnSaleProductReq();
			// Each request carries only this product's id.
			req.setIds(mProduct.getId());
			mClient.onSale(req, answer(ProductStatus.ONSALE));
			break;
		}
		case R.id.dialog_product_off: {
			OutOfSaleProductReq req = new OutOfSaleProductReq();
			req.setIds(mProduct.getId());
			// Taking the product off sale records INSTOCK as its new status in the answer.
			mClient.outOfSale(req, answer(ProductStatus.INSTOCK));
			break;
		}
		case R.id.dialog_product_del: {
			DeleteProductReq req = new DeleteProductReq();
			req.setIds(mProduct.getId());
			// Deleting passes null, so the returned product keeps its last status.
			mClient.deleteProduct(req, answer(null));
			break;
		}
		case R.id.dialog_product_share:
			new ProductShareDialog(this, ProductShareDialog.PoductShareContent.of(mProduct)).show();
			break;
		default:
			break;
		}
	}

	/** On success: the product with status (null: as it was) is the answer, and the screen closes. */
	private ParsedResponseHandler<OperateProductResp> answer(final ProductStatus status) {
		return new ParsedResponseHandler<OperateProductResp>(mClient, OperateProductResp.class) {
			@Override
			protected void onOk(OperateProductResp resp) {
				if (status != null) {
					mProduct.setStatus(status.toString());
				}
				setResult(RESULT_OK, new Intent().putExtra("PRODUCT", mProduct));
				finish();
			}

			@Override
			protected void onError(String moreInfo) {
				failed(moreInfo);
			}
		};
	}

	private void failed(String moreInfo) {
		// Shows the server's message when there is one, else the generic failure text.
		AustriaUtil.toast(this, moreInfo == null ? getString(R.string.common_failure) : moreInfo);
	}

	/** The edit screen's answer is handed on. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			// The edit screen's intent, which carries the edited product under "PRODUCT", goes
			// back unchanged, and this screen closes rather than reloading.
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
