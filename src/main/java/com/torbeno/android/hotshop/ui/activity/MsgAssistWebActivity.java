/*
 * Shows assistant-message web content in a WebView with JavaScript enabled, after syncing cookies
 * for the URL. The URL comes from the URL extra, with a fixed fallback address when that is blank.
 * The title comes from the TITLE extra, otherwise from the page's own title, otherwise from the
 * app name. Links with the kkkd scheme are intercepted and mapped by path to native screens, after
 * which this activity finishes. The hardware back key steps back through web history before
 * closing, while the top-bar back button closes at once.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.net.URI;
import java.net.URISyntaxException;

public class MsgAssistWebActivity extends BaseWebActivity implements
        BaseActivity.OnBackListener {

    private WebView webView;
    /**
     * Holds the TITLE extra; while it is blank, onReceivedTitle is allowed to set the page's
     * title.
     */
    private String title = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_webview);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webview);
        // 设置启用支持JavaScript
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new CommonWebViewClient());
        webView.setWebChromeClient(new CommonWebChromeClient());
        // Requests focus on each touch and returns false, so the WebView still handles the touch
        // itself.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                webView.requestFocus();
                return false;
            }
        });
    }

    @Override
    protected void initTop() {

        enableBack(true);
        enableLeftNav(true, R.drawable.ic_bar_msg_assistant);
        if (getIntent() != null) {
            title = getIntent().getStringExtra("TITLE");
        }
        if (StringUtils.isNotBlank(title)) {
            enableNormalTitle(true, title);
        }
        setOnBackListener(this);

    }

    @Override
    protected void initData() {
        String url = null;
        if (getIntent() != null) {
            url = getIntent().getStringExtra("URL");
        }
        if (StringUtils.isBlank(url)) {
            // Fallback used when the URL extra is missing or blank.
            url ="http://vendor.example:9088";
        }
        android.util.Log.i("WebActivity", "loading=" + url);
        // Runs before loadUrl, so whatever cookies it sets are in place for the first request.
        synCookies(this, url);
        webView.loadUrl(url);
        webView.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.fade_in));

    }

    @Override
    public void onBackPressed() {

        // Goes back one page while web history exists; only closes the screen when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears child views and content before destroy, once the base class has finished its own
        // teardown.
        if (webView != null) {
            webView.removeAllViews();
            webView.clearView();
            webView.destroy();
        }
    }

    public class CommonWebViewClient extends WebViewClient {

        /**
         * Returns true for any kkkd URL, even one with an unknown path, which then does nothing,
         * so the WebView never loads it. Returns false for other URLs, and for unparsable ones, so
         * the WebView loads them normally.
         */
        @SuppressLint("DefaultLocale")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	
			try {
				URI uri = new URI(url);

				if (uri.getScheme().toLowerCase().equals("kkkd")) {
					// 判断是不是邮费设置
					if (uri.getPath().toLowerCase()
							.equals("/gotopostagesetting")) {
						IntentManager.goShopSettingActivity(
								MsgAssistWebActivity.this, 0, 0);
						MsgAssistWebActivity.this.finish();

					} else if (uri.getPath().toLowerCase()
							.equals("/gototimedrelease")) {
						// 定时发布
						IntentManager.goProductEditActivityForResult(
								MsgAssistWebActivity.this, true, null, null,
								null, -1);
						MsgAssistWebActivity.this.finish();

					} else if (uri.getPath().toLowerCase()
							.equals("/gotomovehouse")) {
						// 搬家
						IntentManager.goWebActivity(
								MsgAssistWebActivity.this,
								AConstants.REQUEST_API.SHOP_API.SHOP_MOVE,
								getString(R.string.myshop_shop_move_tip),
								R.drawable.ic_bar_move);
						MsgAssistWebActivity.this.finish();
					}
					else if (uri.getPath().toLowerCase()
							.equals("/gotosubcommission")) {
						// Returns to the main screen, clearing activities above it, and passes
						// "SalesTab" to it.
						IntentManager.goMainActivity(MsgAssistWebActivity.this, Intent.FLAG_ACTIVITY_CLEAR_TOP, "SalesTab");
						MsgAssistWebActivity.this.finish();
					}
					return true;
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			return false;
		}

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Hides the progress indicator when loading fails, since progress may never reach 100
            // in that case.
            enableProgress(false);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            enableProgress(false);
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            android.util.Log.d("WebActivity", "loading done, url=" + url);

        }

       
    }

    public class CommonWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // The progress indicator is hidden only when progress reaches 100.
            if (newProgress == 100) {
                enableProgress(false);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            super.onReceivedTitle(view, title);
            // The page title is used only when no TITLE extra was given; a blank page title falls
            // back to the app name.
            if(StringUtils.isBlank(MsgAssistWebActivity.this.title)){
                if (StringUtils.isNotBlank(title)) {
                    enableNormalTitle(true, title);
                } else {
                    enableNormalTitle(true, R.string.app_name);
                }
            }
        }
    }

}
