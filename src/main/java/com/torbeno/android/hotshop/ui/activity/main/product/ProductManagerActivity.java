/*
 * Hosts the product list screen with four tabs: online, draft, plan and sold out. Each tab is a
 * fragment in a MyFragmentTabHost, chosen by clicking one of four header rows tagged with the tab
 * names. tabClickListener keeps currentTag, currentTagRl and the tab host in step by restyling the
 * header, toggling the Edit button and switching the tab. The Edit button turns a batch mode on
 * and off through a registered listener. While batch mode is on, tab switches are refused and Back
 * ends the mode instead of leaving. A RESULT_OK carrying a product jumps to the tab that matches
 * its status and sets refresh flags on the fragment classes.
 */
package com.torbeno.android.hotshop.ui.activity.main.product;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.commons.aenum.ProductStatus;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.fragment.BaseProductFragment;
import com.torbeno.android.hotshop.ui.fragment.ProductSoldoutFragment;
import com.torbeno.android.hotshop.ui.views.MyFragmentTabHost;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

public class ProductManagerActivity extends BaseActivity implements
		BaseActivity.OnNavRightListener {
	
	private RelativeLayout onlineRl;
	private RelativeLayout draftRl;
	private RelativeLayout planRl;
	private RelativeLayout soldoutRl;
	private RelativeLayout currentTagRl;
	private String currentTag;
	private MyFragmentTabHost mTabhost;
	/**
	 * Set from outside through setOnOperateBatchInstockListener; without it the Edit button only
	 * shows a toast.
	 */
	private OnOperateBatchProductListener onOperateBatchInstockListener;
	/**
	 * True while batch mode is on; onNavRight sets it and operateProductFinished clears it.
	 */
	private boolean isOpearateBatchProduct;
	private View.OnClickListener tabClickListener;
	
	public static final String TAG_ONLINE = "online";
	public static final String TAG_DRAFT = "draft";
	public static final String TAG_PLAN = "plan";
	public static final String TAG_SOLDOUT = "soldout";
	/**
	 * Intent extra naming the tab to open; a blank or missing value falls back to the online tab.
	 */
	public static final String CURRENT_TAG = "current_tag";
	
	
	public static interface  OnOperateBatchProductListener{
		public  void showOperateBatchProduct();
		public  void operateBatchProductFinished();
	}
	
	@Override
	protected void initPreData() {
		currentTag = getIntent().getStringExtra(CURRENT_TAG);
		if(StringUtils.isBlank(currentTag))currentTag = TAG_ONLINE;
	}

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, getString(R.string.product_manager_title));
		enableLeftNav(true, R.drawable.ic_bar_product);
		enableSearch(true);
		enableRightNav(true, R.string.common_edit);
		setOnNavRightListener(this);
		setOnSearchListener(new BaseActivity.OnSearchListener() {
			
			@Override
			public void onSearch() {
				IntentManager.goSearchActivity(ProductManagerActivity.this, 2, null);
			}
		});
	}
	
	
	public void setOnOperateBatchInstockListener(
			OnOperateBatchProductListener onOperateBatchInstockListener) {
		this.onOperateBatchInstockListener = onOperateBatchInstockListener;
	}
	
	/**
	 * Leaves batch mode, restores the Edit label and tells the listener; the Edit button, Back and
	 * outside callers all end the mode here.
	 */
	public void operateProductFinished(){
		isOpearateBatchProduct = false;
		enableRightNav(true, R.string.common_edit);
		if(onOperateBatchInstockListener != null){
			onOperateBatchInstockListener.operateBatchProductFinished();
		}
	}

	@Override
	public void onNavRight() {
		// Batch mode exists only on the online and sold-out tabs; elsewhere, or with no listener,
		// a toast is shown and nothing changes. Otherwise the button switches between entering the
		// mode (label Finish) and leaving it.
		if(onOperateBatchInstockListener == null){
			AustriaUtil.toast(this, "无操作");
			return;
		}else if(!currentTag.equals(TAG_ONLINE) && !currentTag.equals(TAG_SOLDOUT)){
			AustriaUtil.toast(this, "无操作");
			return;
		}else if(isOpearateBatchProduct){
			operateProductFinished();
		}else{
			isOpearateBatchProduct = true;
			enableRightNav(true, R.string.common_finish);
			onOperateBatchInstockListener.showOperateBatchProduct();
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_product_manager);
	}

	@Override
	protected void initView() {
		
		onlineRl = (RelativeLayout) findViewById(R.id.online_rl);
		onlineRl.setTag(TAG_ONLINE);
		draftRl = (RelativeLayout) findViewById(R.id.draft_rl);
		draftRl.setTag(TAG_DRAFT);
		planRl = (RelativeLayout) findViewById(R.id.plan_rl);
		planRl.setTag(TAG_PLAN);
		soldoutRl = (RelativeLayout) findViewById(R.id.soldout_rl);
		soldoutRl.setTag(TAG_SOLDOUT);
		
		mTabhost = (MyFragmentTabHost) findViewById(R.id.product_tab);

		setupTabView();
		
		// The header rows get their click listeners here, after the rows have been found above.
		initListener();
	}

	private void setupTabView(){
		mTabhost.setup(this, getSupportFragmentManager(), R.id.fragment_fl);
		mTabhost.addTab(mTabhost.newTabSpec(TAG_ONLINE).setIndicator(LayoutInflater.from(this).inflate(R.layout.layout_main_tab_indicator, null)), ProductOnlineFragment.class, null);
		mTabhost.addTab(mTabhost.newTabSpec(TAG_DRAFT).setIndicator(LayoutInflater.from(this).inflate(R.layout.layout_main_tab_indicator, null)), ProductDraftFragment.class, null);
		mTabhost.addTab(mTabhost.newTabSpec(TAG_PLAN).setIndicator(LayoutInflater.from(this).inflate(R.layout.layout_main_tab_indicator, null)), ProductPlanFragment.class, null);
		mTabhost.addTab(mTabhost.newTabSpec(TAG_SOLDOUT).setIndicator(LayoutInflater.from(this).inflate(R.layout.layout_main_tab_indicator, null)), ProductSoldoutFragment.class, null);
		// Matches currentTag to its header row so the first changeTagStyle call has a row to
		// reset.
		mTabhost.setCurrentTabByTag(currentTag);
		if(currentTag.equals(TAG_ONLINE)){
			currentTagRl = onlineRl;
		}else if(currentTag.equals(TAG_DRAFT)){
			currentTagRl = draftRl;
		}else if(currentTag.equals(TAG_PLAN)){
			currentTagRl = planRl;
		}else if(currentTag.equals(TAG_SOLDOUT)){
			currentTagRl = soldoutRl;
		}
		changeTagStyle(currentTagRl);
	}
	
	private void changeTagStyle(RelativeLayout view){
		// Resets the old header row (indicator hidden, black text) before marking the new row with
		// a visible indicator and the selected colour; on the first call, the old and new rows are
		// the same.
		currentTagRl.findViewById(R.id.title_view).setVisibility(View.INVISIBLE);
		((TextView)currentTagRl.findViewById(R.id.title_tv)).setTextColor(getResources().getColor(R.color.common_black));
		currentTagRl = view;
		currentTagRl.findViewById(R.id.title_view).setVisibility(View.VISIBLE);
		((TextView)currentTagRl.findViewById(R.id.title_tv)).setTextColor(getResources().getColor(R.color.common_tab_selected));
	}
	
	@Override
	protected void initListener() {
		tabClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Clicking the row that is already current does nothing.
				if(currentTagRl != view){
					if(isOpearateBatchProduct){
						AustriaUtil.toast(ProductManagerActivity.this, R.string.product_please_finish_current_operate_tip);
						return;
					}
					changeTagStyle((RelativeLayout)view);
					// The new tag is read back from the row's tag, which initView set.
					currentTag = (String) currentTagRl.getTag();
					// Edit is enabled only on the online and sold-out tabs, matching the check in
					// onNavRight.
					enableRightNav(currentTag.equals(TAG_ONLINE)||currentTag.equals(TAG_SOLDOUT), R.string.common_edit);
					mTabhost.setCurrentTabByTag(currentTag);
				}
			}
		};
		onlineRl.setOnClickListener(tabClickListener);
		draftRl.setOnClickListener(tabClickListener);
		planRl.setOnClickListener(tabClickListener);
		soldoutRl.setOnClickListener(tabClickListener);
		
	}



	@Override
	protected void onDestroy() {
		BaseProductFragment.resetState();
		super.onDestroy();
	}



	@Override
	public void onBackPressed() {
		// Back first ends batch mode; a second Back then leaves the screen.
		if(isOpearateBatchProduct){
			operateProductFinished();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles any request code; data must be non-null whenever the result is RESULT_OK.
		if(resultCode == RESULT_OK){
			ProductVO resultProductVO = (ProductVO) data.getSerializableExtra("PRODUCT");
			if(resultProductVO != null){
				View clickView = null;
				// Status picks the tab: DRAFT goes to draft, FORSALE to plan, ONSALE to online and
				// anything else to sold out. Every case except draft also sets a refresh flag.
				if(resultProductVO.getStatus().equals(ProductStatus.DRAFT.toString())){
					clickView = draftRl;
				}else if(resultProductVO.getStatus().equals(ProductStatus.FORSALE.toString())){
					clickView = planRl;
					ProductPlanFragment.forcedBackgroundRefresh = true;
				}else if(resultProductVO.getStatus().equals(ProductStatus.ONSALE.toString())){
					clickView = onlineRl;
					BaseProductFragment.forcedBackgroundRefresh = true;
				}else{
					clickView = soldoutRl;
					BaseProductFragment.forcedBackgroundRefresh = true;
				}
				// Goes through the normal tab click path, so while batch mode is on the switch is
				// refused with a toast.
				tabClickListener.onClick(clickView);
			}
		}
	}

}
