package com.torbeno.android.hotshop.domain.feedback;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of COMMONAPI.feedbackError and feedbackUse: the text the user wrote.
 */
public class FeedBackReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String content;

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
		add("content", content);
	}
}
