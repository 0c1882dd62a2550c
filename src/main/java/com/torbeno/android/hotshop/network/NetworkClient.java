package com.torbeno.android.hotshop.network;

import android.content.Context;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.domain.BaseRequest;
import com.torbeno.android.hotshop.domain.feedback.FeedBackReq;
import com.torbeno.android.hotshop.domain.home.GetHomeActivityReq;
import com.torbeno.android.hotshop.domain.home.GetHomeProductsReq;
import com.torbeno.android.hotshop.domain.home.GetSalesShopCategoryReq;
import com.torbeno.android.hotshop.domain.income.CheckBindBankcardReq;
import com.torbeno.android.hotshop.domain.income.GetIncomeReq;
import com.torbeno.android.hotshop.domain.income.GetTotalIncomeListReq;
import com.torbeno.android.hotshop.domain.income.SaveAlipayInfoReq;
import com.torbeno.android.hotshop.domain.income.SaveBankcardReq;
import com.torbeno.android.hotshop.domain.income.SetAccountTypeReq;
import com.torbeno.android.hotshop.domain.product.AddProductReq;
import com.torbeno.android.hotshop.domain.product.DeleteProductReq;
import com.torbeno.android.hotshop.domain.product.DistributionProductReq;
import com.torbeno.android.hotshop.domain.product.GetCategoryProductReq;
import com.torbeno.android.hotshop.domain.product.GetCustomerDetailInfoReq;
import com.torbeno.android.hotshop.domain.product.GetOrderDetailInfoReq;
import com.torbeno.android.hotshop.domain.product.GetOrderListReq;
import com.torbeno.android.hotshop.domain.product.GetProductDetailReq;
import com.torbeno.android.hotshop.domain.product.GetProductListReq;
import com.torbeno.android.hotshop.domain.product.GetProductPlanListReq;
import com.torbeno.android.hotshop.domain.product.OnSaleProductReq;
import com.torbeno.android.hotshop.domain.product.OutOfSaleProductReq;
import com.torbeno.android.hotshop.domain.product.SearchCustomersReq;
import com.torbeno.android.hotshop.domain.product.SearchOrdersReq;
import com.torbeno.android.hotshop.domain.shop.AddShopReq;
import com.torbeno.android.hotshop.domain.shop.GetCategoryListReq;
import com.torbeno.android.hotshop.domain.shop.GetCityZoneReq;
import com.torbeno.android.hotshop.domain.shop.GetProductIndexReq;
import com.torbeno.android.hotshop.domain.shop.GetProviceZoneReq;
import com.torbeno.android.hotshop.domain.shop.GetTagListReq;
import com.torbeno.android.hotshop.domain.shop.MoveCategoryReq;
import com.torbeno.android.hotshop.domain.shop.RemoveCategoryReq;
import com.torbeno.android.hotshop.domain.shop.RemoveTagReq;
import com.torbeno.android.hotshop.domain.shop.SaveCategoryReq;
import com.torbeno.android.hotshop.domain.shop.SaveTagReq;
import com.torbeno.android.hotshop.domain.shop.ShopDecorationReq;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateBulletinReq;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateDescReq;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateImageReq;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateLocationReq;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateNameReq;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateWechatReq;
import com.torbeno.android.hotshop.domain.shop.UpdateCategoryReq;
import com.torbeno.android.hotshop.domain.shop.UpdateShopBannerReq;
import com.torbeno.android.hotshop.domain.shop.UpdateShopReq;
import com.torbeno.android.hotshop.domain.shop.UpdateTagReq;
import com.torbeno.android.hotshop.domain.update.CheckUpdateReq;
import com.torbeno.android.hotshop.domain.upload.UploadImageReq;
import com.torbeno.android.hotshop.domain.upload.UploadLogReq;
import com.torbeno.android.hotshop.domain.usr.ChangePwdReq;
import com.torbeno.android.hotshop.domain.usr.GetAuthCodeReq;
import com.torbeno.android.hotshop.domain.usr.RegisterReq;
import com.torbeno.android.hotshop.domain.usr.SendFindPwdSmsReq;
import com.torbeno.android.hotshop.domain.usr.VerifyAuthCodeReq;
import com.torbeno.android.hotshop.http.bizInterface.UpdatePostageReq;

/**
 * The app's client of the server API (every INetworkAPI group), on android-async-http. The session
 * cookie is kept in a PersistentCookieStore shared with HttpLoader.
 */
