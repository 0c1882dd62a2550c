/*
 * Shows the shop's customer list under three tabs, each of which asks the server for the list in a
 * different order. initView makes the default tab current, and initData loads it with SORT_TIME. A
 * click on a tab that is not already current moves the highlight and underline to it and reloads
 * the list with that tab's key. getCustomerList shows a loading dialog. Its response handler
 * passes a Runnable to submit, which removes the dialog and then either fills the adapter or shows
 * the empty tip. The currentTabTv/currentTabBg pair is the state the three listeners share and
 * replace.
 */
package com.torbeno.android.hotshop.ui.activity.main.shop;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.domain.customer.CustomerListResp;
import com.torbeno.android.hotshop.domain.vo.CustomerInfoVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.adapter.CustomerManagerAdapter;
import com.torbeno.android.hotshop.ui.dialog.TipDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;

public class CustomerManagerActivity extends BaseActivity{
	
	/**
	 * Dialog id shown by getCustomerList, removed by both response paths, and built in
	 * onCreateDialog.
	 */
	private static final int DIALOG_LOADING = 1001;

	//排序标识
	public static final String SORT_SUNM = "sum_consumption,desc"; //累计消费额
	/**
	 * Like SORT_SUNM, each key is a field name and a direction joined by a comma, passed unchanged
	 * to mClient.getCustomerList and matched by equals in sort.
	 */
	public static final String SORT_COUNT = "order_count,desc"; //订单量
	public static final String SORT_TIME = "last_paid_at,desc"; //最新活跃
	
	
	private ListView mListView;
	private TextView mNoDataTip;
	
	private TextView custonDefaultTv;
	private View custonDefaultView;
	
	private TextView customOrderTv;
	private View customOrderView;
	
	private TextView customSumTv;
	private View customSumView;
	
	/**
	 * Text and underline of the selected tab; the listeners compare the clicked view against
	 * currentTabTv to decide whether anything changes.
	 */
	private TextView currentTabTv;
	private View currentTabBg;
	
