/*
 * Runs a keyword search over orders, customers or products and shows the results in one ListView.
 * The kind of search is fixed once from an int extra. initPreData reads that type and the order
 * status, initView picks the adapter that matches the type, and initListener starts a search when
 * Enter is pressed on a non-blank word. Orders and customers go through mClient, with raw JSON
 * bodies parsed by mGson; products go through httpLoader, which hands back an already typed
 * response. Results reach the screen through showListView or showErrorView, which switch
 * visibility and feed the adapter by its runtime class.
 */
package com.torbeno.android.hotshop.ui.activity.main.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.biz.ProductBiz;
import com.torbeno.android.hotshop.commons.aenum.ProductStatus;
import com.torbeno.android.hotshop.domain.customer.CustomerListResp;
import com.torbeno.android.hotshop.domain.product.GetOrderListResp;
import com.torbeno.android.hotshop.domain.product.SearchCustomersReq;
import com.torbeno.android.hotshop.domain.product.SearchOrdersReq;
import com.torbeno.android.hotshop.domain.product.SearchProductReq;
import com.torbeno.android.hotshop.domain.product.SearchProductResp;
import com.torbeno.android.hotshop.domain.vo.CustomerInfoVO;
import com.torbeno.android.hotshop.domain.vo.OrderVO;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.http.SimpleHttpRespListener;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.adapter.AbstractAdapter;
import com.torbeno.android.hotshop.ui.adapter.CustomerManagerAdapter;
import com.torbeno.android.hotshop.ui.adapter.OrderManagerAdapter;
import com.torbeno.android.hotshop.ui.adapter.product.ProductItemAdapter;
import com.torbeno.android.hotshop.ui.dialog.ProductOperDialog;
import com.torbeno.android.hotshop.ui.dialog.TipDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.List;

import org.apache.http.Header;

public class SearchActivity extends BaseActivity {

	/**
	 * Extra keys read in initPreData; the type extra must hold one of the three SEARCHTYPE values
	 * for initView to create an adapter.
	 */
	public static final String INTENT_SEARCHTYPE = "SEARCH_TYPE";
	public static final String INTENT_ORDERSTATUS = "ORDER_STATUS";
	public static final int SEARCHTYPE_ORDER = 0;
	public static final int SEARCHTYPE_CUSTOMER = 1;
	public static final int SEARCHTYPE_PRODUCT = 2;
	/**
	 * Default when the caller passes no type extra. It matches no branch, so mAdapter stays null
	 * and Enter starts no search.
	 */
	private static final int SEARCHTYPE_INVALID = -1;
	
	/**
	 * Holds the list and the no-data tip; it is hidden whenever the search box becomes blank.
	 */
	private RelativeLayout layoutContent;
	
	public EditText etSearchWord;
	public LinearLayout btnClear;
	public Button btnCancel;
	private ListView mListView;
	private TextView mNoDataTip;
	
	/**
	 * Its concrete class depends on searchType. showListView casts it back, chosen by instanceof,
	 * to hand over the result list.
	 */
	private AbstractAdapter mAdapter;
	
	private int searchType;
	/**
	 * Used only by order searches. When it is blank, Enter on an order search runs nothing.
	 */
	private String orderStatus;
	
	private ProductBiz productBiz;
	
	private ProductOperDialog productOperDialog;
	
	private static final String TAG = "SearchActivity";
	
	/**
	 * Id passed to showDialog and removeDialog; onCreateDialog builds a TipDialog for it.
	 */
	public static final int DIALOG_LOADING = 1001;
	
