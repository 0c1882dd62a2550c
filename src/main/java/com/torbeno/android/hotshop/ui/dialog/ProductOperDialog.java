/*
 * Bottom sheet of actions for one product. The caller passes the product and up to six click
 * listeners, which the constructor stores. In onCreate, the sheet builds its buttons and shows or
 * hides them by the product's violation flag and status string. It then attaches each listener the
 * caller supplied. showForDraft builds a sheet for a draft with one shared listener for edit,
 * delete and cancel, which tells them apart by view id. A tap on the layout's dismiss view closes
 * the sheet.
 */
package com.torbeno.android.hotshop.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.biz.ProductBiz;
import com.torbeno.android.hotshop.commons.aenum.ProductStatus;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.adapter.product.AbstractProductAdapter;
import com.torbeno.android.hotshop.utils.StringUtils;

public class ProductOperDialog extends Dialog {

	// ////////////////////////////////////////////////////////////////////////////////
	//
	// final fields
	//
	// ////////////////////////////////////////////////////////////////////////////////
	private final View.OnClickListener mEditBtnListener;
	/**
	 * Any listener may be null. A null edit, sale, off, delete or cancel listener leaves that
	 * button without a click handler of its own.
	 */
	private final View.OnClickListener mSaleBtnListener;
	private final View.OnClickListener mOffBtnListener;
	private final View.OnClickListener mDelBtnListener;
	private final View.OnClickListener mCancelBtnListener;
	private final View.OnClickListener mShareBtnListener;
	// ////////////////////////////////////////////////////////////////////////////////
	//
	// private fields
	//
	// ////////////////////////////////////////////////////////////////////////////////
	private Button mEditBtn;
	private Button mSaleBtn;
	private Button mOffBtn;
	private Button mDelBtn;
	private Button mCancelBtn;
	private Button mShareBtn;
	private View mDialogClickDismissView;
	/**
	 * Never null after construction. Its violation flag and status decide which buttons are
	 * visible.
	 */
	private final ProductVO mValue;

	// ////////////////////////////////////////////////////////////////////////////////
	//
	// constructor methods
	//
	// ////////////////////////////////////////////////////////////////////////////////

	public ProductOperDialog(final Context context, final ProductVO value,
			final View.OnClickListener editBtnListener, final View.OnClickListener saleBtnListener,
			final View.OnClickListener offBtnListener, final View.OnClickListener delBtnListener,
			final View.OnClickListener cancelBtnListener, final View.OnClickListener shareBtnListener) {
		// The dialog is themed with the bottom-sheet style.
		super(context, R.style.MyDialogStyleBottom);
		mValue = value;
		// The check runs before any listener is stored, so a null product aborts construction.
		if (mValue == null){
			throw new RuntimeException("ProductVO can not null");
		}
		mEditBtnListener = editBtnListener;
		mSaleBtnListener = saleBtnListener;
		mOffBtnListener = offBtnListener;
		mDelBtnListener = delBtnListener;
		mCancelBtnListener = cancelBtnListener;
		mShareBtnListener = shareBtnListener;
	}

