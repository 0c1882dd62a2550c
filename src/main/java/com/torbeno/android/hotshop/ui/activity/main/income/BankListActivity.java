/*
 * Loads the bank list from the server and returns the name of the tapped bank to the calling
 * activity. initView creates the adapter before initData sends the request that fills it, and
 * initListener turns a tapped row back into the adapter's BankInfo. The result is RESULT_OK with
 * the bank name under the "bank" extra.
 */
package com.torbeno.android.hotshop.ui.activity.main.income;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torbeno.android.hotshop.domain.vo.BankInfo;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.http.SimpleHttpRespListener;
import com.torbeno.android.hotshop.http.bizInterface.GetBankListReq;
import com.torbeno.android.hotshop.http.bizInterface.GetBankListResp;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.adapter.BankListAdapter;

import java.util.List;

public class BankListActivity extends BaseActivity {
	private ListView listView;
	private BankListAdapter adapter;

	@Override
	protected void initTop() {
		enableTop(true);
		enableNormalTitle(true, R.string.myincome_bank_create);
		enableLeftNav(true, R.drawable.ic_bar_income);
		enableBack(true);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_bank_list);
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.listview);
		adapter = new BankListAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		super.initData();
		GetBankListReq req = new GetBankListReq();
		// Request code 0 and null user data are passed back to each of the callbacks below.
		httpLoader.getBankList(req, 0, new SimpleHttpRespListener(this) {
			@Override
			protected void onShowDialog(int reqCode, Object userData) {
				// The loading dialog stays up while the request is pending and is removed in
				// onDismissDialog.
				showDialog(DIALOG_ID_LOADING);
			}

			@Override
			protected void onDismissDialog(int reqCode, Object userData) {
				removeDialog(DIALOG_ID_LOADING);
				// The empty view is only attached once the request has ended, so the empty text
				// does not show while loading.
				listView.setEmptyView(findViewById(R.id.empty_tv));
			}

			@Override
			public void onResponse(int code, Object jsonObject, int reqCode, Object userData) {
				super.onResponse(code, jsonObject, reqCode, userData);
				switch (code) {
				// RESP_SUCCESS is the success case. Any other code leaves the list as it was.
				case RESP_SUCCESS:
					GetBankListResp response = (GetBankListResp) jsonObject;
					// A null response or null data leaves the list as it was.
					if (response != null && response.getData() != null) {
						adapter.setDatas(response.getData());
					}
					break;
				default:
					break;
				}
			}
		}, null);
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The click position indexes the adapter directly.
				BankInfo bankInfo = adapter.getItem(position);
				saveAndExit(bankInfo);
			}
		});
	}

	/**
	 * The caller receives only the bank's name, not the whole BankInfo.
	 */
	protected void saveAndExit(BankInfo bankInfo) {
		Intent data = new Intent();
		data.putExtra("bank", bankInfo.getBankName());
		setResult(RESULT_OK, data);
		finish();
	}
}
