package com.torbeno.android.hotshop.http;

/**
 * Receives HttpLoader's progress and result on the main thread; code is one of IHttpRespCode.
 */
public interface IHttpRespListener {

	void onResponse(int code, Object jsonObject, int reqCode, Object userData);
}
