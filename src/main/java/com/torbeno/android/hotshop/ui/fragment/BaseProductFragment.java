package com.torbeno.android.hotshop.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.biz.ProductBiz;
import com.torbeno.android.hotshop.commons.aenum.ProductStatus;
import com.torbeno.android.hotshop.domain.product.GetProductListReq;
import com.torbeno.android.hotshop.domain.product.GetProductListResp;
import com.torbeno.android.hotshop.domain.product.OperateProductResp;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.network.ParsedResponseHandler;
import com.torbeno.android.hotshop.task.service.TaskManager;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.activity.main.product.ProductManagerActivity;
import com.torbeno.android.hotshop.ui.adapter.product.ProductItemAdapter;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * Base of ProductManagerActivity's tab fragments (online, draft, plan, soldout), with the state
 * they share across the screen's lifetime: a list of ProductItemAdapter rows, PAGE_SIZE a page
 * (pulling reloads page 0, the end loads the next), an empty view, and the batch mode of the tabs
 * that have a batch operation (batchText). Upload tasks of a status show above the server's rows;
 * TaskManager tells their changes.
 */
public abstract class BaseProductFragment extends BaseMainFragment implements
		ProductItemAdapter.ProductOperateListener, ProductItemAdapter.ProductSelectedStateChangedListener,
		XListView.IXListViewListener, ProductManagerActivity.OnOperateBatchProductListener,
		TaskManager.OnTaskChangedListener {

	protected static final int PAGE_SIZE = 10;
	/** Request code of the product's detail and edit screens; ProductManagerActivity gets their answer. */
	protected static final int REQUEST_PRODUCT = 256;

	/**
	 * Set when a product changed on another screen (ProductManagerActivity.onActivityResult): the
	 * tab shown next reloads its list from the server and clears the flag.
	 */
	public static boolean forcedBackgroundRefresh = false;

	protected ProductItemAdapter mAdapter;
	private XListView mListView;
	private View mEmptyView;
	private View mBatchBar;
	private CheckBox mAllCb;
	/** The last page shown. */
	private int mPage;

	/** Clears the shared state when ProductManagerActivity is destroyed. */
	public static void resetState() {
		forcedBackgroundRefresh = false;
	}

	/** Sends the request of the page (from 0); its answer goes to showPage or loadFailed. */
	protected abstract void request(int page);

	/** The batch button's text; null: the tab has no batch operation. */
	protected String batchText() {
		return null;
	}

	/** Sends the batch operation on the products ids (comma-joined). */
	protected void operate(String ids, AustriaAsynchResponseHandler handler) {
	}

	@Override
	protected View initLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_product_list, null);
	}

	@Override
	protected void initViews() {
		mListView = (XListView) findViewById(R.id.product_list);
		mEmptyView = findViewById(R.id.product_empty_tv);
		mBatchBar = findViewById(R.id.product_batch_ll);
		mAllCb = (CheckBox) findViewById(R.id.product_all_cb);
		((Button) findViewById(R.id.product_operate_btn)).setText(batchText());
		mAdapter = new ProductItemAdapter((BaseActivity) getActivity(), this, this);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
	}

	@Override
	protected void initListeners() {
		mAllCb.setOnClickListener(this);
		findViewById(R.id.product_operate_btn).setOnClickListener(this);
	}

	/** The tab's view is new: its first page. */
	@Override
	protected void initData() {
		forcedBackgroundRefresh = false;
		request(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (forcedBackgroundRefresh) {
			forcedBackgroundRefresh = false;
			request(0);
		}
		if (batchText() != null) {
			((ProductManagerActivity) getActivity()).setOnOperateBatchInstockListener(this);
		}
		TaskManager.getInstance(getActivity()).addListener(this);
	}

	@Override
	public void onPause() {
		TaskManager.getInstance(getActivity()).removeListener(this);
		super.onPause();
	}

	/** The user's upload tasks of the status (uploading, waiting, failed); waiting ones start again. */
	protected List<ProductVO> tasks(ProductStatus status) {
		String userId = BizCoreDataManager.getInstance(getActivity()).getUserInfo().getId();
		List<ProductVO> tasks = new ProductBiz(getActivity()).query4RunningOrFailure(userId, status.toString());
		for (ProductVO task : tasks) {
			if (task.getTaskStatus() == 300) {
				TaskManager.getInstance(getActivity()).start();
				break;
			}
		}
		return tasks;
	}

	/** A task's row shows its new status. */
	@Override
	public void onTaskChanged(ProductVO task) {
		List<ProductVO> rows = mAdapter.getAllProducts();
		for (int i = 0; i < rows.size(); i++) {
			if (task.getPid() > 0 && rows.get(i).getPid() == task.getPid()) {
				rows.set(i, task);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh() {
		request(0);
	}

	@Override
	public void onLoadMore() {
		request(mPage + 1);
	}

	/** Sends a page of the products with the status. */
	protected void requestList(ProductStatus status, int page) {
		GetProductListReq req = new GetProductListReq();
		req.setStatus(status.toString());
		req.setPage(page);
		req.setSize(PAGE_SIZE);
		mClient.getProductList(req, pageHandler(page, page == 0 ? tasks(status) : null));
	}

	/** The answer of a page request; the rows of above come first. */
	protected ParsedResponseHandler<GetProductListResp> pageHandler(final int page, final List<ProductVO> above) {
		return new ParsedResponseHandler<GetProductListResp>(mClient, GetProductListResp.class) {
			@Override
			protected void onOk(GetProductListResp resp) {
				List<ProductVO> rows = new ArrayList<ProductVO>();
				for (int i = 0; above != null && i < above.size(); i++) {
					// a task's row as stored now: the task may have moved on while the page was on its way
					ProductVO task = above.get(i).getPid() > 0 ? new ProductBiz(getAppApplication()).findById(above.get(i).getPid()) : null;
					rows.add(task != null ? task : above.get(i));
				}
				List<ProductVO> pageRows = resp.getData() == null ? new ArrayList<ProductVO>() : resp.getData();
				rows.addAll(pageRows);
				showPage(page, rows, pageRows.size() == PAGE_SIZE);
			}

			@Override
			protected void onError(String moreInfo) {
				loadFailed(moreInfo);
			}
		};
	}

	/** Page 0 replaces the rows, a later page adds to them; more: a next page may follow. */
	protected void showPage(int page, List<ProductVO> rows, boolean more) {
		if (page == 0) {
			mAdapter.updateList(rows);
		} else {
			mAdapter.updateItems(rows);
		}
		mPage = page;
		mListView.setPullLoadEnable(more);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		showEmpty();
	}

	private void showEmpty() {
		mEmptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	protected void loadFailed(String moreInfo) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		toast(moreInfo == null ? getString(R.string.common_failure) : moreInfo);
	}

	/** A row: the product's detail, whose answer goes to ProductManagerActivity. */
	@Override
	public void onProductVoSelected(ProductVO product) {
		IntentManager.goProductDetailActivityForResult(getActivity(), product, REQUEST_PRODUCT);
	}

	@Override
	public boolean retryUpload(ProductVO product) {
		TaskManager.getInstance(getActivity()).retry(product);
		return true;
	}

	@Override
	public void onInstockAllSelected() {
		mAllCb.setChecked(true);
	}

	@Override
	public void onInstockNotAllSelected() {
		mAllCb.setChecked(false);
	}

	@Override
	public void showOperateBatchProduct() {
		mAdapter.setBatchInstock(true);
		mBatchBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void operateBatchProductFinished() {
		mAdapter.unselectedAllInstock();
		mAdapter.setBatchInstock(false);
		mBatchBar.setVisibility(View.GONE);
	}

	/** 全选 (un)picks every row; the batch button operates on the picked rows. */
	@Override
	public void onClick(View v) {
		if (v == mAllCb) {
			if (mAllCb.isChecked()) {
				mAdapter.selectedAllInstock();
			} else {
				mAdapter.unselectedAllInstock();
			}
			return;
		}
		final List<ProductVO> picked = mAdapter.getOperateProductList();
		if (picked.isEmpty()) {
			toast(R.string.product_batch_none_tip);
			return;
		}
		StringBuilder ids = new StringBuilder();
		for (ProductVO product : picked) {
			ids.append(ids.length() == 0 ? "" : ",").append(product.getId());
		}
		operate(ids.toString(), new ParsedResponseHandler<OperateProductResp>(mClient, OperateProductResp.class) {
			@Override
			protected void onOk(OperateProductResp resp) {
				mAdapter.getAllProducts().removeAll(picked);
				mAdapter.notifyDataSetChanged();
				showEmpty();
				((ProductManagerActivity) getActivity()).operateProductFinished();
			}

			@Override
			protected void onError(String moreInfo) {
				loadFailed(moreInfo);
			}
		});
	}
}
