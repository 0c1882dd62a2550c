/*
 * Lets the user rename the SKU spec type as a list of editable rows and hands the result back to
 * the caller. The caller passes a list under "skumappings". Only a two-entry list seeds its first
 * entry as the edited mapping, and that entry's spec name fills the single starting row. Rows are
 * added from the add button or from the keyboard action on the last row, and removed by their
 * delete icon. A selected mark on each row view tracks which row has the keypad. Before preview or
 * confirm, checkAndGenerateMapping rejects blank and duplicate rows and writes the row texts into
 * the mapping. Confirm returns the list and spec2Map under "skumappings" and "spec2Map".
 */
package com.torbeno.android.hotshop.ui.activity.main.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.domain.vo.ProductSkuMappingVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductEditSKUTypeActivity extends BaseActivity
		implements BaseActivity.OnNavRightListener, BaseActivity.OnBackListener {
	
	/**
	 * Request code for the preview screen; onActivityResult reads the returned list only when this
	 * code comes back with RESULT_OK.
	 */
	private final int REQUEST_PREVIEW = 10;
	private LayoutInflater inflater;
	private LinearLayout layoutContent;
	private TextView tvAddSkuType;
	private ScrollView scrollView;
	/**
	 * Row EditText that last got the keypad through showKeyPad; its row view is marked selected,
	 * and the delete listener uses that mark to decide where focus goes.
	 */
	private EditText currentEt;
	private InputMethodManager imm;
	private final Handler handler = new Handler();
	/**
	 * Mapping whose name and values are edited; it stays null unless the incoming list has exactly
	 * two entries.
	 */
	private ProductSkuMappingVO skuMapping = null;
	private List<ProductSkuMappingVO> mappings;
	private int editIndex = -1;
	/**
	 * Maps each row's starting spec name, kept as the EditText tag, to its edited text; rows added
	 * on this screen have a null tag and are not recorded.
	 */
	HashMap<String, String> spec2Map = new HashMap<String, String>();

	@Override
	protected void initTop() {
		enableTop(true);
		enableBack(true);
		enableLeftNav(true, R.drawable.ic_bar_add_sku);
		enableRightNav(true, R.string.common_ok);
		enableNormalTitle(true, R.string.shop_edit_sku_type);
		setOnNavRightListener(this);
		setOnBackListener(this);
	}
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_product_edit_sku_type);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initPreData() {
		// The caller must pass extras; getExtras() returns null otherwise and this call then
		// throws.
		mappings = (List<ProductSkuMappingVO>) getIntent().getExtras().get("skumappings"); 
		if(mappings != null && mappings.size() == 2){
			skuMapping = mappings.get(0);
		}
		editIndex = getIntent().getIntExtra("index", -1);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void initView() {
		scrollView = (ScrollView) findViewById(R.id.content_sv);
		layoutContent = (LinearLayout) findViewById(R.id.layout_sku_types);
		tvAddSkuType = (TextView) findViewById(R.id.add_tv);
	}

	@Override
	protected void initData() {
		refreshView();
	}

	@Override
	protected void initListener() {
		tvAddSkuType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addSkuTypeView();
			}
		});
		
		findViewById(R.id.preview_rl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Preview opens only after validation has written the current rows into the list,
				// so the preview sees the edited name and values.
				if(checkAndGenerateMapping()){
					IntentManager.goProductPreviewSkuActivityForResult(ProductEditSKUTypeActivity.this, mappings, REQUEST_PREVIEW);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK){
			// Preview returns the list under the same "skumappings" key. The rows the user typed stay
			// as they are.
			mappings = (ArrayList<ProductSkuMappingVO>) data.getSerializableExtra("skumappings");
			if(mappings!=null && mappings.size() == 2){
				skuMapping = mappings.get(0);
			}
	
		}
		
	}



	@Override
	public void onBack() {
		hideKeyPad();
		// Back discards the edits: the caller gets RESULT_CANCELED and no data.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onNavRight() {
		if(checkAndGenerateMapping()){
			Log.d(TAG, skuMapping.toString());
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The list sent back holds the entries that checkAndGenerateMapping has just updated.
			bundle.putSerializable("skumappings", (Serializable) mappings);
			bundle.putSerializable("spec2Map", spec2Map);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 检查并且生成规格mapping
	 */
	private boolean checkAndGenerateMapping(){
		// Blank rows are checked first, so any empty row gets the "enter type" toast; with no rows
		// at all, the count check below reports instead.
		if(!checkValue()){
			AustriaUtil.toast(this, "请输入型号类型");
			return false;
		}
		int count = layoutContent.getChildCount();
		if(count == 0){
			AustriaUtil.toast(this, "请至少输入一个型号类型");
			return false;
		}
		// values keeps on-screen order. For example, rows "Red", "Blue", "Red" give
		// ["Red","Blue","Red"], which the pair loop below rejects at i=0, k=2.
		List<String> values = new ArrayList<String>();
		for(int i=0; i<count; i++){
			View skuview = layoutContent.getChildAt(i);
			EditText type = (EditText) skuview.findViewById(R.id.product_sku_type_et);
			String typeStr = type.getText().toString().trim();
			String tagStr = (String)type.getTag(); //原始名称作为tag,用于原始数据的回填
			values.add(typeStr);
			if(tagStr!=null){
				spec2Map.put(tagStr, typeStr);
			}
			ProductSkuMappingVO proSkuMappingVo = mappings.get(0);
			if(proSkuMappingVo != null){
				proSkuMappingVo.setSpecName(typeStr);
			}
		}
		// Compares every pair of trimmed texts, case-sensitively, so "Red" and "red" both pass.
		for (int i = 0; i < values.size(); i++) {
			String value = values.get(i);
			for (int k = i+1;  k< values.size(); k++) {
				String string = values.get(k);
				if(value.equals(string)){
					AustriaUtil.toast(ProductEditSKUTypeActivity.this, "数据有重复，请重新编辑");
					return false;
				}
			}
		}
		hideKeyPad();
		// Reached only when every row is non-blank and distinct; the trimmed texts become the
		// mapping values in on-screen order.
		skuMapping.setMappingValues(values);
		return true;
	}


	
	@Override
	protected void refreshView(){
		// Every row is removed first.
		layoutContent.removeAllViews();
		
		// Rebuilds at most one row, from the mapping's spec name, and hides the add button; with
		// no mapping or no name the list stays empty.
		if(skuMapping != null && skuMapping.getSpecName()!= null){
			final View view = inflater.inflate(R.layout.layout_product_sku_type_edit_item, null);
			ImageView deleteIv = (ImageView) view.findViewById(R.id.product_sku_type_del);
			deleteIv.setOnClickListener(deleteOnClickListener);
			EditText skuType = (EditText) view.findViewById(R.id.product_sku_type_et);
			String skuName = skuMapping.getSpecName();
			skuType.setTag(skuName);
			skuType.setOnFocusChangeListener(inputFocusChangeListener);
			skuType.setOnEditorActionListener(lastOnEditorActionListener);
			layoutContent.addView(view);
			// A name equal to the default placeholder string shows as an empty field so the user
			// types a real name, while the tag still keeps the placeholder so spec2Map records
			// what it became.
			if(skuName.equals(getString(R.string.shop_sku_type))){
				skuType.setText("");
			}else{
				skuType.setText(skuName);
			}
			if(tvAddSkuType != null)tvAddSkuType.setVisibility(View.GONE);
			skuType.requestFocus();
			showKeyPad(skuType);
		}
	}
	
	private void addSkuTypeView(){
		View view = inflater.inflate(R.layout.layout_product_sku_type_edit_item, null);
		ImageView deleteIv = (ImageView) view.findViewById(R.id.product_sku_type_del);
		final EditText skuType = (EditText) view.findViewById(R.id.product_sku_type_et);
		skuType.setTag(null);
		skuType.setOnFocusChangeListener(inputFocusChangeListener);
		skuType.setOnEditorActionListener(lastOnEditorActionListener);
		deleteIv.setOnClickListener(deleteOnClickListener);
		layoutContent.addView(view);
		// Scrolling and focusing are posted so they run after the new row is laid out; fullScroll
		// can then reach the new row.
		scrollView.post(new Runnable() {
			
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				if(skuType != null){
					skuType.requestFocus();
					showKeyPad(skuType);
				}
			}
		});
		// The add button hides once a row is added and shows again whenever a row is deleted.
		tvAddSkuType.setVisibility(View.GONE);
	}

	View.OnFocusChangeListener inputFocusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus && v instanceof EditText){
				showKeyPad((EditText)v);
			}
			
		}
	};
	
	TextView.OnEditorActionListener lastOnEditorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Assumes each EditText sits two levels below its row view, which is a direct child of
			// layoutContent.
			View view = (View) v.getParent().getParent();
			int index = layoutContent.indexOfChild(view);
			int count = layoutContent.getChildCount();
			// The action on the last row appends a new row; on any other row it moves focus to the
			// next one. For example, with 3 rows, the action on index 1 focuses index 2.
			if(index == count-1){
				addSkuTypeView();
			}else{
				EditText next = (EditText) layoutContent.getChildAt(index + 1).findViewById(R.id.product_sku_type_et);
				next.requestFocus();
			}
			return true;
		}
	};
	
	View.OnClickListener deleteOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			View deletingview = (View) v.getParent().getParent();
			int index = layoutContent.indexOfChild(deletingview);
			int count = layoutContent.getChildCount(); 
			View newFocusView = null;
			// Only the selected row passes focus on. Deleting the last of several rows focuses the
			// row above; otherwise the row below gets focus. With a single row, getChildAt(1)
			// returns null and focus does not move.
			if(deletingview.isSelected()){
				if(index==count-1 && count > 1){
					newFocusView = layoutContent.getChildAt(index-1);
				}else{
					newFocusView= layoutContent.getChildAt(index+1);
				}
					
			}
			layoutContent.removeView(deletingview);
			tvAddSkuType.setVisibility(View.VISIBLE);
			if(newFocusView != null){
				EditText next = (EditText) newFocusView.findViewById(R.id.product_sku_type_et);
				next.requestFocus();
			}
		}
	};

	/**
	 * Gives the keypad to the first blank row and returns false; an empty list returns true.
	 */
	private boolean checkValue(){
		int count = layoutContent.getChildCount();
		for(int i=0; i<count; i++){
			View view = layoutContent.getChildAt(i);
			EditText type = (EditText) view.findViewById(R.id.product_sku_type_et);
			if(StringUtils.isBlank(type.getText().toString())){
				showKeyPad(type);
				return false;
			}
		}
		
		return true;
	}
	
	private void showKeyPad(EditText view){
		// Does nothing when this view already has the keypad. Otherwise it moves the selected mark
		// from the previous row to this one and puts the cursor at the end of the text.
		if(view != null && currentEt != view){
			if(currentEt!=null){
				((ViewGroup)currentEt.getParent().getParent()).setSelected(false);
			}
			((ViewGroup)view.getParent().getParent()).setSelected(true);
			currentEt = view;
			currentEt.setSelection(currentEt.length());
			imm.showSoftInput(view, 0);
			
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
				}
			}, 0);
		}
	}
	
	private void hideKeyPad(){
		if(currentEt!= null){
			// Uses the window token of the last focused row; nothing happens if no row ever got
			// the keypad.
			imm.hideSoftInputFromWindow(currentEt.getWindowToken(), 0);
		}
	}
}
