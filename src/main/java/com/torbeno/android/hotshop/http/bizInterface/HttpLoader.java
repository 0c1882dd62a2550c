/*
 * Wraps an AsyncHttpClient that reuses NetworkClient's cookie store, so these calls carry the same
 * session cookies as NetworkClient's own calls. Each public call pairs an "HTTP-method path"
 * constant with the Gson type of its answer and passes both to request, which turns the client's
 * callbacks into IHttpRespCode codes on the main thread. The body is parsed twice: first as a bare
 * BaseHttpResponse to read errorCode, then as the call's full type. getDefault keeps one instance
 * per application context.
 */
package com.torbeno.android.hotshop.http.bizInterface;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torbeno.android.hotshop.domain.activity.ActivityProductReq;
import com.torbeno.android.hotshop.domain.activity.DeleteActivityReq;
import com.torbeno.android.hotshop.domain.activity.GetActivityListReq;
import com.torbeno.android.hotshop.domain.activity.JoinActivityReq;
import com.torbeno.android.hotshop.domain.activity.SaveActivityReq;
import com.torbeno.android.hotshop.domain.activity.UnJoinActivityReq;
import com.torbeno.android.hotshop.domain.activity.UnJoinActivityResp;
import com.torbeno.android.hotshop.domain.product.GetOrderListReq;
import com.torbeno.android.hotshop.domain.product.SearchProductReq;
import com.torbeno.android.hotshop.domain.product.SearchProductResp;
import com.torbeno.android.hotshop.domain.shop.GetShopDataReq;
import com.torbeno.android.hotshop.domain.shop.GetShopDataResp;
import com.torbeno.android.hotshop.domain.vo.ActivityVO;
import com.torbeno.android.hotshop.domain.vo.OrderVO;
import com.torbeno.android.hotshop.domain.vo.ProductListVO;
import com.torbeno.android.hotshop.http.BaseHttpResponse;
import com.torbeno.android.hotshop.http.IHttpRespCode;
import com.torbeno.android.hotshop.http.IHttpRespListener;
import com.torbeno.android.hotshop.network.NetworkClient;

import org.apache.http.Header;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;

/**
 * The listener-style API: each call reports IHttpRespCode codes with the parsed answer, the
 * caller's reqCode and userData. It shares NetworkClient's session cookie and server address.
 */
public class HttpLoader implements IHttpRespCode {

	private static final String TAG = "HttpLoader";

	// "HTTP-method path" of each call, appended to AConstants.API_URL.
	private static final String ACTIVITY_LIST = "GET /activity/list";
	private static final String ACTIVITY_UNJOIN = "POST /activity/unjoin";
	private static final String ACTIVITY_SAVE = "POST /activity/save";
	private static final String ACTIVITY_DELETE = "POST /activity/delete";
	private static final String ACTIVITY_JOIN = "POST /activity/join";
	private static final String ACTIVITY_PRODUCT_SAVE = "POST /activity/product/save";
	private static final String ACTIVITY_PRODUCT_REMOVE = "POST /activity/product/remove";
	/** The answer of the promotion calls that answer the promotion. */
	private static final Type ACTIVITY = new TypeToken<BaseHttpResponse<ActivityVO>>() {}.getType();
	private static final String BANK_LIST = "GET /income/bank/list";
	private static final String ORDER_LIST = "GET /order/list";
	private static final String SHOP_PRODUCTS = "GET /shop/products";
	private static final String PRODUCT_SEARCH = "GET /product/search";
	private static final String SHOP_DATA = "GET /shop/data";

	/**
	 * One Gson is shared by every call through the static parse.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * Replaced when getDefault is called with a different application context.
	 */
	private static HttpLoader sDefault;

	private Context mContext;
	private AsyncHttpClient mHttpClient;

	private HttpLoader(Context appContext) {
		mContext = appContext;
		mHttpClient = new AsyncHttpClient();
		// Sharing the cookie store stored through NetworkClient is what makes these requests carry
		// the same session cookies.
		mHttpClient.setCookieStore(NetworkClient.getCookieStore(appContext));
	}

	/** One loader per application (a new application, as in tests, gets a new one). */
	public static synchronized HttpLoader getDefault(Context context) {
		Context app = context.getApplicationContext();
		// Contexts are compared by identity, so the same application gets the cached loader back;
		// synchronized keeps two threads from building two loaders.
		if (sDefault == null || sDefault.mContext != app) {
			sDefault = new HttpLoader(app);
		}
		return sDefault;
	}

	/**
	 * Only affects calls sent after it; the agent string comes from NetworkClient for the given
	 * user id.
	 */
	public void addUAHeader(String userId) {
		mHttpClient.setUserAgent(NetworkClient.getUserAgent(userId));
	}

	public void getActvityList(GetActivityListReq req, int reqCode, IHttpRespListener listener, Object userData) {
		// Generic answers need a TypeToken so Gson keeps the element type; a plain class would
		// leave the list holding untyped maps.
		request(ACTIVITY_LIST, req, new TypeToken<BaseHttpResponse<List<ActivityVO>>>() {}.getType(), reqCode, listener, userData);
	}

