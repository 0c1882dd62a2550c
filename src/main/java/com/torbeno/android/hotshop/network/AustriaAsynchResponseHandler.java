package com.torbeno.android.hotshop.network;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.broadcasts.NeedLoginReceiver;

import org.apache.http.Header;

/**
 * The handler of every NetworkClient call. Its callbacks run on the main thread, whatever thread
 * made the call; the base implementations, which subclasses call through super, log the outcome.
 */
public class AustriaAsynchResponseHandler extends AsyncHttpResponseHandler {

	private static final String TAG = "AustriaAsynchResponseHandler";

	/** client: the NetworkClient that sends the call. */
	public AustriaAsynchResponseHandler(NetworkClient client) {
		super(Looper.getMainLooper());
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.d(TAG, getRequestURI() + " -> " + statusCode + ", " + (responseBody == null ? 0 : responseBody.length) + " bytes");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Log.e(TAG, getRequestURI() + " failed, status=" + statusCode + ", error=" + error);
		// 401 to a signed-in user: the server no longer knows the session, the login screen is asked for.
		AppApplication app = AppApplication.getInstance();
		if (statusCode == 401 && app != null && app.getIsLogin()) {
			app.sendBroadcast(new Intent(NeedLoginReceiver.NEED_LOGIN_ACTION));
		}
	}

	@Override
	public void onFinish() {
		Log.v(TAG, getRequestURI() + " finished");
	}
}
