/*
 * Shows the products in a product promotion and lets the shop add, re-price or remove them, delete
 * its own promotion, or open a platform promotion's detail. mVo, read from the intent, holds all
 * the state: showProducts draws it, and each product change replaces it with the server's answer.
 * Adding goes from the add button to a product list request, then pickProduct, then askValue, then
 * a save request; tapping a row goes straight to askValue with the current value. Every answer
 * arrives in onResponse and is told apart by request code. Each success other than the product
 * list sets RESULT_OK with the current mVo, so the caller gets the latest state even if the user
 * just backs out.
 */
package com.torbeno.android.hotshop.ui.activity.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.commons.aenum.EActivityPreferentialType;
import com.torbeno.android.hotshop.commons.aenum.EActivityType;
import com.torbeno.android.hotshop.domain.activity.ActivityProductReq;
import com.torbeno.android.hotshop.domain.activity.DeleteActivityReq;
import com.torbeno.android.hotshop.domain.vo.ActivityProductVO;
import com.torbeno.android.hotshop.domain.vo.ActivityVO;
import com.torbeno.android.hotshop.domain.vo.ProductListVO;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.http.BaseHttpResponse;
import com.torbeno.android.hotshop.http.bizInterface.GetProductsReq;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.adapter.ActivityAdapter;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A product promotion ("activityVO"): the shop's own 商品减价/商品折扣 one or a signed-up platform
 * one, with its products and their terms. Each change goes back as "activityVO" (RESULT_OK); an own
 * one can be deleted ("isDelete"), a platform one opens its detail, whose result is passed on.
 */
