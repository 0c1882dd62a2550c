package com.torbeno.android.hotshop.domain.feedback;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of COMMONAPI.feedbackError and feedbackUse; no caller sets a field.
 */
public class FeedBackReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