	public void unjoinActvityProduct(UnJoinActivityReq req, int reqCode, IHttpRespListener listener, Object userData) {
		// Calls with a dedicated response class pass the class itself, which works as a Type.
		request(ACTIVITY_UNJOIN, req, UnJoinActivityResp.class, reqCode, listener, userData);
	}

	public void saveActivity(SaveActivityReq req, int reqCode, IHttpRespListener listener, Object userData) {
		// Shares ACTIVITY with the join call and the product save and remove calls, all of which
		// answer with the promotion.
		request(ACTIVITY_SAVE, req, ACTIVITY, reqCode, listener, userData);
	}

	public void deleteActivity(DeleteActivityReq req, int reqCode, IHttpRespListener listener, Object userData) {
		request(ACTIVITY_DELETE, req, new TypeToken<BaseHttpResponse<Boolean>>() {}.getType(), reqCode, listener, userData);
	}

	public void joinActivity(JoinActivityReq req, int reqCode, IHttpRespListener listener, Object userData) {
		request(ACTIVITY_JOIN, req, ACTIVITY, reqCode, listener, userData);
	}

	public void saveActivityProduct(ActivityProductReq req, int reqCode, IHttpRespListener listener, Object userData) {
		request(ACTIVITY_PRODUCT_SAVE, req, ACTIVITY, reqCode, listener, userData);
	}

	public void removeActivityProduct(ActivityProductReq req, int reqCode, IHttpRespListener listener, Object userData) {
		request(ACTIVITY_PRODUCT_REMOVE, req, ACTIVITY, reqCode, listener, userData);
	}

	public void getBankList(GetBankListReq req, int reqCode, IHttpRespListener listener, Object userData) {
		request(BANK_LIST, req, GetBankListResp.class, reqCode, listener, userData);
	}

	public void getOrderList(GetOrderListReq req, int reqCode, IHttpRespListener listener, Object userData) {
		request(ORDER_LIST, req, new TypeToken<BaseHttpResponse<List<OrderVO>>>() {}.getType(), reqCode, listener, userData);
	}

	public void getProductList(GetProductsReq req, int reqCode, IHttpRespListener listener, Object userData) {
		request(SHOP_PRODUCTS, req, new TypeToken<BaseHttpResponse<ProductListVO>>() {}.getType(), reqCode, listener, userData);
	}

	public void searchProduct(SearchProductReq req, int reqCode, IHttpRespListener listener, Object userData) {
		request(PRODUCT_SEARCH, req, SearchProductResp.class, reqCode, listener, userData);
	}

	public void getShopData(GetShopDataReq req, IHttpRespListener listener) {
		// Takes no reqCode or userData, so the listener always receives 0 and null for them.
		request(SHOP_DATA, req, GetShopDataResp.class, 0, listener, null);
	}

	/**
	 * Sends the call and reports START, then SUCCESS (errorCode 200, answer parsed as type), DONE
	 * (another errorCode), FAIL (HTTP error or unreadable answer) or NETWORK_ERROR (no answer).
	 */
	private void request(String api, RequestParams params, final Type type, final int reqCode,
			final IHttpRespListener listener, final Object userData) {
		// Callbacks post to the main looper, so the listener may update views whatever thread
		// called request.
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(Looper.getMainLooper()) {
			@Override
			public void onStart() {
				listener.onResponse(RESP_START, null, reqCode, userData);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// The first parse reads only the envelope, whatever shape data has. For example,
				// {errorCode: 500, moreInfo: ...} gives DONE with that envelope, while {errorCode:
				// 200, data: [...]} goes on to the full parse.
				BaseHttpResponse resp = parse(body, BaseHttpResponse.class);
				if (resp == null) {
					// An empty or non-JSON success body becomes FAIL with no object.
					listener.onResponse(RESP_FAIL, null, reqCode, userData);
				} else if (resp.getErrorCode() != 200) {
					listener.onResponse(RESP_DONE, resp, reqCode, userData);
				} else {
					// The full parse can still give null if data does not fit type, because the
					// Gson error is caught in parse; SUCCESS then carries null.
					listener.onResponse(RESP_SUCCESS, parse(body, type), reqCode, userData);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				Log.e(TAG, "request failed, status=" + statusCode + ", error=" + error);
				// Status 0 means no HTTP answer arrived, as on a timeout or with no connection, so
				// it becomes NETWORK_ERROR. Any real status is FAIL with whatever envelope the
				// error body holds, e.g. a 401 body that SimpleHttpRespListener inspects.
				listener.onResponse(statusCode == 0 ? RESP_NETWORK_ERROR : RESP_FAIL,
						parse(body, BaseHttpResponse.class), reqCode, userData);
			}
		};
		// The request goes out through NetworkClient on this loader's client, so it carries this
		// client's cookies and user agent.
		NetworkClient.send(mHttpClient, api, params, handler);
	}

	/** The body parsed as type, or null when there is none or it is not that JSON. */
	private static <T> T parse(byte[] body, Type type) {
		// A missing or empty body gives null rather than an exception, so callers only need to
		// test for null.
		if (body == null || body.length == 0) {
			return null;
		}
		try {
			// Answers are read as UTF-8, whatever charset the response header names.
			return GSON.fromJson(new String(body, Charset.forName("UTF-8")), type);
		} catch (JsonParseException e) {
			Log.e(TAG, "unreadable answer: " + e.getMessage());
			return null;
		}
	}
}
