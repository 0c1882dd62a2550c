package com.torbeno.android.hotshop.network;

import android.support.v4.app.Fragment;
import android.util.Log;

import org.apache.http.Header;

/**
 * The handler of a NetworkClient call made by a fragment (a tab of MainActivity); the failure log
 * names the fragment.
 */
public class FragmentAsynchResponseHandler extends AustriaAsynchResponseHandler {

	private String mFragmentName;

	public FragmentAsynchResponseHandler(NetworkClient client, Fragment fragment) {
		super(client);
		mFragmentName = fragment.getClass().getSimpleName();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		Log.e("FragmentAsynchResponseHandler", "the failed call was made by " + mFragmentName);
	}
}