	/**
	 * Shows the sheet of a local draft: 编辑 opens ProductEditActivity for result (requestCode), 删除
	 * deletes the draft (ProductBiz.delete) and, when that succeeds, its row from adapter; 取消 closes.
	 */
	public static ProductOperDialog showForDraft(final Activity activity, final ProductVO draft,
			final ProductBiz productBiz, final AbstractProductAdapter adapter, final int requestCode) {
		// A one-element array lets the anonymous listener reach a dialog that is created after it.
		// dialog[0] is filled before show(), so it is set before any click can arrive.
		final ProductOperDialog[] dialog = new ProductOperDialog[1];
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every handled click closes the sheet first. Cancel does nothing more.
				dialog[0].dismiss();
				if (view.getId() == R.id.dialog_product_edit) {
					IntentManager.goProductEditActivityForResult(activity, Boolean.FALSE, null, draft.getPid(),
							draft, requestCode);
				} else if (view.getId() == R.id.dialog_product_del && productBiz.delete(draft)) {
					adapter.removeContent(draft);
				}
			}
		};
		// Sale, off and share get null listeners, so those buttons have no click handler of their
		// own on a draft sheet.
		dialog[0] = new ProductOperDialog(activity, draft, listener, null, null, listener, listener, null);
		dialog[0].show();
		return dialog[0];
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first, because initActions and initListener use the button fields it
		// fills.
		initViews();
		initActions();
		initListener();
	}

	// ////////////////////////////////////////////////////////////////////////////////
	//
	// private methods
	//
	// ////////////////////////////////////////////////////////////////////////////////

	private void initViews() {

		setContentView(R.layout.layout_myshop_product_oper_dialog);
		mDialogClickDismissView = this.findViewById(R.id.dialog_click_dismiss_view);
		mEditBtn = (Button) this.findViewById(R.id.dialog_product_edit);
		mSaleBtn = (Button) this.findViewById(R.id.dialog_product_sale);
		mOffBtn = (Button) this.findViewById(R.id.dialog_product_off);
		mDelBtn = (Button) this.findViewById(R.id.dialog_product_del);
		mCancelBtn = (Button) this.findViewById(R.id.dialog_cancel);
		mShareBtn = (Button) this.findViewById(R.id.dialog_product_share);
		// A violation takes precedence: delete is shown, off is hidden, and the status is not
		// examined. Buttons that are not touched keep their visibility from the layout.
		if (mValue.isViolations()) {
			mDelBtn.setVisibility(View.VISIBLE);
			mOffBtn.setVisibility(View.GONE);
		} else if (!StringUtils.isBlank(mValue.getStatus())) {
			// Each status is matched against the enum's toString(). A status that matches none of
			// them leaves the layout's defaults.
			if (mValue.getStatus().equals(ProductStatus.ONSALE.toString())) {
				// On-sale distribution products hide edit and off; other on-sale products show
				// both. Share is shown in either case.
				if (mValue != null && mValue.isDistribution()) {
					// 如果是分销商品
					mEditBtn.setVisibility(View.GONE);
					mOffBtn.setVisibility(View.GONE);
				} else {
					mEditBtn.setVisibility(View.VISIBLE);
					mOffBtn.setVisibility(View.VISIBLE);
				}
				mSaleBtn.setVisibility(View.GONE);
				mShareBtn.setVisibility(View.VISIBLE);
			} else if (mValue.getStatus().equals(ProductStatus.DRAFT.toString())) {
				mDelBtn.setVisibility(View.VISIBLE);
				mSaleBtn.setVisibility(View.GONE);
				mOffBtn.setVisibility(View.GONE);
			} else if (mValue.getStatus().equals(ProductStatus.FORSALE.toString())) {
				mSaleBtn.setVisibility(View.GONE);
				mOffBtn.setVisibility(View.GONE);
			} else if (mValue.getStatus().equals(ProductStatus.INSTOCK.toString())) {
				mSaleBtn.setVisibility(View.VISIBLE);
				mOffBtn.setVisibility(View.GONE);
				mDelBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initActions() {
		if (mEditBtnListener != null) {
			mEditBtn.setOnClickListener(mEditBtnListener);
		}
		if (mSaleBtnListener != null) {
			mSaleBtn.setOnClickListener(mSaleBtnListener);
		}
		if (mOffBtnListener != null) {
			mOffBtn.setOnClickListener(mOffBtnListener);
		}
		if (mDelBtnListener != null) {
			mDelBtn.setOnClickListener(mDelBtnListener);
		}
		if (mCancelBtnListener != null) {
			mCancelBtn.setOnClickListener(mCancelBtnListener);
		}
		if (mShareBtn != null) {
			mShareBtn.setOnClickListener(mShareBtnListener);
		}
	}

	private void initListener() {

		// Touching the dismiss area closes the sheet without calling any caller listener.
		mDialogClickDismissView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				dismiss();
			}
		});
	}
}