public class NetworkClient implements INetworkAPI.USRAPI, INetworkAPI.SHOPAPI, INetworkAPI.ORDERAPI,
		INetworkAPI.CUSTOMERAPI, INetworkAPI.COMMONAPI, INetworkAPI.PRODUCTAPI, INetworkAPI.HOME_API,
		INetworkAPI.INCOMEAPI {

	// "HTTP-method path" of each call, appended to AConstants.API_URL. GET sends the parameters in
	// the query string, POST as a form (multipart when there are files).
	private static final String USER_REGISTER_AUTHCODE = "POST /user/register/authcode";
	private static final String USER_REGISTER_AUTHCODE_VERIFY = "POST /user/register/authcode/verify";
	private static final String USER_LOGIN = "POST /user/login";
	private static final String USER_REGISTER = "POST /user/register";
	private static final String USER_CHECK_PHONE = "GET /user/phone/check";
	private static final String USER_CHECK_LOGIN = "GET /user/checklogin";
	private static final String USER_LOGOUT = "POST /user/logout";
	private static final String USER_MODIFY_PWD = "POST /user/password/modify";
	private static final String USER_FIND_PWD_SMS = "POST /user/password/sms";
	private static final String USER_FIND_PWD_SMS_VERIFY = "POST /user/password/sms/verify";
	private static final String USER_RESET_PWD = "POST /user/password/reset";

	private static final String SHOP_MYSHOP = "GET /shop/myshop";
	private static final String SHOP_PRODUCT_INDEX = "GET /shop/product/index";
	private static final String ZONE_PROVINCES = "GET /zone/provinces";
	private static final String ZONE_CITIES = "GET /zone/cities";
	private static final String SHOP_DEFAULT_PICS = "GET /shop/pics/default";
	private static final String SHOP_UPDATE_NAME = "POST /shop/update/name";
	private static final String SHOP_UPDATE_IMG = "POST /shop/update/img";
	private static final String SHOP_UPDATE_BULLETIN = "POST /shop/update/bulletin";
	private static final String SHOP_UPDATE_DESCRIPTION = "POST /shop/update/description";
	private static final String SHOP_UPDATE_WECHAT = "POST /shop/update/wechat";
	private static final String SHOP_UPDATE_LOCATION = "POST /shop/update/location";
	private static final String SHOP_OPEN_DANBAO = "POST /shop/danbao/open";
	private static final String SHOP_SET_COMMISION_RATE = "POST /shop/commisionrate/set";
	private static final String SHOP_SET_POSTAGE = "POST /shop/postage/set";
	private static final String SHOP_UPDATE_BANNER = "POST /shop/update/banner";
	private static final String SHOP_UPDATE_POSTAGE = "POST /shop/postage/update";
	private static final String CATEGORY_LIST = "GET /shop/category/list";
	private static final String CATEGORY_UPDATE = "POST /shop/category/update";
	private static final String CATEGORY_SAVE = "POST /shop/category/save";
	private static final String CATEGORY_REMOVE = "POST /shop/category/remove";
	private static final String CATEGORY_MOVE_AFTER = "POST /shop/category/moveafter";
	private static final String CATEGORY_MOVE_BEFORE = "POST /shop/category/movebefore";
	private static final String SHOP_DEC_DEFAULT = "GET /shop/decoration/default";
	private static final String SHOP_DEC_SAVE = "POST /shop/decoration/save";
	private static final String TAG_LIST = "GET /shop/tag/list";
	private static final String TAG_UPDATE = "POST /shop/tag/update";
	private static final String TAG_SAVE = "POST /shop/tag/save";
	private static final String TAG_REMOVE = "POST /shop/tag/remove";
	private static final String SHOP_ADD = "POST /shop/add";
	private static final String SHOP_UPDATE = "POST /shop/update";

	private static final String ORDER_CHANGE_PRICE = "POST /order/price/change";
	private static final String ORDER_REFUND = "POST /order/refund";
	private static final String ORDER_DISPATCH = "POST /order/dispatch";
	private static final String ORDER_SEARCH = "GET /order/search";
	private static final String ORDER_LIST = "GET /order/list";
	private static final String ORDER_DETAIL = "GET /order/detail";
	private static final String LOGISTICS_LIST = "GET /order/logistics/list";

	private static final String CUSTOMER_SEARCH = "GET /customer/search";
	private static final String CUSTOMER_LIST = "GET /customer/list";
	private static final String CUSTOMER_DETAIL = "GET /customer/detail";

	private static final String CHECK_UPDATE = "GET /common/checkupdate";
	private static final String FEEDBACK_ERROR = "POST /feedback/error";
	private static final String FEEDBACK_USE = "POST /feedback/use";
	private static final String UA = "POST /common/ua";
	private static final String UPLOAD_LOG = "POST /common/log/upload";
	private static final String UPLOAD_IMAGE = "POST /common/image/upload";

	private static final String PRODUCT_LIST = "GET /product/list";
	private static final String PRODUCT_PLAN_LIST = "GET /product/plan/list";
	private static final String PRODUCT_DETAIL = "GET /product/detail";
	private static final String SALES_SHOP_CATEGORIES = "GET /sales/shop/categories";
	private static final String SALES_CATEGORY_PRODUCTS = "GET /sales/category/products";
	private static final String PRODUCT_DISTRIBUTION_ADD = "POST /product/distribution/add";
	private static final String PRODUCT_DISTRIBUTION_ADD_ALL = "POST /product/distribution/addall";
	private static final String PRODUCT_DELETE = "POST /product/delete";
	private static final String PRODUCT_ON_SALE = "POST /product/onsale";
	private static final String PRODUCT_OUT_OF_SALE = "POST /product/outofsale";
	private static final String PRODUCT_DELAY_LIST = "GET /product/delay/list";

	private static final String HOME_PRODUCTS = "GET /home/products";
	private static final String HOME_ACTIVITY = "GET /home/activity";

	private static final String INCOME_MAIN = "GET /income/main";
	private static final String INCOME_HISTORY = "GET /income/history";
	private static final String INCOME_ACCOUNT_TYPE = "POST /income/account/type";
	private static final String INCOME_BANKCARD_CHECK = "POST /income/bankcard/check";
	private static final String INCOME_BANKCARD_SAVE = "POST /income/bankcard/save";
	private static final String INCOME_ALIPAY_SAVE = "POST /income/alipay/save";
	private static final String INCOME_SMS_SEND = "POST /income/sms/send";

	private static PersistentCookieStore sCookieStore;
	private static Context sCookieContext;

	private AsyncHttpClient mHttpClient;
	private PersistentCookieStore mCookieStore;

	public NetworkClient(Context context) {
		mCookieStore = getCookieStore(context);
		mHttpClient = new AsyncHttpClient();
		mHttpClient.setCookieStore(mCookieStore);
	}

	/** The cookie store of the application, one for NetworkClient and HttpLoader. */
	public static synchronized PersistentCookieStore getCookieStore(Context context) {
		Context app = context.getApplicationContext();
		if (sCookieStore == null || sCookieContext != app) {
			sCookieStore = new PersistentCookieStore(app);
			sCookieContext = app;
		}
		return sCookieStore;
	}

	/** The User-Agent that names the device and the signed-in user. */
	public static String getUserAgent(String userId) {
		return "HotShop/Android " + Build.VERSION.RELEASE + " (" + Build.MODEL + ") uid/" + userId;
	}

	public PersistentCookieStore getCookie() {
		return mCookieStore;
	}

	public void clearCookie() {
		mCookieStore.clear();
	}

	public void addUAHeader(String userId) {
		mHttpClient.setUserAgent(getUserAgent(userId));
	}

	private RequestHandle request(String api, RequestParams params, AustriaAsynchResponseHandler handler) {
		return send(mHttpClient, api, params, handler);
	}

	/**
	 * Sends the call api ("GET /path" or "POST /path") to the current AConstants.API_URL; HttpLoader
	 * sends its calls through here too.
	 */
	public static RequestHandle send(AsyncHttpClient client, String api, RequestParams params,
			AsyncHttpResponseHandler handler) {
		String url = AConstants.API_URL + api.substring(api.indexOf(' ') + 1);
		if (api.startsWith("GET ")) {
			return client.get(url, params, handler);
		}
		return client.post(url, params, handler);
	}

	/** Parameters from key, value pairs, as text (RequestParams sends only text); a null value is left out. */
	private static RequestParams params(Object... keysAndValues) {
		RequestParams params = new RequestParams();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			params.put((String) keysAndValues[i], value == null ? null : String.valueOf(value));
		}
		return params;
	}

	// USRAPI

	public void getRegisterAuthCode(GetAuthCodeReq req, AustriaAsynchResponseHandler handler) {
		request(USER_REGISTER_AUTHCODE, req, handler);
	}

	public void verifyRegisterAuthCode(VerifyAuthCodeReq req, AustriaAsynchResponseHandler handler) {
		request(USER_REGISTER_AUTHCODE_VERIFY, req, handler);
	}

	public void login(String phone, String password, AustriaAsynchResponseHandler handler) {
		request(USER_LOGIN, params("phone", phone, "password", password), handler);
	}

	public void register(String mobile, String pwd, String authCode, String baiduChannelId, String baiduUserId,
			AustriaAsynchResponseHandler handler) {
		request(USER_REGISTER, params("mobile", mobile, "pwd", pwd, "smsCode", authCode,
				"baiduChannelId", baiduChannelId, "baiduUserId", baiduUserId), handler);
	}

	public void checkPhone(String mobile, AustriaAsynchResponseHandler handler) {
		request(USER_CHECK_PHONE, params("mobile", mobile), handler);
	}

	public void checkLogin(Context context, AustriaAsynchResponseHandler handler) {
		request(USER_CHECK_LOGIN, null, handler);
	}

	public void logout(AustriaAsynchResponseHandler handler) {
		request(USER_LOGOUT, null, handler);
	}

	public void modifyPwd(ChangePwdReq req, AustriaAsynchResponseHandler handler) {
		request(USER_MODIFY_PWD, req, handler);
	}

	public void sendFindPwdSms(SendFindPwdSmsReq req, AustriaAsynchResponseHandler handler) {
		request(USER_FIND_PWD_SMS, req, handler);
	}

	public void validateFindPwdSms(RegisterReq req, AustriaAsynchResponseHandler handler) {
		request(USER_FIND_PWD_SMS_VERIFY, req, handler);
	}

	public void resetPwd(RegisterReq req, AustriaAsynchResponseHandler handler) {
		request(USER_RESET_PWD, req, handler);
	}

	// SHOPAPI

	public void myshop(AustriaAsynchResponseHandler handler) {
		request(SHOP_MYSHOP, null, handler);
	}

	public void productIndex(GetProductIndexReq req, AustriaAsynchResponseHandler handler) {
		request(SHOP_PRODUCT_INDEX, req, handler);
	}

	public RequestHandle getProviceList(GetProviceZoneReq req, AustriaAsynchResponseHandler handler) {
		return request(ZONE_PROVINCES, req, handler);
	}

	public RequestHandle getCityList(GetCityZoneReq req, AustriaAsynchResponseHandler handler) {
		return request(ZONE_CITIES, req, handler);
	}

	public void getDefaultShopPics(AustriaAsynchResponseHandler handler) {
		request(SHOP_DEFAULT_PICS, null, handler);
	}

	public RequestHandle updateName(ShopUpdateNameReq req, AustriaAsynchResponseHandler handler) {
		return request(SHOP_UPDATE_NAME, req, handler);
	}

	public RequestHandle updateImg(ShopUpdateImageReq req, AustriaAsynchResponseHandler handler) {
		return request(SHOP_UPDATE_IMG, req, handler);
	}

	public RequestHandle updateBulletin(ShopUpdateBulletinReq req, AustriaAsynchResponseHandler handler) {
		return request(SHOP_UPDATE_BULLETIN, req, handler);
	}

	public RequestHandle updateDescription(ShopUpdateDescReq req, AustriaAsynchResponseHandler handler) {
		return request(SHOP_UPDATE_DESCRIPTION, req, handler);
	}

	public RequestHandle updateWechat(ShopUpdateWechatReq req, AustriaAsynchResponseHandler handler) {
		return request(SHOP_UPDATE_WECHAT, req, handler);
	}

	public RequestHandle updateShopLocation(ShopUpdateLocationReq req, AustriaAsynchResponseHandler handler) {
		return request(SHOP_UPDATE_LOCATION, req, handler);
	}

	public RequestHandle openDanbao(AustriaAsynchResponseHandler handler) {
		return request(SHOP_OPEN_DANBAO, null, handler);
	}

	public void setCommisionRate(String shopId, double commisionRate, AustriaAsynchResponseHandler handler) {
		request(SHOP_SET_COMMISION_RATE, params("shopId", shopId, "commisionRate", commisionRate), handler);
	}

	public void setPostage(String shopId, boolean selectShipping, String postage, String shippingRule,
			AustriaAsynchResponseHandler handler) {
		request(SHOP_SET_POSTAGE, params("shopId", shopId, "selectShipping", selectShipping, "postage", postage,
				"shippingRule", shippingRule), handler);
	}

	public void changeShopSign(UpdateShopBannerReq req, AustriaAsynchResponseHandler handler) {
		request(SHOP_UPDATE_BANNER, req, handler);
	}

	public void updatePostage(UpdatePostageReq req, AustriaAsynchResponseHandler handler) {
		request(SHOP_UPDATE_POSTAGE, req, handler);
	}

	public void getCategoryList(GetCategoryListReq req, AustriaAsynchResponseHandler handler) {
		request(CATEGORY_LIST, req, handler);
	}

	public void updateCategory(UpdateCategoryReq req, AustriaAsynchResponseHandler handler) {
		request(CATEGORY_UPDATE, req, handler);
	}

	public void saveCategory(SaveCategoryReq req, AustriaAsynchResponseHandler handler) {
		request(CATEGORY_SAVE, req, handler);
	}

	public void removeCategory(RemoveCategoryReq req, AustriaAsynchResponseHandler handler) {
		request(CATEGORY_REMOVE, req, handler);
	}

	public void moveAfterCategory(MoveCategoryReq req, AustriaAsynchResponseHandler handler) {
		request(CATEGORY_MOVE_AFTER, req, handler);
	}

	public void moveBeforeCategory(MoveCategoryReq req, AustriaAsynchResponseHandler handler) {
		request(CATEGORY_MOVE_BEFORE, req, handler);
	}

	public void getShopDecDefault(AustriaAsynchResponseHandler handler) {
		request(SHOP_DEC_DEFAULT, null, handler);
	}

	public void saveShopDec(ShopDecorationReq req, AustriaAsynchResponseHandler handler) {
		request(SHOP_DEC_SAVE, req, handler);
	}

	public void getShopTagList(GetTagListReq req, AustriaAsynchResponseHandler handler) {
		request(TAG_LIST, req, handler);
	}

	public void updateTag(UpdateTagReq req, AustriaAsynchResponseHandler handler) {
		request(TAG_UPDATE, req, handler);
	}

	public void saveTag(SaveTagReq req, AustriaAsynchResponseHandler handler) {
		request(TAG_SAVE, req, handler);
	}

	public void removeTag(RemoveTagReq req, AustriaAsynchResponseHandler handler) {
		request(TAG_REMOVE, req, handler);
	}

	public void addShop(AddShopReq req, AustriaAsynchResponseHandler handler) {
		request(SHOP_ADD, req, handler);
	}

	public void updateShop(UpdateShopReq req, AustriaAsynchResponseHandler handler) {
		request(SHOP_UPDATE, req, handler);
	}

	// ORDERAPI

	public void changeOrderPrice(String sn, double original, double fee, AustriaAsynchResponseHandler handler) {
		request(ORDER_CHANGE_PRICE, params("sn", sn, "original", original, "fee", fee), handler);
	}

	public void refund(String sn, double original, double fee, AustriaAsynchResponseHandler handler) {
		request(ORDER_REFUND, params("sn", sn, "original", original, "fee", fee), handler);
	}

	public void dispatch(String sn, boolean hasDispatcher, String number, String company,
			AustriaAsynchResponseHandler handler) {
		request(ORDER_DISPATCH, params("sn", sn, "hasDispatcher", hasDispatcher, "number", number, "company", company),
				handler);
	}

	public void searchOrders(SearchOrdersReq req, AustriaAsynchResponseHandler handler) {
		request(ORDER_SEARCH, req, handler);
	}

	public void getOrderList(GetOrderListReq req, AustriaAsynchResponseHandler handler) {
		request(ORDER_LIST, req, handler);
	}

	public void getOrderDetailInfo(GetOrderDetailInfoReq req, AustriaAsynchResponseHandler handler) {
		request(ORDER_DETAIL, req, handler);
	}

	public void getLogisticsList(AustriaAsynchResponseHandler handler) {
		request(LOGISTICS_LIST, null, handler);
	}

	// CUSTOMERAPI

	public void searchCustomer(SearchCustomersReq req, AustriaAsynchResponseHandler handler) {
		request(CUSTOMER_SEARCH, req, handler);
	}

	/** The caller (CustomerManagerActivity) passes the sort order, e.g. "order_count,desc". */
	public void getCustomerList(String sort, AustriaAsynchResponseHandler handler) {
		request(CUSTOMER_LIST, params("sort", sort), handler);
	}

	public void getCustomerDetailInfo(GetCustomerDetailInfoReq req, AustriaAsynchResponseHandler handler) {
		request(CUSTOMER_DETAIL, req, handler);
	}

	// COMMONAPI

	public void checkupdate(CheckUpdateReq req, AustriaAsynchResponseHandler handler) {
		request(CHECK_UPDATE, req, handler);
	}

	public void feedbackError(FeedBackReq req, AustriaAsynchResponseHandler handler) {
		request(FEEDBACK_ERROR, req, handler);
	}

	public void feedbackUse(FeedBackReq req, AustriaAsynchResponseHandler handler) {
		request(FEEDBACK_USE, req, handler);
	}

	/** Reports the device and user (the User-Agent) to the server; the answer is only logged. */
	public void ua() {
		request(UA, null, new AustriaAsynchResponseHandler(this));
	}

	public void upoadLog(UploadLogReq req, AustriaAsynchResponseHandler handler) {
		request(UPLOAD_LOG, req, handler);
	}

	/** The caller runs req.prepare() first, which attaches the files. */
	public void upoadImage(UploadImageReq req, AustriaAsynchResponseHandler handler) {
		request(UPLOAD_IMAGE, req, handler);
	}

	// PRODUCTAPI

	public void getProductList(GetProductListReq req, AustriaAsynchResponseHandler handler) {
		request(PRODUCT_LIST, req, handler);
	}

	public void getProductPlanList(GetProductPlanListReq req, AustriaAsynchResponseHandler handler) {
		request(PRODUCT_PLAN_LIST, req, handler);
	}

	public void getProductDetail(GetProductDetailReq req, AustriaAsynchResponseHandler handler) {
		request(PRODUCT_DETAIL, req, handler);
	}

	public void getCategoryByShop(GetSalesShopCategoryReq req, AustriaAsynchResponseHandler handler) {
		request(SALES_SHOP_CATEGORIES, req, handler);
	}

	public void getCategoryProductList(GetCategoryProductReq req, AustriaAsynchResponseHandler handler) {
		request(SALES_CATEGORY_PRODUCTS, req, handler);
	}

	public void addDistributionProduct(DistributionProductReq req, AustriaAsynchResponseHandler handler) {
		request(PRODUCT_DISTRIBUTION_ADD, req, handler);
	}

	public void addProducts(AddProductReq req, AustriaAsynchResponseHandler handler) {
		request(PRODUCT_DISTRIBUTION_ADD_ALL, req, handler);
	}

	public void deleteProduct(DeleteProductReq req, AustriaAsynchResponseHandler handler) {
		request(PRODUCT_DELETE, req, handler);
	}

	public void onSale(OnSaleProductReq req, AustriaAsynchResponseHandler handler) {
		request(PRODUCT_ON_SALE, req, handler);
	}

	public void outOfSale(OutOfSaleProductReq req, AustriaAsynchResponseHandler handler) {
		request(PRODUCT_OUT_OF_SALE, req, handler);
	}

	public void getProductDelayList(BaseRequest req, AustriaAsynchResponseHandler handler) {
		request(PRODUCT_DELAY_LIST, req, handler);
	}

	// HOME_API

	public RequestHandle getHomeProductsReq(GetHomeProductsReq req, AustriaAsynchResponseHandler handler) {
		return request(HOME_PRODUCTS, req, handler);
	}

	public void getHomeActivityReq(GetHomeActivityReq req, AustriaAsynchResponseHandler handler) {
		request(HOME_ACTIVITY, req, handler);
	}

	// INCOMEAPI

	public void getIncomeMain(GetIncomeReq req, AustriaAsynchResponseHandler handler) {
		request(INCOME_MAIN, req, handler);
	}

	public void getTotalIncomeHistory(GetTotalIncomeListReq req, AustriaAsynchResponseHandler handler) {
		request(INCOME_HISTORY, req, handler);
	}

	public void setIncomeAccountType(SetAccountTypeReq req, AustriaAsynchResponseHandler handler) {
		request(INCOME_ACCOUNT_TYPE, req, handler);
	}

	public void checkBindBankcard(CheckBindBankcardReq req, AustriaAsynchResponseHandler handler) {
		request(INCOME_BANKCARD_CHECK, req, handler);
	}

	public void saveBankcard(SaveBankcardReq req, AustriaAsynchResponseHandler handler) {
		request(INCOME_BANKCARD_SAVE, req, handler);
	}

	public void saveAlipayInfo(SaveAlipayInfoReq req, AustriaAsynchResponseHandler handler) {
		request(INCOME_ALIPAY_SAVE, req, handler);
	}

	public void sendSmsAuthCode(AustriaAsynchResponseHandler handler) {
		request(INCOME_SMS_SEND, null, handler);
	}
}
