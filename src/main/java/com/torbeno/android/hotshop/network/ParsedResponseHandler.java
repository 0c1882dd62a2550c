package com.torbeno.android.hotshop.network;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.network.parser.impl.JsonResponseParser;

import org.apache.http.Header;

import java.nio.charset.Charset;

/**
 * A NetworkClient handler that reads the answer as respClass: errorCode 200 goes to onOk, any
 * other answer or failure to onError with the server's moreInfo (null when there is none).
 */
public abstract class ParsedResponseHandler<R extends BaseResponse<?>> extends AustriaAsynchResponseHandler {

	private final Class<R> mRespClass;

	public ParsedResponseHandler(NetworkClient client, Class<R> respClass) {
		super(client);
		mRespClass = respClass;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		super.onSuccess(statusCode, headers, body);
		R resp = parse(body);
		if (resp != null && resp.getErrorCode() == 200) {
			onOk(resp);
		} else {
			onError(resp == null ? null : resp.getMoreInfo());
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
		super.onFailure(statusCode, headers, body, error);
		R resp = parse(body);
		onError(resp == null ? null : resp.getMoreInfo());
	}

	private R parse(byte[] body) {
		return body == null || body.length == 0 ? null : new JsonResponseParser().<R> fromJson(new String(body, Charset.forName("UTF-8")), mRespClass);
	}

	protected abstract void onOk(R resp);

	protected abstract void onError(String moreInfo);
}
