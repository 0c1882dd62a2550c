/*
 * Shows each value of each SKU mapping passed under "skumappings" as its own inflated row. On the
 * right-nav OK it returns the same list under the same key with RESULT_OK. The list is read in
 * initPreData so that initView and onNavRight both use it.
 */
package com.torbeno.android.hotshop.ui.activity.main.product;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.android.hotshop.domain.vo.ProductSkuMappingVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;

import java.io.Serializable;
import java.util.List;

/**
 * Preview of the SKU types to be made ("skumappings": each mapping's values, one row each). OK
 * answers the list under "skumappings" with RESULT_OK; back answers RESULT_CANCELED.
 */
public class ProductPreviewSkuActivity extends BaseActivity implements BaseActivity.OnNavRightListener {

	private List<ProductSkuMappingVO> mMappings;

	@Override
	protected void initTop() {
		enableTop(true);
		enableBack(true);
		enableNormalTitle(true, R.string.shop_preview_sku);
		enableRightNav(true, R.string.common_ok);
		setOnNavRightListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_product_preview_sku);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initPreData() {
		// The unchecked cast relies on the caller storing a List of ProductSkuMappingVO under this
		// key.
		mMappings = (List<ProductSkuMappingVO>) getIntent().getSerializableExtra("skumappings");
	}

	@Override
	protected void initView() {
		LinearLayout list = (LinearLayout) findViewById(R.id.preview_sku_ll);
		for (ProductSkuMappingVO mapping : mMappings) {
			// A mapping with null values adds no rows; the size is read again on every pass.
			for (int i = 0; mapping.getMappingValues() != null && i < mapping.getMappingValues().size(); i++) {
				TextView row = (TextView) getLayoutInflater().inflate(R.layout.layout_product_preview_sku_item, list, false);
				row.setText(mapping.getMappingValues().get(i));
				list.addView(row);
			}
		}
	}

	@Override
	public void onNavRight() {
		Intent data = new Intent();
		data.putExtra("skumappings", (Serializable) mMappings);
		setResult(RESULT_OK, data);
		finish();
	}
}