	//数据适配器
	private CustomerManagerAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.layout_customer_manager);
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.mycustomer_list);
		mNoDataTip = (TextView) findViewById(R.id.mycustomer_noitems);
		custonDefaultTv = (TextView) findViewById(R.id.custom_default_tv);
		custonDefaultView = findViewById(R.id.custom_default_view);
		customOrderTv = (TextView) findViewById(R.id.custom_order_tv);
		customOrderView = findViewById(R.id.custom_order_view);
		customSumTv = (TextView) findViewById(R.id.custom_sum_tv);
		customSumView = findViewById(R.id.custom_sum_view);
		
		// The default tab starts selected to match initData's SORT_TIME load; these must be set
		// before any click, or the listeners would call methods on null.
		currentTabBg = custonDefaultView;
		currentTabTv = custonDefaultTv;
		
		mAdapter = new CustomerManagerAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initListener() {
		
		custonDefaultTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the tab that is already selected does nothing, so it sends no second
				// request.
				if(v!=currentTabTv){
					// The old tab is recolored before currentTabTv is reassigned; reversing the
					// order would recolor the new tab twice and leave the old one highlighted.
					currentTabTv.setTextColor(getResources().getColor(R.color.common_tab_unselected));
					currentTabTv=(TextView) v;
					currentTabTv.setTextColor(getResources().getColor(R.color.common_tab_selected));
					
					currentTabBg.setVisibility(View.INVISIBLE);
					currentTabBg=custonDefaultView;
					currentTabBg.setVisibility(View.VISIBLE);
					
					// The default tab reloads by SORT_TIME (latest activity), the same key
					// initData uses.
					getCustomerList(SORT_TIME);
				}
			}
		});
		
		customOrderTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v!=currentTabTv){
					currentTabTv.setTextColor(getResources().getColor(R.color.common_tab_unselected));
					currentTabTv=(TextView) v;
					currentTabTv.setTextColor(getResources().getColor(R.color.common_tab_selected));
					
					currentTabBg.setVisibility(View.INVISIBLE);
					currentTabBg=customOrderView;
					currentTabBg.setVisibility(View.VISIBLE);
					
					// The order tab reloads by SORT_COUNT.
					getCustomerList(SORT_COUNT);
				}
			}
		});
		
		customSumTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v!=currentTabTv){
					currentTabTv.setTextColor(getResources().getColor(R.color.common_tab_unselected));
					currentTabTv=(TextView) v;
					currentTabTv.setTextColor(getResources().getColor(R.color.common_tab_selected));
					
					currentTabBg.setVisibility(View.INVISIBLE);
					currentTabBg=customSumView;
					currentTabBg.setVisibility(View.VISIBLE);
					
					// The sum tab reloads by SORT_SUNM.
					getCustomerList(SORT_SUNM);
				}
			}
		});
	}
	
	@Override
	protected void initTop() {
		enableNormalTitle(true, R.string.main_mycustomer_tip);
		enableRightNav(true, R.string.common_search);
		enableLeftNav(true, R.drawable.ic_bar_customer);
		enableBack(true);
		setOnBackListener(new OnBackListener() {
			@Override
			public void onBack() {
				CustomerManagerActivity.this.finish();
			}
		});
		
		setOnNavRightListener(new OnNavRightListener() {
			@Override
			public void onNavRight() {
				IntentManager.goSearchActivity(CustomerManagerActivity.this, 1, null);
			}
		});
	}
	
	@Override
	protected void initData() {
		getCustomerList(SORT_TIME);
	}
	
	/**
	 * Only DIALOG_LOADING is built here, as a TipDialog with the loading text; any other id goes
	 * to the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		
		Dialog d = null;
		
		switch (id) {
		case DIALOG_LOADING:
			d = new TipDialog(this, getString(R.string.common_dialog_loading));
			break;
		default:
			d = super.onCreateDialog(id, args);
			break;
		}
		return d;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void getCustomerList(final String sortType){
		// With no client or no connection it returns before showing the dialog, so the list and
		// the empty tip stay as they were.
		if (mClient == null || !isConnected) {
			return;
		}
		showDialog(DIALOG_LOADING);
		Log.d(TAG, ">>>>>> getCustomerList(), start");
		mClient.getCustomerList(sortType,new AustriaAsynchResponseHandler(
						mClient) {
					@Override
					public void onSuccess(final int status, final Header[] headers, final byte[] body) {
						super.onSuccess(status, headers, body);
						// View work on success goes inside a Runnable handed to submit, the same
						// way onFailure does it.
						Runnable r = new Runnable() {
							@Override
							public void run() {
								// The dialog is removed first, so every exit below leaves it
								// closed.
								removeDialog(DIALOG_LOADING);
								// A null or zero-length body counts as no data and shows the empty
								// tip.
								if(null == body || body.length == 0){
									showErrorView();
									return;
								}
								String json = new String(body);
								Log.d(TAG, ">>>>>> getCustomerList().json=" + json);
								CustomerListResp resp = mGson.fromJson(json, CustomerListResp.class);
								// A missing response, an errorCode other than 200, or null or
								// empty data all show the empty tip; for example, errorCode 500
								// with a full list still hides the list.
								if(null == resp || resp.getErrorCode() != 200 || null == resp.getData() || resp.getData().size() == 0){
									showErrorView();
									return;
								}
								List<CustomerInfoVO> list = resp.getData();
								if(null == list || list.size() == 0){
									showErrorView();
									return;
								}
								mListView.setVisibility(View.VISIBLE);
								mNoDataTip.setVisibility(View.GONE);
								showListView(list);
							}
						};
						submit(r);
					}

					@Override
					public void onFailure(final int status, final Header[] headers, final byte[] body, final Throwable e) {
						super.onFailure(status, headers, body, e);
						Runnable r = new Runnable() {
							@Override
							public void run() {
								removeDialog(DIALOG_LOADING);
								Log.d(TAG, ">>>>>> getCustomerList(), fail, status = " + status);
								showErrorView();
								// The HTTP status is formatted into the failure text, so the toast
								// shows the code, for example 404.
								AustriaUtil.toast(CustomerManagerActivity.this, getString(R.string.common_load_failure, status));
							}
						};
						submit(r);
					}
				});
	}
	
	/**
	 * Sorts the list in place with Collections.sort and returns the same list; a key that matches
	 * none of the three leaves the order unchanged, and a null key throws NullPointerException.
	 */
	private List<CustomerInfoVO> sort(List<CustomerInfoVO> list,String type){
		
		if(type.equals(SORT_TIME)){
			//时间
			Collections.sort(list, new OrderTimeComparator()); 
		}else if(type.equals(SORT_COUNT)){
			//订单数量
			Collections.sort(list, new OrderCountComparator()); 
		}else if(type.equals(SORT_SUNM)){
			//消费金额
			Collections.sort(list, new OrderConsumeComparator()); 
		}
		
		return list;
	}
	
	/**
	 * Clears the adapter as well as hiding the list, so rows from an earlier tab are not kept
	 * behind the tip.
	 */
	public void showErrorView(){
		mListView.setVisibility(View.GONE);
		mNoDataTip.setVisibility(View.VISIBLE);
		
		mAdapter.clearAll();
	}
	
	/**
	 * Shows the list and hides the tip, then hands the rows to the adapter.
	 */
	public void showListView(List<CustomerInfoVO> list){
		mListView.setVisibility(View.VISIBLE);
		mNoDataTip.setVisibility(View.GONE);
		
		mAdapter.updateList(list);
	}
	
	/**
	 * 订单数量比较器
	 *
	 */
	private class OrderCountComparator implements Comparator<CustomerInfoVO> { 
		
		@Override 
		//数量从大到小排序
		public int compare(CustomerInfoVO lhs, CustomerInfoVO rhs) {
			// Sorts in descending order and returns only -1, 0 or 1; for counts 5 and 3 it returns
			// -1, so 5 comes first.
			return lhs.getOrderCount() > rhs.getOrderCount() ? -1 : ((lhs.getOrderCount() < rhs.getOrderCount()) ? 1 : 0); 
		} 
	}
	
	/**
	 * 总消费比较器
	 *
	 */
	private class OrderConsumeComparator implements Comparator<CustomerInfoVO> { 
		
		@Override 
		//消费额从大到小排序
		public int compare(CustomerInfoVO lhs, CustomerInfoVO rhs) {
			// Swapping the operands of compareTo turns the natural ascending order into
			// descending, so the largest sum comes first.
			return rhs.getSumConsumption().compareTo(lhs.getSumConsumption()); 
		} 
	}
	
	/**
	 * 时间比较器
	 *
	 */
	private class OrderTimeComparator implements Comparator<CustomerInfoVO> { 
		
		/**
		 * Collections.sort is stable, so returning 0 for every pair leaves the list in the order
		 * it arrived from the server.
		 */
		@Override 
		public int compare(CustomerInfoVO lhs, CustomerInfoVO rhs) {
			//视为相等，保持原有顺序
			return 0;
		} 
	}
}
