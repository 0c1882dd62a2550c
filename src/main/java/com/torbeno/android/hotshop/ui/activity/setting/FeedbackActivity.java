/*
 * Collects feedback text and sends it as either a problem report or a suggestion, chosen once in
 * initTop. The title bar's submit button calls onNavRight, which checks the text, wraps it in a
 * FeedBackReq and sends it through mClient with an anonymous handler. The handler parses the reply
 * body into a BaseResponse and posts the UI work back through submit. A reply code of 200 thanks
 * the user, hides the keypad and closes the screen; any other outcome shows a failure toast and
 * keeps the text for another try.
 */
package com.torbeno.android.hotshop.ui.activity.setting;

import android.widget.EditText;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.feedback.FeedBackReq;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import org.apache.http.Header;

/**
 * Feedback, extra "type": "USE" (a suggestion, COMMONAPI.feedbackUse) or "ERROR" (a problem
 * report, feedbackError). No login needed.
 */
public class FeedbackActivity extends BaseActivity implements BaseActivity.OnNavRightListener {

	private EditText mContentEt;
	private boolean mIsError;

	@Override
	protected void initTop() {
		// Any value other than exactly "ERROR", including a missing extra, gives the suggestion
		// form.
		mIsError = "ERROR".equals(getIntent().getStringExtra("type"));
		enableTop(true);
		enableBack(true);
		enableNormalTitle(true, mIsError ? R.string.feedback_error_title : R.string.feedback_use_title);
		enableRightNav(true, getString(R.string.feedback_submit));
		setOnNavRightListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void initView() {
		mContentEt = (EditText) findViewById(R.id.feedback_content_et);
	}

	@Override
	public void onNavRight() {
		String content = mContentEt.getText().toString().trim();
		// Text that is blank after trimming only shows a prompt; no request is sent.
		if (StringUtils.isBlank(content)) {
			AustriaUtil.toast(this, R.string.feedback_content_need);
			return;
		}
		FeedBackReq req = new FeedBackReq();
		req.setContent(content);
		AustriaAsynchResponseHandler handler = new AustriaAsynchResponseHandler(mClient) {

			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				super.onSuccess(status, headers, body);
				// A null body leaves resp null, which the runnable reports with the generic
				// failure text.
				final BaseResponse<?> resp = body == null ? null : mGson.<BaseResponse<?>>fromJson(new String(body), BaseResponse.class);
				submit(new Runnable() {
					public void run() {
						// Only errorCode 200 inside the body counts as success; a reply that
						// reaches onSuccess with another code shows the server's moreInfo message.
						if (resp != null && resp.getErrorCode() == 200) {
							AustriaUtil.toast(FeedbackActivity.this, R.string.feedback_thanks);
							AustriaUtil.hideSoftKeyPad(FeedbackActivity.this, mContentEt);
							finish();
						} else {
							AustriaUtil.toast(FeedbackActivity.this, resp == null ? getString(R.string.feedback_fail) : resp.getMoreInfo());
						}
					}
				});
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				super.onFailure(status, headers, body, error);
				submit(new Runnable() {
					public void run() {
						AustriaUtil.toast(FeedbackActivity.this, R.string.feedback_fail);
					}
				});
			}
		};
		// Both endpoints use the same request and handler; only the call differs.
		if (mIsError) {
			mClient.feedbackError(req, handler);
		} else {
			mClient.feedbackUse(req, handler);
		}
	}
}
