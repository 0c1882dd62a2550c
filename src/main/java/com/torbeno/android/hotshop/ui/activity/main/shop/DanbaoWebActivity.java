/*
 * Shows a static web page under AConstants.getStaticWebUrl() in a WebView, after copying the HTTP
 * client's cookies into the WebView cookie store. initPreData reads the isDanBao extra, and
 * initView and initTop depend on it: it decides whether the status strip is shown and whether a
 * confirm button appears. The confirm button closes the screen with RESULT_OK. The two inner
 * clients turn the progress indicator on when a link is followed and off when loading ends or
 * fails. onDestroy tears the WebView down.
 */
package com.torbeno.android.hotshop.ui.activity.main.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.loopj.android.http.PersistentCookieStore;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class DanbaoWebActivity extends BaseActivity implements
		BaseActivity.OnBackListener, BaseActivity.OnNavRightListener{

    private WebView mWebView;
    private String mTitle;

    private boolean isDanBao;
    private LinearLayout danbaoingLl;
    
    /**
     * Does nothing without mClient; otherwise it replaces every WebView cookie with the client's
     * stored cookies, set for the given url.
     */
    public void synCookies(Context context, String url) {
        if(mClient!=null){
            CookieSyncManager.createInstance(context);  
            CookieManager cookieManager = CookieManager.getInstance();  
            // removeAllCookie wipes cookies for every site, not only this url, so only the
            // client's cookies remain afterwards.
            cookieManager.removeAllCookie();  
            cookieManager.setAcceptCookie(true);  
    	    PersistentCookieStore cookieStore = mClient.getCookie();
    	    if(null!=cookieStore){
	    	    List<Cookie> cookies = cookieStore.getCookies();    	    
	    	    for(Cookie c:cookies){
	    	        
	    	        // A cookie with a blank name or value is skipped rather than written as an
	    	        // empty pair.
	    	        if(StringUtils.isBlank(c.getName()) || StringUtils.isBlank(c.getValue())){
	    	            continue;
	    	        }
	    	        // Secure: the session goes to the page only over https, never in clear text
	    	        String cookie = c.getName() + "=" + c.getValue() + "; Secure";
	    	        // Only the name is logged; the value stays out of the log.
	    	        Log.d(TAG, ">>>>>> cookie=" + c.getName());
	                cookieManager.setCookie(url, cookie); 
	    	    }
    	    }
            // Flushes after the loop, so the cookies are stored before initData calls loadUrl.
            CookieSyncManager.getInstance().sync();  

        }
    }
    
	@Override
	protected void initPreData() {
		isDanBao = getIntent().getBooleanExtra("isDanBao", false);
	}
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_danbaowebview);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {

        mWebView = (WebView)findViewById(R.id.webview); 
        mWebView.getSettings().setJavaScriptEnabled(true); 
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setWebViewClient(new CommonWebViewClient());
        mWebView.setWebChromeClient(new CommonWebChromeClient());

        danbaoingLl = (LinearLayout) findViewById(R.id.danbaoing_ll);
        // The status strip appears only in danbao mode.
        danbaoingLl.setVisibility(isDanBao ? View.VISIBLE : View.GONE);
	}
	

	@Override
	protected void initTop() {
		enableBack(true);
		enableLeftNav(true, R.drawable.ic_bar_setting);

		mTitle = getString(R.string.shop_setting_danbao_protocol);
		if (StringUtils.isNotBlank(mTitle)) {
			enableNormalTitle(true, mTitle);
		}
		
		// The confirm button is added only when not in danbao mode, so in that mode back is the
		// only way out and no RESULT_OK is set.
		if(!isDanBao){
			enableRightNav(true, R.string.common_ok);
			setOnNavRightListener(this);
		}
		
		setOnBackListener(this);
	}
	
	@Override
	protected void initData() {
		
		// Cookies are synced before loadUrl so the first request for the page already carries
		// them.
		String url = AConstants.getStaticWebUrl() + "/static/about/danbao.html";
		synCookies(this, url);
		mWebView.loadUrl(url);
		mWebView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
	}

	/**
	 * Loads links inside the web view and hides the progress on errors.
	 */
	public class CommonWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the url itself keeps every link inside this WebView;
			// the progress turned on here is turned off at 100% or on an error.
			enableProgress(true);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// A failed load may never reach 100%, so the progress is hidden here as well.
			enableProgress(false);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			enableProgress(false);
			super.onReceivedSslError(view, handler, error);
		}
	}

	/**
	 * Hides the progress once the page has finished loading.
	 */
	public class CommonWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Only the exact value 100 hides the progress; the values before it leave it showing.
			if (newProgress == 100) {
				enableProgress(false);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where initView never assigned the view; children are
		// removed and the view cleared before destroy.
		if(mWebView != null){
			mWebView.removeAllViews();
			mWebView.clearView();
			mWebView.destroy();
		}
	}

	@Override
	public void onNavRight() {
		setResult(RESULT_OK);
		finish();
	}

}
