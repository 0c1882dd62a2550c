/*
 * Shows a web page inside a WebView, taking the page URL, an optional toolbar title and an
 * optional left-nav icon from Intent extras. initView creates and configures the WebView, initTop
 * sets up the toolbar, and initData loads the page into the WebView that initView created, so
 * initView must already have run. Two inner clients keep followed links inside the same view and
 * turn the progress indicator off on errors or at full progress. The page's own title fills the
 * toolbar only when no title extra was given, and back steps through the WebView history before
 * closing.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.annotation.SuppressLint;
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

import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.utils.StringUtils;

public class WebActivity extends BaseWebActivity
	implements BaseActivity.OnBackListener {
	private WebView webView;
	/**
	 * Title from the "TITLE" extra; while it stays blank, onReceivedTitle fills the toolbar from
	 * the page instead.
	 */
	private String title = null;
	/**
	 * Drawable id from the "RESID" extra; 0, also the value when the extra is absent, selects the
	 * common icon.
	 */
	private int resId = 0;
	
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
		webView = (WebView)findViewById(R.id.webview);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);			
		webView.setWebViewClient(new CommonWebViewClient());        
        webView.setWebChromeClient(new CommonWebChromeClient());
        
        // Gives the WebView focus on every touch; returning false does not consume the event, so
        // the WebView still handles the touch itself.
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
		if(getIntent() != null){
			title = getIntent().getStringExtra("TITLE");
			resId = getIntent().getIntExtra("RESID", 0);
		}
		
		if ((StringUtils.isNotBlank(title))) {
			enableNormalTitle(true, title);
		}

        // Only a positive id is used as the icon; 0 or a negative value falls back to the common
        // drawable.
        if (resId > 0) {
            enableLeftNav(true, resId);
        } else {
            enableLeftNav(true, R.drawable.ic_bar_common);
        }		
		
		setOnBackListener(this);		
	}
	
	@Override
	protected void initData() {
		String url = null;
		if(getIntent() != null){
			url = getIntent().getStringExtra("URL");
		}
		
		// A missing or blank "URL" extra falls back to a fixed default address.
		if (StringUtils.isBlank(url)) {
			url = "http://mall.example:9088";
		}

		Log.i("WebActivity", "loading=" + url);
		synCookies(this, url);
		webView.loadUrl(url);
		webView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
	}

	@Override
	public void onBackPressed() {
		// The null check covers a back press before initView has assigned the WebView; otherwise
		// history is consumed page by page, e.g. after two followed links it takes three presses
		// to close.
		if (webView != null && webView.canGoBack()){
			webView.goBack();
		} else {
			finish();
		}
	}

	/**
	 * The toolbar back button closes at once, unlike the hardware key, which walks the page
	 * history first.
	 */
	@Override
	public void onBack() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.removeAllViews();
			webView.clearView();
			webView.destroy();
		}
	}
	
	public class CommonWebViewClient extends WebViewClient {
		public CommonWebViewClient() {
			super();
		}

		/**
		 * Every link loads in this same WebView; returning true marks the navigation as handled,
		 * and the progress indicator stays on until progress reaches 100 or an error arrives.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			enableProgress(true);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			enableProgress(false);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			enableProgress(false);
			 super.onReceivedSslError(view, handler, error);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("WebActivity", "loading done, url=" + url);
		}
	}
	
	public class CommonWebChromeClient extends WebChromeClient {
		public CommonWebChromeClient() {
			super();
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Only exactly 100 hides the indicator; intermediate values leave it as it is.
			if(newProgress == 100) {
				enableProgress(false);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Checks the outer field, not the parameter: a title from the extra always wins;
			// otherwise a non-blank page title is used, else the app name.
			if (StringUtils.isBlank(WebActivity.this.title)) {
				if (StringUtils.isNotBlank(title)) {
					enableNormalTitle(true, title);
				} else {
					enableNormalTitle(true, R.string.app_name);
				}
			}
		}
	}
}
