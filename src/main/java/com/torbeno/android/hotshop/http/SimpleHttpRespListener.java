package com.torbeno.android.hotshop.http;

import android.content.Context;
import android.content.Intent;

import com.torbeno.android.hotshop.broadcasts.NeedLoginReceiver;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.utils.AustriaUtil;

/**
 * A listener for a single call made outside the screen's own onResponse: it calls onShowDialog on
 * start and onDismissDialog on the last code, and handles a lost session and a network error as
 * BaseActivity does.
 */
public class SimpleHttpRespListener implements IHttpRespListener, IHttpRespCode {

	private Context mContext;

	public SimpleHttpRespListener(Context context) {
		mContext = context;
	}

	protected void onShowDialog(int reqCode, Object userData) {
	}

	protected void onDismissDialog(int reqCode, Object userData) {
	}

	@Override
	public void onResponse(int code, Object jsonObject, int reqCode, Object userData) {
		if (code == RESP_START) {
			onShowDialog(reqCode, userData);
			return;
		}
		onDismissDialog(reqCode, userData);
		if (code == RESP_FAIL && jsonObject instanceof BaseHttpResponse
				&& ((BaseHttpResponse) jsonObject).getErrorCode() == 401) {
			mContext.sendBroadcast(new Intent(NeedLoginReceiver.NEED_LOGIN_ACTION));
		} else if (code == RESP_NETWORK_ERROR) {
			AustriaUtil.toast(mContext, R.string.common_network_unavaiable);
		}
	}
}
