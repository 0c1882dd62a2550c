/*
 * Lists activities in a pull-to-refresh list, fetched from the server as page 0 of size 20 at
 * start and on each pull. The reply arrives in onResponse, which fills the adapter and shows an
 * empty view when nothing came back. Tapping a row or the right nav button opens an add, edit,
 * detail or product screen chosen by the activity's type and check flag. Results coming back from
 * those screens add or replace single rows without refetching. The adapter is shared through
 * ActivityHelper while this screen lives and cleared again in onDestroy.
 */
package com.torbeno.android.hotshop.ui.activity.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.commons.aenum.EActivityCheckFlag;
import com.torbeno.android.hotshop.commons.aenum.EActivityPreferentialType;
import com.torbeno.android.hotshop.commons.aenum.EActivityType;
import com.torbeno.android.hotshop.domain.activity.GetActivityListReq;
import com.torbeno.android.hotshop.domain.vo.ActivityVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.http.BaseHttpResponse;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.activity.help.ActivityHelper;
import com.torbeno.android.hotshop.ui.adapter.ActivityAdapter;
import com.torbeno.android.hotshop.utils.AustriaUtil;

import java.util.List;

public class ActivityActivity extends BaseActivity implements BaseActivity.OnNavRightListener {
	private PullToRefreshListView listView;
	private ActivityAdapter adapter;
	
	/**
	 * Request codes for child screens, so onActivityResult can tell an add, an edit and a join
	 * apart; REQUEST_EDIT covers both the editor and the product screen.
	 */
	private final int REQUEST_ADD = 1,
			REQUEST_EDIT = 2,
			REQUEST_JOIN = 3;
	
