/*
 * Shows income totals one page at a time. The title and list type come from intent extras in
 * initPreData, and onCreate requests the first page. Each non-empty successful page is appended,
 * the selection moves, and mCurrentPageIndex goes up by one. An empty page clears isLoadData,
 * which stops further requests. onScroll records the last visible row, and when scrolling stops on
 * the last loaded row, onScrollStateChanged schedules the next page 250 ms later through submit.
 */
package com.torbeno.android.hotshop.ui.activity.main.income;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;

import com.torbeno.android.hotshop.domain.income.GetTotalIncomeListReq;
import com.torbeno.android.hotshop.domain.income.GetTotalIncomeListResp;
import com.torbeno.android.hotshop.domain.vo.IncomeTotalVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.adapter.MyIncomeAdapter;
import com.torbeno.android.hotshop.ui.dialog.TipDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.List;

import org.apache.http.Header;

public class IncomeListActivity extends BaseActivity implements BaseActivity.OnNavLeftListener, AbsListView.OnScrollListener {
	/**
	 * The dialog id shown before each request and removed in both onSuccess and onFailure.
	 * onCreateDialog builds a TipDialog for it.
	 */
	private static final int DIALOG_LOADING = 1001;
	private ListView mListView;
	private MyIncomeAdapter mAdapter;
	protected int mLastVisibleIndex,mScrollState;
	private String title;
	private int type = 1;
	protected final int MAX_ROWS = 10;
	/**
	 * mCurrentPageIndex is both the zero-based page sent to the server and the count of pages
	 * loaded so far.
	 */
	protected int mCurrentPageIndex = 0, mCurrentItemCount = 0, mVisiableItemCount = 0;
	/**
	 * Cleared after an empty page. From then on getIncomeList returns at once.
	 */
	protected boolean isLoadData = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIncomeList();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_LOADING:
			dialog = new TipDialog(this, getString(R.string.common_dialog_loading));
			break;

		default:
			// Any other dialog id is left to the base activity.
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	@Override
	protected void initPreData() {
		if (getIntent() != null) {
			title = getIntent().getStringExtra("TITLE");
			// Defaults to 1 when the extra is missing.
			type = getIntent().getIntExtra("LIST_TYPE", 1);
		}
		Log.d(TAG, ">>>>>> type=" + type);
	}

	@Override
	protected void initTop() {
		enableTop(true);
		enableBack(true);
		// With a blank title, the top bar title is left as it was.
		if (!StringUtils.isBlank(title)) {
			enableNormalTitle(true, title);
		}
		enableLeftNav(true, R.drawable.ic_bar_income);

		setOnNavLeftListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_myincome_list);
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.myincome_list);
		mListView.setOnScrollListener(this);
		mAdapter = new MyIncomeAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onNavLeft() {
		finish();
	}

	private void getIncomeList() {
		// Without a client, after the last page, or with no connection, nothing is sent and no
		// dialog appears.
		if (mClient == null || !isLoadData || !isConnected) {
			return;
		} else {
			GetTotalIncomeListReq req = new GetTotalIncomeListReq();
			req.setPage(mCurrentPageIndex);
			// Asks for up to MAX_ROWS (10) items from the current page.
			req.setSize(MAX_ROWS);
			showDialog(DIALOG_LOADING);
			mClient.getTotalIncomeHistory(req, new AustriaAsynchResponseHandler(mClient) {
				@Override
				public void onSuccess(int status, Header[] headers, byte[] body) {
					super.onSuccess(status, headers, body);
					removeDialog(DIALOG_LOADING);
					if (body != null && body.length > 0) {
						String json = new String(body);
						Log.d(TAG, ">>>>>> getInomeTotalList.json=" + json);
						GetTotalIncomeListResp resp = mGson.fromJson(json, GetTotalIncomeListResp.class);
						if (resp != null) {
							switch (resp.getErrorCode()) {
							// The error code inside the response body, not the HTTP status,
							// decides success. 200 means data is present.
							case 200:
								List<IncomeTotalVO> list = resp.getData();
								if (list != null && list.size() > 0) {
									mAdapter.addItems(list);
									// If 10 items are already shown and 10 more arrive, the count
									// is 20 and the selection is 20 - 10 - 1 = 9, the last row of
									// the earlier page.
									mListView.setSelection(mAdapter.getCount() - list.size() - 1);
									mCurrentPageIndex++;
								} else {
									// An empty page means no more data, so later scroll triggers
									// do nothing.
									isLoadData = false;
									mAdapter.getCount();
								}
								break;
							default:
								// The server's moreInfo text is put into the failure toast.
								AustriaUtil.toast(IncomeListActivity.this, getString(R.string.common_load_failure,
										getString(R.string.common_error_info_tip, resp.getMoreInfo())));
								break;
							}
						} else {
							AustriaUtil.toast(IncomeListActivity.this,
									getString(R.string.common_load_failure,
											getString(R.string.common_error_info_tip, getString(R.string.server_no_response))));
						}
					} else {
						AustriaUtil.toast(IncomeListActivity.this,
								getString(R.string.common_load_failure, getString(R.string.common_error_info_tip, getString(R.string.server_no_response))));
					}
				}

				@Override
				public void onFailure(int status, Header[] headers, byte[] body, Throwable e) {
					super.onFailure(status, headers, body, e);
					removeDialog(DIALOG_LOADING);
					// The failure toast shows the HTTP status code.
					AustriaUtil.toast(IncomeListActivity.this, getString(R.string.common_load_failure, getString(R.string.common_error_code_tip, status)));
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					//FYI empty view处理
					mListView.setEmptyView(findViewById(R.id.empty_tv));
				}
			});
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mVisiableItemCount = visibleItemCount;
		// For example, first visible 5 and visible count 6 give a last visible index of 10.
		mLastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		mCurrentItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Fires only when the list comes to rest with the last loaded row, mCurrentPageIndex *
			// MAX_ROWS - 1, as the last visible one. That is index 9 when mCurrentPageIndex is 1.
			if (mLastVisibleIndex == mCurrentPageIndex * MAX_ROWS - 1) { 
				// Loads 250 ms later. getIncomeList checks isLoadData and the connection again
				// before it sends anything.
				submit(new Runnable() {
					@Override
					public void run() {
						getIncomeList();		
					}
				}, 250);
			}
		}
	}

}
