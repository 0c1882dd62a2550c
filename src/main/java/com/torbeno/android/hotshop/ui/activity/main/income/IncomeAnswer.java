package com.torbeno.android.hotshop.ui.activity.main.income;

import android.content.Context;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.network.NetworkClient;
import com.torbeno.android.hotshop.network.parser.impl.JsonResponseParser;
import com.torbeno.android.hotshop.utils.AustriaUtil;

import org.apache.http.Header;

/**
 * The payout account screens' handler: the answer is read as type (a BaseResponse); errorCode 200
 * hands its data to onOk, any other answer toasts its moreInfo, a failure its status.
 */
abstract class IncomeAnswer<T> extends AustriaAsynchResponseHandler {

    private final Context mContext;
    private final Class<?> mType;

    IncomeAnswer(Context context, NetworkClient client, Class<?> type) {
        super(client);
        mContext = context;
        mType = type;
    }

    protected abstract void onOk(T data);

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        BaseResponse<T> resp = null;
        if (responseBody != null && responseBody.length > 0) {
            resp = new JsonResponseParser().fromJson(new String(responseBody), mType);
        }
        if (resp == null) {
            AustriaUtil.toast(mContext, R.string.server_no_response);
        } else if (resp.getErrorCode() == 200) {
            onOk(resp.getData());
        } else {
            AustriaUtil.toast(mContext, resp.getMoreInfo());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        AustriaUtil.toast(mContext, mContext.getString(R.string.common_error_code_tip, statusCode));
    }
}
