/*
 * Two-level picker that lets the user choose a province and then a city, with one ListView and
 * adapter reused for both levels. mListType records which level the list shows, and so what a row
 * tap means. Province and city lists come from BizCoreDataManager when cached, or else from
 * getCityList, and results are cached for later calls. Header rows show the picks and their close
 * icons step back a level. Save joins the picked names into one string and returns it, with the
 * picked ZoneVOs, through setResult.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.domain.shop.GetCityZoneReq;
import com.torbeno.android.hotshop.domain.shop.GetZoneResp;
import com.torbeno.android.hotshop.domain.vo.ZoneVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.adapter.AdminiAreaAdapter;
import com.torbeno.android.hotshop.ui.dialog.TipDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ShopAreaActivity extends BaseActivity implements BaseActivity.OnNavRightListener{

	/**
	 * Loading-dialog id; onCreateDialog maps it to a TipDialog and each request's onFinish removes
	 * it.
	 */
	private static final int DIALOG_LOADING = 1001;
	
	/**
	 * Values of mListType: the level shown in the shared list, read by the row click listener.
	 */
	private static final int LIST_TYPE_PROVICE = 0;
	private static final int LIST_TYPE_CITY     = 1;
	
	/**
	 * Together with CITY_FILTER_NAME, a city name equal to one of these is left out of the saved
	 * string in onNavRight.
	 */
	private static final String DOWNTOWN_FILTER_NAME = "县";
	private static final String CITY_FILTER_NAME     = "市辖区";
	
	private AdminiAreaAdapter mAdapter;
	
	private LinearLayout mLlProvinceRoot;
	private TextView     mTxtProvinceName;
	private ImageView    mImgPorivnceClosed;
	
	private LinearLayout mLlCityRoot;
	private TextView     mTxtCityName;
	private ImageView    mImgCityClosed;
	
	/**
	 * mProvince and mCity hold the picked names, and null means nothing is picked; mArea is only
	 * read in onNavRight.
	 */
	private int mListType;
	private ZoneVO mProvinceVO;
	private ZoneVO mCityVO;
	private String mProvince = null;
	private String mCity     = null;
	private String mArea;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_LOADING:
				dialog = new TipDialog(this, getString(R.string.common_dialog_loading));
				break;
	
			default:
				dialog = super.onCreateDialog(id, args);
				break;
		}
		return dialog;
	}

	@Override
	protected void initPreData() {
		// Start at the province level, so the first row tap picks a province.
		mListType = LIST_TYPE_PROVICE;
	}

	@Override
	protected void initTop() {
		enableTop(true);
		enableBack(true);
		enableNormalTitle(true, R.string.common_area_pick);
		enableLeftNav(true, R.drawable.ic_bar_setting);
		enableRightNav(true, R.string.common_save);
		// The activity is its own right-nav listener; onNavRight is the save action.
		setOnNavRightListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_admini_area);
	}

	@Override
	protected void initView() {
		mLlProvinceRoot    = (LinearLayout) findViewById(R.id.admini_area_id_province_root);
		mTxtProvinceName   = (TextView) findViewById(R.id.admini_area_id_province_name);
		mImgPorivnceClosed = (ImageView) findViewById(R.id.admini_area_id_province_closed);
		mLlCityRoot        = (LinearLayout) findViewById(R.id.admini_area_id_city_root);
		mTxtCityName       = (TextView) findViewById(R.id.admini_area_id_city_name);
		mImgCityClosed     = (ImageView) findViewById(R.id.admini_area_id_city_closed);
		
		ListView list = (ListView) findViewById(R.id.admini_area_id_list);
		mAdapter = new AdminiAreaAdapter(this);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				Log.d(TAG, "------> position="+position+",id="+id);
				// At the province level the type switches to city first, and then the tapped
				// province's cities are loaded. The province header shows its name and the city
				// header is hidden.
				if(mListType == LIST_TYPE_PROVICE) {
					mListType = LIST_TYPE_CITY;
					// position indexes the adapter's data list directly, so rows must be in that
					// list's order.
					mProvinceVO = mAdapter.getDatas().get(position);
					if(mProvinceVO != null) {
						loadCityList(mProvinceVO.getId());
						mLlProvinceRoot.setVisibility(View.VISIBLE);
						mLlCityRoot.setVisibility(View.GONE);
						mTxtProvinceName.setText(mProvinceVO.getName());
						mProvince = mProvinceVO.getName();
					}					
				} else if(mListType == LIST_TYPE_CITY) {
					// At the city level the city is recorded and both headers are shown. The list
					// is then emptied, so no further level is offered, and mListType stays at
					// city.
					mCityVO = mAdapter.getDatas().get(position);
					if(mCityVO != null) {
						mLlProvinceRoot.setVisibility(View.VISIBLE);
						mLlCityRoot    .setVisibility(View.VISIBLE);
						mTxtCityName.setText(mCityVO.getName());
						mCity = mCityVO.getName();
					}
					mAdapter.clear();
				}
			}
		});
		
		// Headers and close icons go to onClick below, which also passes the view to
		// super.onClick.
		mLlProvinceRoot.setOnClickListener(this);
		mImgPorivnceClosed.setOnClickListener(this);
		mLlCityRoot.setOnClickListener(this);
		mImgCityClosed.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		loadProviceList();
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initErrorView() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Reopens the city list of mProvinceVO and hides the city header, so a different city
			// can be picked.
			case R.id.admini_area_id_province_root:
				mListType = LIST_TYPE_CITY;
				loadCityList(mProvinceVO.getId());
				mLlProvinceRoot.setVisibility(View.VISIBLE);
				mLlCityRoot.setVisibility(View.GONE);
				break;
			
			// Closing the province clears all four picks and goes back to the province list with
			// both headers hidden.
			case R.id.admini_area_id_province_closed:
				mListType     = LIST_TYPE_PROVICE;
				mProvince     = null;
				mProvinceVO   = null;
				mCityVO       = null;
				mCity         = null;
				loadProviceList();
				mLlProvinceRoot.setVisibility(View.GONE);
				mLlCityRoot.setVisibility(View.GONE);
				break;
				
			// A tap on the city header only makes both headers visible; the list and mListType are
			// unchanged.
			case R.id.admini_area_id_city_root:
				mLlProvinceRoot.setVisibility(View.VISIBLE);
				mLlCityRoot    .setVisibility(View.VISIBLE);
				break;
				
			// Closing the city keeps the province, clears the city and reloads that province's
			// cities; nothing happens if no province is held.
			case R.id.admini_area_id_city_closed:
				mListType = LIST_TYPE_CITY;
				if(mProvinceVO != null) {
					mCity = null;
					mCityVO = null;
					loadCityList(mProvinceVO.getId());
					mLlProvinceRoot.setVisibility(View.VISIBLE);
					mLlCityRoot.setVisibility(View.GONE);
				}
				break;
		}
	}

	@Override
	public void onNavRight() {
		// The province is required and the city is optional.
		if(StringUtils.isBlank(mProvince)) {
			AustriaUtil.toast(this, R.string.shop_setting_city_need);
		} else {
			StringBuilder sb = new StringBuilder();
			if(StringUtils.isNotBlank(mProvince)) {
				sb.append(mProvince);
				if(StringUtils.isNotBlank(mCity)) {
					// Example with province "A": city "A" gives VALUE "A", and city "B" gives
					// "AB". mArea is appended only when a city is set and mArea differs from it.
					if(!(mCity.equals(mProvince)||mCity.equals(CITY_FILTER_NAME)||mCity.equals(DOWNTOWN_FILTER_NAME))) {
						sb.append(mCity);
					}
					if(StringUtils.isNotBlank(mArea)&&!mArea.equals(mCity)) {
						sb.append(mArea);
					}	
				}
			}
			Intent i = new Intent();
			// Keys read by the caller are "VALUE", "PROVICE_VO" and "CITY_VO". CITY_VO is null
			// when no city was picked, and the putExtra calls compile only because ZoneVO is
			// Serializable or Parcelable.
			i.putExtra("VALUE", sb.toString());
			i.putExtra("PROVICE_VO", mProvinceVO);
			i.putExtra("CITY_VO", mCityVO);
			setResult(RESULT_OK, i);
			finish();
		}
	}
	
	private void loadProviceList() {
		List<ZoneVO> list = new ArrayList<ZoneVO>();
		// A cached province list is used without a request; a null or empty cache falls through to
		// the network.
		if(getAppApplication() != null && BizCoreDataManager.getInstance(this).getmProviceList() != null) {
			list = BizCoreDataManager.getInstance(this).getmProviceList();
			if(list != null && list.size() > 0) {
				mAdapter.clear();
				mAdapter.update(list);
				return;
			}
		}
		
		final GetCityZoneReq req = new GetCityZoneReq();
		// The province list is requested with the fixed id "1", whereas loadCityList sends the
		// province id.
		req.setId("1");
		showDialog(DIALOG_LOADING);
		mClient.getCityList(req, new AustriaAsynchResponseHandler(mClient) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if(responseBody != null && responseBody.length > 0) {
					String result = new String(responseBody);
					GetZoneResp resp = mGson.fromJson(result, GetZoneResp.class);
					if(resp != null && 200 == resp.getErrorCode() && resp.getData() != null) {
						//Set the prov list
						mListType = LIST_TYPE_PROVICE;
						List<ZoneVO> list = resp.getData();
						// The whole list is cached, so later calls return before any request.
						BizCoreDataManager.getInstance(ShopAreaActivity.this).setmProviceList(list);
						mAdapter.clear();
						mAdapter.update(list);
					}
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure the current list stays as it was; the dialog is still removed in
				// onFinish.
				super.onFailure(statusCode, headers, responseBody, error);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish removes the dialog after either success or failure.
				removeDialog(DIALOG_LOADING);
			}
		});
	}
	
	private void loadCityList(final String id) {
		List<ZoneVO> list = new ArrayList<ZoneVO>();
		if(getAppApplication() != null && BizCoreDataManager.getInstance(this).getmCityMap() != null) {
			// The city map is keyed by province id; a missing key gives null and leads to a
			// request.
			list = BizCoreDataManager.getInstance(this).getmCityMap().get(id);
			if(list != null && list.size() > 0) {
				mAdapter.clear();
				mAdapter.update(list);
				return;
			}
		}
		
		final GetCityZoneReq req = new GetCityZoneReq();
		req.setId(id);
		showDialog(DIALOG_LOADING);
		mClient.getCityList(req, new AustriaAsynchResponseHandler(mClient) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if(responseBody != null && responseBody.length > 0) {
					String result = new String(responseBody);
					GetZoneResp resp = mGson.fromJson(result, GetZoneResp.class);
					if(resp != null && 200 == resp.getErrorCode() && resp.getData() != null) {
						List<ZoneVO> list = resp.getData();
						// Only non-empty lists are cached, so an empty reply is requested again
						// next time.
						if(list != null && list.size() > 0) {
							BizCoreDataManager.getInstance(ShopAreaActivity.this).setmCityMap(id, list);
						}
						for(ZoneVO zv : list) {
							Log.d(TAG, "------> "+zv.getId()+","+zv.getParentId()+","+zv.getName());
						}
						mAdapter.clear();
						mAdapter.update(list);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				removeDialog(DIALOG_LOADING);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
