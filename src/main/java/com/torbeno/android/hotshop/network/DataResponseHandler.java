package com.torbeno.android.hotshop.network;

import android.content.Context;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.parser.impl.JsonResponseParser;
import com.torbeno.android.hotshop.utils.AustriaUtil;

import org.apache.http.Header;

/**
 * The handler of a screen's call whose answer is the response class respClass: errorCode 200 hands
 * the data to onData; another code toasts moreInfo, the server's reason; a failed call toasts its
 * status.
 */
public abstract class DataResponseHandler<T> extends AustriaAsynchResponseHandler {

	private final Context mContext;
	private final Class<? extends BaseResponse<T>> mRespClass;

	public DataResponseHandler(NetworkClient client, Context context, Class<? extends BaseResponse<T>> respClass) {
		super(client);
		mContext = context;
		mRespClass = respClass;
	}

	protected abstract void onData(T data);

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		super.onSuccess(statusCode, headers, body);
		BaseResponse<T> resp = body == null ? null : new JsonResponseParser().<BaseResponse<T>>fromJson(new String(body), mRespClass);
		if (resp == null) {
			AustriaUtil.toast(mContext, R.string.server_no_response);
		} else if (resp.getErrorCode() == 200) {
			onData(resp.getData());
		} else {
			AustriaUtil.toast(mContext, resp.getMoreInfo());
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
		super.onFailure(statusCode, headers, body, error);
		AustriaUtil.toast(mContext, mContext.getString(R.string.common_error_code_tip, statusCode));
	}
}
