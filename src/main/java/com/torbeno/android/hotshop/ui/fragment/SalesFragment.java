/*
 * Shows a paged list of sale products under a chosen sort type and shop category, filled first
 * from JSON cached in local files and then from the server. initData shows the cached sort types,
 * products and categories, then getHomeActivity fetches the sort types; a good answer moves
 * mRequest to the product phase and starts reqByRefresh, which builds a request that reqProducts
 * sends. The first product page with more than one item gives a shop id, which triggers one
 * request for that shop's categories to fill the tab strip. Choosing a tab or a sort clears the
 * list and asks for page 0 again, while pull-to-refresh and load-more share reqByRefresh.
 * mCurrentPageIndex, isAllow2Paged, mSortIndex and mCurrentCateId are the shared state that
 * decides which page is asked for, and UI work inside network callbacks goes through submit.
 */
package com.torbeno.android.hotshop.ui.fragment;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.domain.home.GetHomeActivityReq;
import com.torbeno.android.hotshop.domain.home.GetHomeActivityResp;
import com.torbeno.android.hotshop.domain.home.GetHomeProductsReq;
import com.torbeno.android.hotshop.domain.home.GetHomeProductsResp;
import com.torbeno.android.hotshop.domain.home.GetSalesShopCategoryReq;
import com.torbeno.android.hotshop.domain.home.GetSalesShopCategoryResp;
import com.torbeno.android.hotshop.domain.vo.CategoryVO;
import com.torbeno.android.hotshop.domain.vo.HProductVO;
import com.torbeno.android.hotshop.domain.vo.HSortTypeVO;
import com.torbeno.android.hotshop.domain.vo.HomeVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.network.FragmentAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.adapter.SalesProductsAdapter;
import com.torbeno.android.hotshop.ui.adapter.SalesShopCategoryAdapter;
import com.torbeno.android.hotshop.ui.dialog.PsortDialog;
import com.torbeno.android.hotshop.ui.views.category.CategoryTabViewIndicator;
import com.torbeno.android.hotshop.ui.views.category.ColorBar;
import com.torbeno.android.hotshop.ui.views.category.ScrollCategoryTabView;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.FileUtil;
import com.torbeno.android.hotshop.utils.LogUtil;
import com.torbeno.android.hotshop.utils.StorageUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;

/**
 * Listens to the XListView's pull-to-refresh and load-more gestures, to clicks on the sort bar,
 * and to the sort chosen in PsortDialog.
 */