public class ActivityProductActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * These codes route onResponse. REQUEST_LOOK only matches in onActivityResult.
	 */
	private static final int REQUEST_PRODUCTS = 1, REQUEST_CHANGE = 2, REQUEST_DELETE = 3, REQUEST_LOOK = 4;

	private ActivityVO mVo;
	private ListView mListView;

	@Override
	protected void initPreData() {
		super.initPreData();
		// No default is made, and initView reads this object directly.
		mVo = (ActivityVO) getIntent().getSerializableExtra("activityVO");
	}

	@Override
	protected void initTop() {
		enableBack(true);
		enableLeftNav(true, R.drawable.ic_bar_activity);
		enableNormalTitle(true, "活动商品");
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_activity_product);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.activity_type_tv)).setText("优惠方式："
				+ ActivityAdapter.preferentialName(this, mVo.getPreferentialType()));
		((TextView) findViewById(R.id.activity_date_tv)).setText("活动时间："
				+ DateUtils.formatDate(new Date(mVo.getStartAt()), "yyyy-MM-dd") + " 至 "
				+ DateUtils.formatDate(new Date(mVo.getEndAt()), "yyyy-MM-dd"));
		boolean isPrivate = EActivityType.PRIVATE.toString().equals(mVo.getType());
		// Only one of the two buttons is made visible here: delete for the shop's own promotion,
		// detail for a platform one.
		findViewById(isPrivate ? R.id.activity_delete_btn : R.id.activity_detail_btn).setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.listview);
		showProducts();
	}

	@Override
	protected void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(this);
		findViewById(R.id.activity_add_btn).setOnClickListener(this);
		findViewById(R.id.activity_delete_btn).setOnClickListener(this);
		findViewById(R.id.activity_detail_btn).setOnClickListener(this);
	}

	private List<ActivityProductVO> products() {
		// Never null: with no products it returns a new empty list; otherwise it returns mVo's own
		// list.
		return mVo.getProducts() == null ? new ArrayList<ActivityProductVO>() : mVo.getProducts();
	}

	/** Rows: the name and the term, 减5.00元 or 8.0折. */
	private void showProducts() {
		List<String> rows = new ArrayList<String>();
		// A price cut is shown as money with two decimals and any other kind as 折 with one, for
		// example 5 as "减5.00元" and 8 as "8.0折".
		boolean isCut = mVo.getPreferentialType() == EActivityPreferentialType.PRODUCT_REDUCTION_PRICE.value;
		for (ActivityProductVO product : products()) {
			rows.add(product.getName() + "  " + String.format(isCut ? "减%.2f元" : "%.1f折", product.getValue()));
		}
		// Rows are built in the order of products(), and onItemClick relies on that order when it
		// indexes the same list.
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.activity_add_btn) {
			GetProductsReq req = new GetProductsReq();
			// Only one request is made, page 0 with size 100, so products beyond that page are
			// never offered.
			req.setPage(0);
			req.setSize(100);
			httpLoader.getProductList(req, REQUEST_PRODUCTS, this, null);
		} else if (v.getId() == R.id.activity_delete_btn) {
			DeleteActivityReq req = new DeleteActivityReq();
			req.setId(mVo.getId());
			httpLoader.deleteActivity(req, REQUEST_DELETE, this, null);
		} else if (v.getId() == R.id.activity_detail_btn) {
			// The detail's RESULT_OK answer is passed on in onActivityResult.
			IntentManager.goActivityDetailActivityForResult(this, REQUEST_LOOK, mVo, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ActivityProductVO product = products().get(position);
		// The value passed is never null, so the dialog offers 移除 for a product that is already in
		// the promotion.
		askValue(product.getProductId(), product.getName(), ActivityEditActivity.NUMBER.format(product.getValue()));
	}

	/** Offers the shop's on-sale products not yet in the promotion; a pick asks for its value. */
	private void pickProduct(List<ProductVO> list) {
		final List<ProductVO> free = new ArrayList<ProductVO>();
		List<String> names = new ArrayList<String>();
		for (ProductVO product : list) {
			// Membership is decided by product id, and free and names grow together so that the
			// dialog's index picks the same product in both lists.
			boolean in = false;
			for (ActivityProductVO added : products()) {
				in |= added.getProductId().equals(product.getId());
			}
			if (!in) {
				free.add(product);
				names.add(product.getName());
			}
		}
		new AlertDialog.Builder(this).setTitle("添加商品")
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A null value leaves the field blank and shows no remove button.
						askValue(free.get(which).getId(), free.get(which).getName(), null);
					}
				}).show();
	}

	/** Asks for the product's cut or discount; a product already in it (value shown) can be removed. */
	private void askValue(final String productId, String name, String value) {
		final EditText valueEt = new EditText(this);
		valueEt.setText(value);
		valueEt.setHint(mVo.getPreferentialType() == EActivityPreferentialType.PRODUCT_REDUCTION_PRICE.value ? "减价（元）" : "折扣，如8.0");
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(name).setView(valueEt)
				.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Save and remove both use REQUEST_CHANGE, so either answer replaces mVo
						// with the server's promotion.
						ActivityProductReq req = productReq(productId);
						req.setValue(valueEt.getText().toString().trim());
						httpLoader.saveActivityProduct(req, REQUEST_CHANGE, ActivityProductActivity.this, null);
					}
				});
		if (value != null) {
			builder.setNeutralButton("移除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					httpLoader.removeActivityProduct(productReq(productId), REQUEST_CHANGE, ActivityProductActivity.this, null);
				}
			});
		}
		builder.show();
	}

	/**
	 * Pairs this promotion's id with the product's id; the save and remove requests both start
	 * from it.
	 */
	private ActivityProductReq productReq(String productId) {
		ActivityProductReq req = new ActivityProductReq();
		req.setId(mVo.getId());
		req.setProductId(productId);
		return req;
	}

	@Override
	public void onResponse(int code, Object jsonObject, int reqCode, Object userData) {
		if (code == RESP_SUCCESS) {
			Object data = ((BaseHttpResponse) jsonObject).getData();
			if (reqCode == REQUEST_PRODUCTS) {
				// The product list only opens the picker and returns early, so it sets no result.
				pickProduct(((ProductListVO) data).getList());
				return;
			}
			Intent result = new Intent();
			if (reqCode == REQUEST_CHANGE) {
				// The server's updated promotion becomes the new state, and the rows are redrawn
				// from it.
				mVo = (ActivityVO) data;
				showProducts();
			}
			result.putExtra("activityVO", mVo);
			// Only a delete sets isDelete and closes the screen; a change leaves it open with the
			// result already set.
			result.putExtra("isDelete", reqCode == REQUEST_DELETE);
			setResult(RESULT_OK, result);
			if (reqCode == REQUEST_DELETE) {
				finish();
			}
		} else if (code == RESP_DONE) {
			// RESP_DONE shows the server's moreInfo; other codes go to BaseActivity.
			AustriaUtil.toast(this, ((BaseHttpResponse) jsonObject).getMoreInfo());
		} else {
			super.onResponse(code, jsonObject, reqCode, userData);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK answer from the detail screen is passed on unchanged, and this screen then
		// closes.
		if (requestCode == REQUEST_LOOK && resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}
}
