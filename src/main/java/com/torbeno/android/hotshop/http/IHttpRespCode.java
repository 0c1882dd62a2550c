package com.torbeno.android.hotshop.http;

/**
 * The codes that HttpLoader passes to IHttpRespListener.onResponse: first START, then exactly one of
 * SUCCESS, DONE, FAIL or NETWORK_ERROR.
 */
public interface IHttpRespCode {

	/** The request is sent; no response object. */
	int RESP_START = 0;

	/** The server answered errorCode 200; the response object is the call's parsed answer. */
	int RESP_SUCCESS = 1;

	/** The server answered, but with another errorCode; the object is a BaseHttpResponse (moreInfo). */
	int RESP_DONE = 2;

	/** HTTP error status or unreadable answer; the object is the body's BaseHttpResponse, or null. */
	int RESP_FAIL = 3;

	/** No answer from the server (no connection, timeout); no response object. */
	int RESP_NETWORK_ERROR = 4;
}