	@Override
	protected void initTop() {
		enableBack(true);
		enableLeftNav(true, R.drawable.ic_bar_activity);
		enableNormalTitle(true, R.string.activity_title);
		enableRightNav(true, R.string.activity_create);
        setOnNavRightListener(this);
	}
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_activity);
	}
	
	@Override
	protected void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new ActivityAdapter(this);
		// Shares the adapter through the ActivityHelper singleton; onDestroy sets it back to null
		// so the singleton does not keep this screen's adapter after it closes.
		ActivityHelper.getInstance().setAdapter(adapter);
		
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		super.initData();
        getActivityListFromServer();
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getActivityListFromServer();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions from the pull-to-refresh list include its header views, so the header
				// count is subtracted: with one header, a tap at position 1 reads adapter item 0.
				ActivityVO activityVO = adapter.getDatas().get(position - listView.getRefreshableView().getHeaderViewsCount());
				goAddAcivityActivity(activityVO);
			}
		});
	}
	
	private void getActivityListFromServer() {
		GetActivityListReq req = new GetActivityListReq();

		// Always the first page of 20, so each refresh replaces the list with those 20 and no
		// further pages are requested here.
		req.setPage(0);
		req.setSize(20);

		// Passing this as the listener routes every callback for the request to onResponse below,
		// with reqCode and userData both 0.
		httpLoader.getActvityList(req, 0, this,
				0);
	}
	
	@Override
	public void onResponse(int code, Object jsonObject, int reqCode, Object userData) {
		// RESP_START is the only code that leaves the refresh indicator running. All other codes
		// end it here.
		if(code != RESP_START){
			listView.onRefreshComplete();
		}
		
		switch (code) {
			case RESP_SUCCESS: {
				Log.v(TAG,
						"onResponse()::code=success, jsonObject="
								+ (jsonObject == null ? "null" : jsonObject.toString())
								+ ",reqCode=" + reqCode + ", userData="
								+ userData);
				
				BaseHttpResponse baseHttpResponse = (BaseHttpResponse) jsonObject;
				
				// The cast assumes the response data for this request is a list of ActivityVO;
				// whatever arrives goes to the adapter and the empty view is updated from it.
				List<ActivityVO> data = (List<ActivityVO>) baseHttpResponse
						.getData();
				
				onActivityListGeted(data);
				break;
			}
			case RESP_FAIL: {
				Log.v(TAG,
						"onResponse()::code=fail, jsonObject="
								+ (jsonObject == null ? "null" : jsonObject.toString())
								+ ",reqCode=" + reqCode + ", userData="
								+ userData);
				
				AustriaUtil.toast(this, R.string.common_failure);
				super.onResponse(code, jsonObject, reqCode, userData);
				break;
			}
			case RESP_START:
				// RESP_START shows the refreshing indicator while the request runs.
				listView.setRefreshing();
				break;
			// Shows the server's moreInfo text when the payload is a BaseHttpResponse, otherwise
			// the generic failure message.
			case RESP_DONE:
				if (jsonObject != null
						&& jsonObject instanceof BaseHttpResponse) {
					BaseHttpResponse resp = (BaseHttpResponse) jsonObject;
					AustriaUtil.toast(this, resp.getMoreInfo());

				} else {
					AustriaUtil.toast(this, R.string.common_failure);
				}
				super.onResponse(code, jsonObject, reqCode, userData);
				break;
			case RESP_NETWORK_ERROR:
				super.onResponse(code, jsonObject, reqCode, userData);
				break;
			default:
				super.onResponse(code, jsonObject, reqCode, userData);
				break;
		}
	}
	
	private void onActivityListGeted(List<ActivityVO> data) {
		adapter.setDatas(data);
		showOrHideEmptyView();
	}
	
	private void showOrHideEmptyView() {
        // The empty view shows for a null or zero-size list and hides otherwise; it runs after
        // each full load and after each accepted child result.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty_view).setVisibility(View.GONE);
        }
	}
	
	/**
	 * Chooses the screen for a row: null opens the editor in add mode; a public or public-forever
	 * activity with check flag NONE opens the detail page under REQUEST_JOIN; a private
	 * shop-discount activity opens the editor and anything else the product screen, both under
	 * REQUEST_EDIT.
	 */
	private void goAddAcivityActivity(ActivityVO activityVO){
		if (activityVO == null) {// add
			IntentManager.goActivityEditActivityForResult(this, REQUEST_ADD,
					null, true);
		} else {
			// public activities not yet joined open the detail page
			if ((activityVO.getType().equals(EActivityType.PUBLIC.toString()) 
							|| activityVO.getType().equals(EActivityType.PUBLIC_FOREVER.toString())
						)
					&& activityVO.getCheckFlag() == EActivityCheckFlag.NONE.value) {
				IntentManager.goActivityDetailActivityForResult(this, REQUEST_JOIN, activityVO, false);
			} else if (activityVO.getType().equals(
					EActivityType.PRIVATE.toString())
					&& activityVO.getPreferentialType() == EActivityPreferentialType.SHOP_DISCOUNT.value) {
				IntentManager.goActivityEditActivityForResult(this,
						REQUEST_EDIT, activityVO, false);
			} else {
				IntentManager.goActivityProductActivityForResult(this,
						REQUEST_EDIT, activityVO, false);
			}
		}
	}

	@Override
	public void onNavRight() {
		// goto adding a new activity page
		goAddAcivityActivity(null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results apply only when the child finished with RESULT_OK and returned data; the
		// "activityVO" extra carries the new or changed activity.
		if(resultCode == RESULT_OK && data != null)
		{
			ActivityVO activityVO = (ActivityVO)data.getSerializableExtra("activityVO");
			if(requestCode == REQUEST_ADD){
				adapter.add(activityVO);
			}else if(requestCode == REQUEST_EDIT){
				// The edit and product screens may report a deletion through "isDelete", handed to
				// the adapter's replace; a join result always keeps the row.
				boolean isDelete = data.getBooleanExtra("isDelete", false);
				adapter.replace(activityVO, isDelete);
			}else if(requestCode == REQUEST_JOIN){
				adapter.replace(activityVO, false);
			}
			showOrHideEmptyView();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared adapter reference set in initView.
		ActivityHelper.getInstance().setAdapter(null);
	}
}