public class SalesFragment extends BaseMainFragment implements
		XListView.IXListViewListener, View.OnClickListener,
		PsortDialog.OnSortConditionChangedListener {
	/**
	 * Values of mRequest: onRefresh refetches the sort types while it is REQUEST_ACTIVITY and only
	 * refetches products once a sort-type answer with data has switched it to REQUEST_PRODUCT.
	 */
	private static final int REQUEST_ACTIVITY = 0;
	private static final int REQUEST_PRODUCT = 1;
	private XListView mList;
	private SalesProductsAdapter mProductsAdapter;
	private View mDefaultHiddenTopView;
	private TextView mTxtPsort;
	private List<HSortTypeVO> mPsort;
	private int mSortIndex;
	private int mRequest = REQUEST_ACTIVITY; // 当前请求的是活动还是商品数据

	/**
	 * Kept so reqProducts can cancel an unfinished product request before it starts a new one.
	 */
	private RequestHandle mProductHandle;
	private int mCurrentPageIndex = 0;// 当前请求商品数据的页数
	/**
	 * Also the threshold for paging: a page with fewer items than this means no more pages follow.
	 */
	private final int mCurrentPageSize = 20;// 当前每页请求的商品数量

	/**
	 * Set false by a short page; set true again by a category change, a sort change or a
	 * pull-to-refresh.
	 */
	private boolean isAllow2Paged = true; // 是否允许加载分页的商品数据

	private SalesShopCategoryAdapter<CategoryVO> mSalesCategoryAdapter;
	private ScrollCategoryTabView mCategoryTabView;
	private static final String ACTIVITY_FILE_NAME = "activities";
	private static final String PRODUCT_FILE_NAME = "products";
	private static final String CATEGORY_FILE_NAME = "sales_shop_category_file";// 降价专区的店铺分类缓存文件名

	private final int lastShowFirstPosition = 0; // 记录上次打开XListView时的第一条显示条目
	/**
	 * True from the moment a sort-type request is sent until that request fails.
	 */
	private boolean initDataFromServer = false;
	/**
	 * Taken from the tag of the selected tab view; "0" is also the only category whose first page
	 * is written to the cache.
	 */
	private String mCurrentCateId = "0";// 0代表“全部” 默认为全部 即无分类
	private String mShopId = null; // 降价分类中的店铺 后面每次都只请求该店的对应所有分类的商品
	/**
	 * Cleared after the first product page with more than one item, so the shop's categories are
	 * requested from there only once.
	 */
	private boolean initCategoryFormServer = true; // 是否还需从服务端获取店铺分类

	/**
	 * Re-applied to the tab strip in onResume.
	 */
	private int mCurrentSelectCategoryIndex = 0;// 当前点击的分类对应position

	@Override
	public boolean checkLoginAndConnect() {
		boolean flag = true;
		Context context = getActivity();
		boolean available = AustriaUtil.isNetworkAvailable(context);
		// Short-circuits, so isNetworkConnected is only asked when the network is available.
		boolean connected = available && AustriaUtil.isNetworkConnected(context);
		if (!available || !connected) {
			// The context is null once the fragment is detached; the toast is then skipped but the
			// result is still false.
			if (context != null) {
				AustriaUtil.toast(context, R.string.common_network_unavaiable);
			}
			flag = false;
		} else if (getAppApplication() == null
				|| !getAppApplication().getIsLogin()) {
			IntentManager.goRegisterOrLoginActivity(context, true);
			flag = false;
		}
		return flag;
	}

	@Override
	protected View initLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_sales, null);
	}

	@Override
	protected void initData() {
		// 读取缓存 然后进行显示
		String body = getActivites();
		// isBlank covers both a null result and the empty string that getActivites returns when
		// reading throws.
		if (!StringUtils.isBlank(body)) {
			initActivites(body);
		}

		String cateBody = getCategory();
		if (!StringUtils.isBlank(cateBody)) {
			// This is the raw server JSON that cacheCategory stored, which only happens when the
			// server sent more than one category.
			GetSalesShopCategoryResp resp = mGson.fromJson(cateBody,
					GetSalesShopCategoryResp.class);
			List<CategoryVO> categoryList = resp.getData();
			// updateShopCategory puts the "全部" entry back in front, since the stored JSON holds
			// only the server's list.
			updateShopCategory(categoryList);
		}

		// 网络请求最新数据
		getHomeActivity();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Re-selects the remembered tab, so the strip matches mCurrentCateId when the fragment
		// comes back.
		super.onResume();
		if (mCategoryTabView != null) {
			mCategoryTabView.setCurrentItem(mCurrentSelectCategoryIndex);
			mCategoryTabView.setCurrentPosition(mCurrentSelectCategoryIndex);
		}
		// 每次回到该Fragment 都关闭XListview条目上的 黄色查看大图遮罩层
		if (mProductsAdapter != null) {
			mProductsAdapter.dismissDialog();
		}
	}

	@Override
	protected void initViews() {
		// The whole top bar opens the sort dialog, and its title text shows the title of the
		// current sort.
		mDefaultHiddenTopView = findViewById(R.id.sales_topbar_ll);
		mTxtPsort = (TextView) mDefaultHiddenTopView
				.findViewById(R.id.sales_activity_title_tv);
		mDefaultHiddenTopView.setOnClickListener(this);
		mList = (XListView) findViewById(R.id.home_id_list);
		// Both gestures report back through setXListViewListener to onRefresh and onLoadMore.
		mList.setPullLoadEnable(true);
		mList.setPullRefreshEnable(true);
		mList.setXListViewListener(this);
		mProductsAdapter = new SalesProductsAdapter(getActivity(), this);
		mList.setAdapter(mProductsAdapter);
		initCategoryTabView();
	}

	/**
	 * Starts the strip with a single "全部" entry with id 0, so a tab exists before the shop
	 * categories load; updateShopCategory replaces this list later.
	 */
	private void initCategoryTabView() {
		mCategoryTabView = (ScrollCategoryTabView) findViewById(R.id.sales_activity_title_indicator);
		Context context = getActivity();
		mCategoryTabView.setScrollBar(new ColorBar(context, 0xFFFF0000, 8));
		mCategoryTabView.setSplitAuto(false);
		List<CategoryVO> categoryList = new ArrayList<CategoryVO>();
		CategoryVO categoryVo = new CategoryVO();
		categoryVo.setId(0);
		categoryVo.setName("全部");
		categoryList.add(0, categoryVo);
		mSalesCategoryAdapter = new SalesShopCategoryAdapter<CategoryVO>(
				getActivity(), categoryList);
		mCategoryTabView.setAdapter(mSalesCategoryAdapter);
		mCategoryTabView
				.setOnItemSelectListener(new CategoryTabViewIndicator.OnItemSelectedListener() {
					@Override
					public void onItemSelected(View selectItemView, int select,
							int preSelect) {
						mCategoryTabView.scrollViewBarViewByLimit(select);
						// 清除数据 设置当前选中的分类
						mCurrentCateId = (String) selectItemView.getTag();
						mCurrentSelectCategoryIndex = select;
						reqByCategory();
					}
				});
	}

	/** 开始请求指定商品分类的分页数据 */
	private void reqByCategory() {
		// The list is emptied at once, so items of the previous category do not show while the new
		// page loads.
		mProductsAdapter.clearAll();
		isAllow2Paged = true;
		String sort = mPsort.get(mSortIndex).getValue();
		GetHomeProductsReq req = new GetHomeProductsReq();
		req.setSort(sort);
		mCurrentPageIndex = 0;// 从第一页开始请求数据
		req.setPage(mCurrentPageIndex);
		req.setSize(mCurrentPageSize);// 每页20条
		req.setCategoryId(mCurrentCateId);
		reqProducts(req);
	}

	@Override
	public void onRefresh() {
		if (getActivity() == null) {
			// 当前fragment被回收了
			return;
		}
		// Until a sort-type answer with data arrives, a pull-to-refresh retries the sort types,
		// since products cannot be asked for without a sort.
		if (mRequest == REQUEST_ACTIVITY) {
			// 获取最新的热卖活动
			getHomeActivity();
		} else {
			// 请求最新的商品列表数据
			// A refresh asks for the first page again, with the current sort and category; it
			// replaces the list.
			mCurrentPageIndex = 0;
			isAllow2Paged = true;
			reqByRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (getActivity() == null) {
			// 当前fragment被回收了
			return;
		}
		// 请求更多的商品分页数据
		if (isAllow2Paged) {
			reqByRefresh();
		} else {
			// No request is sent here, so no onFinish will hide the load-more footer; it has to be
			// stopped by hand.
			mList.stopLoadMore();
			AustriaUtil.toast(getActivity(), "没有可以加载的数据了..");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sales_topbar_ll:
			// The dialog lists mPsort, and the chosen index comes back through reqBySort.
			PsortDialog sortDialog = new PsortDialog(getActivity(),
					R.style.fullHalfTransDialog, mPsort, this);
			sortDialog.show();
			break;
		}
	}

	/** 填充活动标题 */
	private void fillActivity() {
		if (mPsort == null || mPsort.size() <= 0) {
			return;
		}
		String title = mPsort.get(mSortIndex).getTitle();
		mTxtPsort.setText(title);
	}

	// 联网获取活动
	private void getHomeActivity() {
		// Once set, later calls return at once, including calls from onRefresh and
		// processNetstate. The flag is set before the request is sent, so a second call while one
		// is in flight also returns; a failed request clears it, so that a refresh asks again.
		if (initDataFromServer) {
			return;
		} else {
			if (!AustriaUtil.isNetworkAvailable(getActivity())) {
				mList.stopRefresh();
				mList.stopLoadMore();
				toast(R.string.common_network_unavaiable);
				return;
			}
		}
		initDataFromServer = true;
		final GetHomeActivityReq req = new GetHomeActivityReq();
		// The request is started on a new thread, and each callback hands its UI work to submit.
		Thread task = new Thread(new Runnable() {
			@Override
			public void run() {
				mClient.getHomeActivityReq(req,
						new FragmentAsynchResponseHandler(mClient,
								SalesFragment.this) {
							@Override
							public void onSuccess(final int statusCode,
									final Header[] headers, final byte[] body) {
								super.onSuccess(statusCode, headers, body);
								submit(new Runnable() {
									@Override
									public void run() {
										if (body != null && body.length > 0) {
											try {
												String json = new String(body);
												GetHomeActivityResp resp = mGson
														.fromJson(
																json,
																GetHomeActivityResp.class);
												if (resp != null) {
													switch (resp
															.getErrorCode()) {
													// Only error code 200 with non-null data counts as
													// success; every other path falls through to the
													// failure handling below.
													case 200:
														// 缓存数据
														cacheActivity(json);
														// 开始请求商品数据
														HomeVO vo = resp
																.getData();
														if (vo != null) {
															// 标记当前已经请求了商品数据
															mRequest = REQUEST_PRODUCT;
															mPsort = vo
																	.getSortTypes();
															// A new sort list always restarts at its first sort.
															mSortIndex = 0;
															fillActivity();
															// 请求商品数据
															Log.d(TAG,
																	"------> 该去请求商品数据了");
															// Asks for products with the current page index and
															// category; the return skips the flag reset and
															// failure toast below.
															reqByRefresh();
															return;
														}
														break;
													default:
														break;
													}
												}
											} catch (Exception e) {
												LogUtil.e(e.getMessage());
											}
										}

										// Reached on an empty body, a parse exception, a code
										// other than 200 or null data; clearing the flag lets the
										// next refresh or network change ask again.
										initDataFromServer = false;
										SalesFragment.this
												.toast(R.string.home_get_activity_failure);
									}
								});
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] body,
									Throwable error) {
								super.onFailure(statusCode, headers, body,
										error);
								submit(new Runnable() {
									@Override
									public void run() {
										initDataFromServer = false;
										toast(R.string.home_get_activity_failure);
									}
								});
							}

							@Override
							public void onFinish() {
								super.onFinish();
								submit(new Runnable() {
									@Override
									public void run() {
										// Runs after success or failure alike, so both the refresh
										// header and the load-more footer are always stopped.
										mList.stopRefresh();
										mList.stopLoadMore();
									}
								});
							}
						});
			}
		});
		task.start();
	}

	@Override
	public void reqBySort(int index) {
		if (index >= 0
				&& mPsort != null
				&& index < mPsort.size()
				&& mSortIndex != index // 此处加上判断 是为了单纯的防止用户重复点击选中
		) { // 不能小于0，小于mPsort.size(),和当前的排序索引不相等
			mProductsAdapter.clearAll(); // 清空原有的商品数据
			mCurrentPageIndex = 0;// 更换了排序 重头开始请求
			// 读取相对应的数据 然后进行显示
			if (mSortIndex != index) {
				// 确实做了更改 重新加载即可
				isAllow2Paged = true;
			}
			mSortIndex = index;
			// The chosen index is also saved to the settings preferences.
			mSettingPreferences.setPsortIndex(mSortIndex);
			String title = mPsort.get(mSortIndex).getTitle();
			String sort = mPsort.get(mSortIndex).getValue();
			mTxtPsort.setText(title);
			// 开始请求商品列表
			GetHomeProductsReq req = new GetHomeProductsReq();
			req.setSort(sort);
			req.setPage(mCurrentPageIndex);
			req.setSize(mCurrentPageSize);// 每页20条
			req.setCategoryId(mCurrentCateId);
			reqProducts(req);
		}
	}

	/**
	 * Returns without a request when the sort types are missing or mSortIndex is past their end.
	 * It neither resets the page nor clears the list, so the caller decides: onRefresh sets page 0
	 * first, and onLoadMore keeps the advanced page.
	 */
	public void reqByRefresh() {
		if (mPsort == null || mPsort.size() <= mSortIndex) {
			return;
		}
		String sort = mPsort.get(mSortIndex).getValue();
		GetHomeProductsReq req = new GetHomeProductsReq();
		req.setSort(sort);
		req.setPage(mCurrentPageIndex);
		req.setSize(mCurrentPageSize);// 每页20条
		req.setCategoryId(mCurrentCateId);
		reqProducts(req);
	}

	/**
	 * Changes the given list by putting a "全部" entry with id 0 at its front, then hands it to the
	 * adapter; the "0" id matches the default mCurrentCateId.
	 */
	private void updateShopCategory(
			List<CategoryVO> distributionCategoryList) {
		CategoryVO categoryVo = new CategoryVO();
		categoryVo.setId(0);
		categoryVo.setName("全部");
		distributionCategoryList.add(0, categoryVo);
		mSalesCategoryAdapter.update(distributionCategoryList);
	}

	/** 请求指定店铺下的对应商品分类 */
	public void reqCategoryByShopId() {
		// This may open the login screen; once the user logs in, onLoginUpdate calls this method
		// again if a shop id is known.
		if (!checkLoginAndConnect()) {
			return;
		}
		if (mClient == null || !isConnected) {
			return;
		}
		// mShopId comes from the first product of the first page that had more than one item.
		GetSalesShopCategoryReq req = new GetSalesShopCategoryReq();
		req.setShopId(mShopId);
		mClient.getCategoryByShop(req, new AustriaAsynchResponseHandler(
				mClient) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					final byte[] body) {
				super.onSuccess(statusCode, headers, body);
				Runnable task = new Runnable() {
					@Override
					public void run() {
						if (body != null && body.length > 0) {
							String json = new String(body);
							Log.d(TAG, ">>>>>> distribution.product.json:"
									+ json);
							GetSalesShopCategoryResp resp = mGson.fromJson(
									json, GetSalesShopCategoryResp.class);
							if (resp != null) {
								switch (resp.getErrorCode()) {
								case 200:
									List<CategoryVO> distributionCategoryList = resp
											.getData();
									// Only a list with more than one category replaces the tabs
									// and is cached; an answer with a single category leaves the
									// strip showing just "全部".
									if (distributionCategoryList != null
											&& distributionCategoryList.size() > 1
											&& mSalesCategoryAdapter != null) {
										// 刷新adapter
										updateShopCategory(distributionCategoryList);
										// 缓存json
										cacheCategory(json);
									}

									break;
								default:
									// Error codes other than 200 show the server's moreInfo text
									// after the failure message.
									SalesFragment.this.toast(SalesFragment.this
											.getString(R.string.shop_category_failure)
											+ resp.getMoreInfo());
									break;
								}
							} else {
								SalesFragment.this
										.toast(R.string.shop_category_failure_and_tip);
							}
						} else {
							SalesFragment.this
									.toast(R.string.shop_category_failure_and_tip);
						}
					}
				};
				SalesFragment.this.submit(task);
			}

			@Override
			public void onFailure(final int statusCode, Header[] headers,
					byte[] body, Throwable e) {
				super.onFailure(statusCode, headers, body, e);
				Runnable task = new Runnable() {
					@Override
					public void run() {
						SalesFragment.this
								.toast(SalesFragment.this.getString(
										R.string.shop_category_failure_server_tip,
										statusCode));
					}
				};
				SalesFragment.this.submit(task);
			}
		});
	}

	/**
	 * 请求热卖商品数据
	 *
	 * @param req
	 */
	private void reqProducts(final GetHomeProductsReq req) {
		// The fragment may be detached by the time a category or sort callback runs; nothing is
		// sent then.
		if (getActivity() == null) {
			return;
		}
		if (mProductHandle != null && !mProductHandle.isFinished()) {
			// 已有请求，先取消
			mProductHandle.cancel(true);
		}
		// When either check fails, both list indicators are stopped here, since no request means
		// no onFinish.
		if (!AustriaUtil.isNetworkAvailable(getActivity())
				|| !isAllow2Paged
		// 不允许加载下一页数据未触发
		) {
			mList.stopRefresh();
			mList.stopLoadMore();
			toast(R.string.common_network_unavaiable);
			return;
		}
		mProductHandle = mClient.getHomeProductsReq(req,
				new FragmentAsynchResponseHandler(mClient, this) {
					@Override
					public void onSuccess(final int statusCode,
							Header[] headers, final byte[] body) {
						super.onSuccess(statusCode, headers, body);
						submit(new Runnable() {
							@Override
							public void run() {
								Log.d(TAG, "-------> reqProducts onSuccess "
										+ statusCode);
								if (body != null && body.length > 0) {
									try {
										String json = new String(body);
										GetHomeProductsResp resp = mGson
												.fromJson(
														json,
														GetHomeProductsResp.class);
										if (resp != null) {

											switch (resp.getErrorCode()) {
											case 200:
												List<HProductVO> data = resp
														.getData();
												// The first page replaces what is shown, including
												// items loaded from the cache at start, while later
												// pages are appended.
												if (mCurrentPageIndex == 0) {
													// 请求第一页时，清除之前的缓存数据
													mProductsAdapter
															.clearAll();
												}
												// A full page (size >= mCurrentPageSize, i.e. 20)
												// means more may follow: the first page of all
												// categories is cached, and the next request asks
												// for the following page. A short page,
												// e.g. 13 items, stops paging until a sort or
												// category change sets isAllow2Paged back to true.
												if (data.size() >= mCurrentPageSize) {
													// 网络接收的显示第一页的数据
													if (mCurrentPageIndex == 0 && "0".equals(mCurrentCateId)) {
														cacheProducts(
																req.getSort(), json);
													}
													// 当前获取的条数达到最大，下次请求下一页数据
													mCurrentPageIndex++;
												} else {
													// 当前获取的条数未达到最大，标记不再允许加载下一页数据
													isAllow2Paged = false;
												}

												// 更新商品适配器
												mProductsAdapter.update(data);
												// The first page with more than one item supplies
												// the shop id; the flag is cleared even when
												// reqCategoryByShopId returns early for being
												// offline or logged out.
												if (initCategoryFormServer) {
													if (data != null
															&& data.size() > 1) {
														mShopId = data.get(0)
																.getShopId();
														reqCategoryByShopId();
														initCategoryFormServer = false;
													}
												}
												return; // 能够走到这里，说明请求商品数据成功，并且更新商品适配器成功，直接返回
											default:
												break;
											}
										}
									} catch (Exception e) {
										LogUtil.e(e.getMessage());
									}
								}
								// Reached on an empty body, a parse exception, a null response or
								// a code other than 200.
								SalesFragment.this
										.toast(R.string.home_get_products_failure);
							}
						});
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] body, Throwable error) {
						super.onFailure(statusCode, headers, body, error);
						submit(new Runnable() {
							@Override
							public void run() {
								toast(R.string.home_get_products_failure);
							}
						});
					}

					@Override
					public void onFinish() {
						super.onFinish();
						submit(new Runnable() {
							@Override
							public void run() {
								mList.stopRefresh();
								mList.stopLoadMore();
							}
						});
					}
				});
	}

	/**
	 * Restores the cached sort types at index 0 and shows the cached first page for that sort,
	 * which is always a page of the "0" category, because only that one is cached.
	 */
	private void initActivites(String body) {
		GetHomeActivityResp resp = mGson.fromJson(body,
				GetHomeActivityResp.class);
		HomeVO vo = resp.getData();
		if (vo != null) {
			mPsort = vo.getSortTypes();
			mSortIndex = 0;
			fillActivity();
			// Needs the cached sort list to hold at least one entry.
			String sort = mPsort.get(mSortIndex).getValue();
			// 显示商品数据
			String productsBody = getProducts(sort);
			if (!StringUtils.isBlank(productsBody)) {
				initProducts(sort, productsBody);
			}
		}
	}

	/**
	 * Appends the cached products to the adapter, with no network request.
	 */
	private void initProducts(String sort, String body) {
		GetHomeProductsResp resp = mGson.fromJson(body,
				GetHomeProductsResp.class);
		List<HProductVO> data = resp.getData();
		mProductsAdapter.update(data);
	}

	/**
	 * Writes the raw sort-type JSON to the "activities" file; returns false when the fragment is
	 * detached or writing throws.
	 */
	private boolean cacheActivity(String body) {
		boolean result = false;
		if (getActivity() != null) {
			try {
				String filePath = StorageUtil.createFilePath(getActivity(),
						ACTIVITY_FILE_NAME);
				result = FileUtil.writeFile(filePath, body, false);
			} catch (Exception e) {
				Log.d(TAG, "cache activites exception", e);
			}
		}
		return result;
	}

	/**
	 * Returns null when detached or when readFile returns null, and an empty string when reading
	 * throws, since body starts as an empty builder.
	 */
	private String getActivites() {
		String result = null;
		if (getActivity() != null) {
			StringBuilder body = new StringBuilder();
			try {
				String filePath = StorageUtil.getFilePath(getActivity(),
						ACTIVITY_FILE_NAME);
				body = FileUtil.readFile(filePath, "UTF-8");
			} catch (Exception e) {
				Log.d(TAG, "get activites exception", e);
			}
			if (body != null) {
				result = body.toString();
			}
		}
		return result;
	}

	/** 缓存商品数据以备显示 */
	private boolean cacheProducts(String sort, final String body) {
		boolean result = false;
		if (getActivity() != null) {
			try {
				String filePath = StorageUtil.createFilePath(getActivity(),
						sort + "_" + PRODUCT_FILE_NAME);
				result = FileUtil.writeFile(filePath, body, false);
			} catch (Exception e) {
				Log.d(TAG, "cache products exception", e);
			}
		}
		return result;
	}

	/** 读取本地缓存的商品数据 */
	private String getProducts(final String sort) {
		String result = null;
		if (getActivity() != null) {
			StringBuilder body = null;
			try {
				String filePath = StorageUtil.getFilePath(getActivity(), sort
						+ "_" + PRODUCT_FILE_NAME);
				body = FileUtil.readFile(filePath, "UTF-8");
			} catch (Exception e) {
				Log.d(TAG, "get activites exception", e);
			}
			if (body != null) {
				result = body.toString();
			}
		}
		return result;
	}

	/** 缓存商品分类数据以备显示 */
	private boolean cacheCategory(final String body) {
		boolean result = false;
		if (getActivity() != null) {
			try {
				String filePath = StorageUtil.createFilePath(getActivity(),
						CATEGORY_FILE_NAME);
				result = FileUtil.writeFile(filePath, body, false);
			} catch (Exception e) {
				Log.d(TAG, "cache products exception", e);
			}
		}
		return result;
	}

	/** 读取本地缓存的商品分类数据 */
	private String getCategory() {
		String result = null;
		if (getActivity() != null) {
			StringBuilder body = null;
			try {
				String filePath = StorageUtil.getFilePath(getActivity(),
						CATEGORY_FILE_NAME);
				body = FileUtil.readFile(filePath, "UTF-8");
			} catch (Exception e) {
				Log.d(TAG, "get activites exception", e);
			}
			if (body != null) {
				result = body.toString();
			}
		}
		return result;
	}

	/** A guest's first page could only ask to log in: the supplier's categories come once the user has. */
	@Override
	public void onLoginUpdate() {
		// A shop id exists only after a product page with more than one item has arrived, so a
		// login before that sends nothing.
		if (mShopId != null && getAppApplication().getIsLogin()) {
			reqCategoryByShopId();
		}
	}

	@Override
	protected void processNetstate() {
		super.processNetstate();
		// 尝试重新加载数据 (from the server, while the sorts haven't come from it: the cache, shown at
		// start, is not appended again)
		if (!initDataFromServer) {
			getHomeActivity();
		}
	}
}