	@Override
	protected void initPreData() {
		Intent intent = getIntent();
		// initView branches on the value read here to choose the adapter.
		searchType = intent.getIntExtra(INTENT_SEARCHTYPE, SEARCHTYPE_INVALID);
		orderStatus = intent.getStringExtra(INTENT_ORDERSTATUS);
		
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_search);
	}
	
	@Override
	protected void initView() {
		
		etSearchWord = (EditText)findViewById(R.id.search_word);
		btnClear = (LinearLayout)findViewById(R.id.search_clear);
		btnCancel = (Button)findViewById(R.id.search_cancel);
		
		mNoDataTip = (TextView)findViewById(R.id.no_items_tip);
		
		layoutContent = (RelativeLayout)findViewById(R.id.layout_content);
		mListView = (ListView)findViewById(R.id.listview);
		
		if (searchType == SEARCHTYPE_ORDER) {
			mAdapter = new OrderManagerAdapter(this);
			
		} else if (searchType == SEARCHTYPE_CUSTOMER) {
			mAdapter = new CustomerManagerAdapter(this);
			
		} else if (searchType == SEARCHTYPE_PRODUCT) {
			// Only the product branch needs ProductBiz, which is passed on to the draft dialog.
			productBiz = new ProductBiz(this);
			
			mAdapter = new ProductItemAdapter(this, new ProductItemAdapter.ProductOperateListener() {
				
				@Override
				public void onProductVoSelected(final ProductVO productVo) {
					// Drafts open the operation dialog in place; any other status opens the detail
					// screen for a result with request code 256.
					if (productVo.getStatus().equals(ProductStatus.DRAFT.toString())) {
						productOperDialog = ProductOperDialog.showForDraft(SearchActivity.this, productVo, productBiz,
								(ProductItemAdapter) mAdapter, 256);
						
					} else {
						IntentManager.goProductDetailActivityForResult(SearchActivity.this, 
								productVo, 256);
					}
				}

				
				@Override
				public boolean retryUpload(ProductVO productVo) {
					return false;
				}
			
			}, null);
			
			((ProductItemAdapter)mAdapter).setShowTag(true);
		}
		
		// With an invalid type, mAdapter is still null at this point.
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void initTop() {
		// The shared top bar is turned off; this layout supplies its own search box and cancel
		// button.
		enableTop(false);
	}

	@Override
	protected void initListener() {
		
		btnClear.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				// 清空搜索栏
				etSearchWord.setText("");
			}
			
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// 返回上个页面
				AustriaUtil.hideSoftKeyPad(SearchActivity.this, etSearchWord);			
				SearchActivity.this.finish();
			}
			
		});
		
		etSearchWord.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter with a non-blank word starts a search, so the key-up
				// of the same press falls through and returns false. Once the condition holds, the
				// event is consumed even if no branch matches, for example an order search with
				// blank orderStatus or an invalid type.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN && 
						StringUtils.isNotBlank(etSearchWord.getText().toString()) ) {
					if (searchType == SEARCHTYPE_ORDER && StringUtils.isNotBlank(orderStatus)) {
						// 搜索订单
						searchOrders(orderStatus, etSearchWord.getText().toString());
						
					} else if (searchType == SEARCHTYPE_CUSTOMER) { 
						// 搜索用户
						searchCustomes(etSearchWord.getText().toString());
						
					} else if (searchType == SEARCHTYPE_PRODUCT) {
						// 搜索商品
						searchProduct(etSearchWord.getText().toString());
					}
					
					return true;
				}
				
				return false;
			}
			
		});
		
		etSearchWord.addTextChangedListener(new TextWatcher(){

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String keyWord = etSearchWord.getText().toString();
				// Blanking the word, by typing or with the clear button, hides the whole result
				// area. The adapter keeps its rows until the next showListView or showErrorView
				// call.
				if (StringUtils.isBlank(keyWord)) {
					// 隐藏清除按钮
					btnClear.setVisibility(View.INVISIBLE);
					
					layoutContent.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					mNoDataTip.setVisibility(View.GONE);
					
				} else {
					// 显示清除按钮
					btnClear.setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
			
		});
		
		// 输入焦点
		etSearchWord.requestFocus();
		// The keypad opens together with focus so the user can type at once.
		AustriaUtil.showSoftKeyPad(this, etSearchWord);
	}
	
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_LOADING:
			dialog = new TipDialog(SearchActivity.this, getString(R.string.common_dialog_loading));
			break;
		default:
		}
		return dialog;
	}
	
	/**
	 * 搜索订单
	 * @param status 订单状态
	 * @param key 关键字
	 */
	private void searchOrders(String status, String key) {
		// Without a client or a connection the search is skipped silently: no dialog appears and
		// no view changes.
		if (mClient != null && isConnected) {
			showDialog(DIALOG_LOADING);
			Log.d(TAG, ">>>>>> SearchOrders(), start");
			SearchOrdersReq req = new SearchOrdersReq();
			req.setStatus(status);
			req.setKey(key);
			
			mClient.searchOrders(req, new AustriaAsynchResponseHandler(mClient) {

				@Override
				public void onSuccess(final int status, Header[] headers, final byte[] body) {
					super.onSuccess(status, headers, body);
					// The view work is queued through submit instead of being done inside the
					// callback.
					SearchActivity.this.submit(new Runnable() {

						@Override
						public void run() {
							SearchActivity.this.removeDialog(DIALOG_LOADING);
							// Four cases lead to the no-data view: an empty body, a null parse
							// result, an errorCode other than 200 or null data, and an empty list.
							// For example, errorCode 200 with data [] shows the tip, while 200
							// with two orders shows two rows.
							if (body != null && body.length != 0) {
								// Decodes the bytes with the platform default charset.
								String json = new String(body);
								Log.d(TAG, ">>>>>> SearchOrders().json=" + json);
								GetOrderListResp response = mGson.fromJson(json,
										GetOrderListResp.class);
								if (response != null) {
									if (response.getErrorCode() == 200 && response.getData() != null) {
										List<OrderVO> orders = response.getData();
										if (orders == null || orders.size() == 0) {
											SearchActivity.this.showErrorView();
											
										} else {
											SearchActivity.this.showListView(orders);
										}
									} else {
										SearchActivity.this.showErrorView();
									}
								} else {
									SearchActivity.this.showErrorView();
								}
							} else {
								SearchActivity.this.showErrorView();
							}
						}
					});
				}

				@Override
				public void onFailure(final int status, Header[] headers, final byte[] body,
						Throwable e) {
					super.onFailure(status, headers, body, e);
					// Any failure, whatever its status, ends in the same no-data view as an empty
					// result.
					Runnable r = new Runnable() {

						@Override
						public void run() {
							Log.d(TAG, ">>>>>> SearchOrders(), fail, status = " + status);
							SearchActivity.this.removeDialog(DIALOG_LOADING);
							SearchActivity.this.showErrorView();
						}
					};
					SearchActivity.this.submit(r);
				}

			});
			
		}
	}
	
	/**
	 * 搜索商品
	 * @param key 关键字
	 */
	private void searchProduct(String key) {
		SearchProductReq req = new SearchProductReq();
		req.setKey(key);
		// Unlike the order and customer paths, this one has no mClient or isConnected guard, and
		// the loading dialog is shown and removed through the listener's hooks.
		httpLoader.searchProduct(req, 0, new SimpleHttpRespListener(this) {

			@Override
			protected void onShowDialog(int reqCode, Object userData) {
				SearchActivity.this.showDialog(DIALOG_LOADING);
			}

			@Override
			protected void onDismissDialog(int reqCode, Object userData) {
				SearchActivity.this.removeDialog(DIALOG_LOADING);
			}
			
			@Override
            public void onResponse(int code, Object jsonObject, int reqCode, Object userData) {
            	super.onResponse(code, jsonObject, reqCode, userData);
            	switch (code) {
            	// Only RESP_SUCCESS with isSuccess touches the list. An empty product list shows
            	// an empty list, not the no-data tip. Other codes leave the previous results in
            	// place.
            	case RESP_SUCCESS:
            		SearchProductResp res = (SearchProductResp)jsonObject;
            		if (res.isSuccess()) {
            			List<ProductVO> products = res.getData();
            			// showListView calls clearAllOnline before updateItems, so earlier product
            			// rows are dropped before these are added.
            			SearchActivity.this.showListView(products);
            		}
            		break;
            	}
            }
		}, 0);
		
	}
	
	/**
	 * 搜索用户
	 * @param key 关键字
	 */
	private void searchCustomes(String key) {
		// Same flow as searchOrders, parsed as a CustomerListResp; without a client or a
		// connection it does nothing.
		if (mClient != null && isConnected) {
			showDialog(DIALOG_LOADING);
			SearchCustomersReq req = new SearchCustomersReq();
			req.setKey(key);
			Log.d(TAG, ">>>>>> searchCustomer(), start");
			mClient.searchCustomer(req, new AustriaAsynchResponseHandler(mClient) {

				@Override
				public void onSuccess(final int status, Header[] headers, final byte[] body) {
					super.onSuccess(status, headers, body);
					Runnable r = new Runnable() {

						@Override
						public void run() {
							SearchActivity.this.removeDialog(DIALOG_LOADING);
							// The same four no-data cases as the order search apply here.
							if (body != null && body.length != 0) {
								String json = new String(body);
								Log.d(TAG, ">>>>>> SearchCustomes().json=" + json);
								CustomerListResp response = mGson.fromJson(json,
										CustomerListResp.class);
								if (response != null) {
									if (response.getErrorCode() == 200 && response.getData() != null) {
										List<CustomerInfoVO> customers = response.getData();
										if (customers == null || customers.size() == 0) {
											SearchActivity.this.showErrorView();
											
										} else {                               
											SearchActivity.this.showListView(customers);
										}
									} else {
										SearchActivity.this.showErrorView();
									}
								} else {
									SearchActivity.this.showErrorView();
								}
							} else {
								SearchActivity.this.showErrorView();
							}
						}
					};
					SearchActivity.this.submit(r);
				}

				@Override
				public void onFailure(final int status, Header[] headers, final byte[] body,
						Throwable e) {
					super.onFailure(status, headers, body, e);
					// As with orders, every failure status leads to the no-data view.
					Runnable r = new Runnable() {

						@Override
						public void run() {
							
							Log.d(TAG, ">>>>>> SearchOrders(), fail, status = " + status);
							SearchActivity.this.removeDialog(DIALOG_LOADING);
							SearchActivity.this.showErrorView();
						}
					};
					SearchActivity.this.submit(r);
				}

			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 256 from the product branch comes back here and goes straight to the base
		// class; the list is not reloaded.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void showErrorView() {
		// Used for empty and failed searches. It shows the content area with only the tip and
		// empties the adapter through clearAll.
		layoutContent.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mNoDataTip.setVisibility(View.VISIBLE);
        
		mAdapter.clearAll();
		
		AustriaUtil.hideSoftKeyPad(this, etSearchWord);
	}

	@SuppressWarnings("unchecked")
	public void showListView(List<?> list) {
		layoutContent.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.VISIBLE);
		mNoDataTip.setVisibility(View.GONE);
		
		if (mAdapter instanceof CustomerManagerAdapter) {
			((CustomerManagerAdapter) mAdapter).updateList((List<CustomerInfoVO>) list);
			
		} else if (mAdapter instanceof OrderManagerAdapter) {
			((OrderManagerAdapter) mAdapter).updateList((List<OrderVO>) list);
			
		} else if (mAdapter instanceof ProductItemAdapter) {
			((ProductItemAdapter) mAdapter).clearAllOnline();
			((ProductItemAdapter) mAdapter).updateItems((List<ProductVO>) list);
		}
		AustriaUtil.hideSoftKeyPad(this, etSearchWord);
	}
	
}
