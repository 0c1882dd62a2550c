package com.torbeno.android.hotshop.network;

import android.content.Context;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.utils.AustriaUtil;

/**
 * The handler of a screen's call whose answer is the response class respClass: errorCode 200 hands
 * the data to onData; another answer toasts moreInfo, the server's reason, or that none came.
 */
public abstract class DataResponseHandler<T> extends ParsedResponseHandler<BaseResponse<T>> {

	private final Context mContext;

	@SuppressWarnings("unchecked")
	public DataResponseHandler(NetworkClient client, Context context, Class<?> respClass) {
		super(client, (Class<BaseResponse<T>>) respClass);
		mContext = context;
	}

	protected abstract void onData(T data);

	@Override
	protected void onOk(BaseResponse<T> resp) {
		onData(resp.getData());
	}

	@Override
	protected void onError(String moreInfo) {
		if (moreInfo == null) {
			AustriaUtil.toast(mContext, R.string.server_no_response);
		} else {
			AustriaUtil.toast(mContext, moreInfo);
		}
	}
}
