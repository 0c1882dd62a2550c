/*
 * Shows one activity's detail page in a WebView and lets the user sign up for it or cancel a
 * sign-up. initPreData reads the ActivityVO and an isLook flag from the Intent, and initView needs
 * both, since it uses them to choose which status row (sign-up not started, signing open, sign-up
 * closed, running, ended) is visible. Tapping the sign row opens ActivityReasonDialog, whose
 * callback launches the preferential edit screen, and a RESULT_OK from there is handed back to
 * this screen's caller unchanged. Cancelling calls the server and, on a true reply, resets the
 * check flag and returns the updated activity with RESULT_OK.
 */
package com.torbeno.android.hotshop.ui.activity.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.commons.aenum.EActivityCheckFlag;
import com.torbeno.android.hotshop.commons.aenum.EActivityType;
import com.torbeno.android.hotshop.domain.activity.UnJoinActivityReq;
import com.torbeno.android.hotshop.domain.activity.UnJoinActivityResp;
import com.torbeno.android.hotshop.domain.vo.ActivityVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.http.SimpleHttpRespListener;
import com.torbeno.android.hotshop.ui.activity.BaseWebActivity;
import com.torbeno.android.hotshop.ui.dialog.ActivityReasonDialog;

public class ActivityDetailActivity extends BaseWebActivity implements ActivityReasonDialog.ActivityReasonEditListener {
		/**
		 * Both codes get the same handling in onActivityResult; only REQUEST_SIGN is used to
		 * launch the editor here.
		 */
		private final int REQUEST_SIGN=0,
						  REQUEST_SIGN_AGAIN=1;
		
		private WebView webView;
		private ActivityVO vo;
		/**
		 * When true, no sign or status row is shown; the cancel button still depends only on the
		 * check flag.
		 */
		private boolean isLook;
		private RelativeLayout applyNotStartRl, applyIsEndRl, timeStartRl, timeEndRl, signRl;
		private ActivityReasonDialog activityReasonDialog;
		
		@Override
		protected void initTop() {
			enableBack(true);
			enableLeftNav(true, R.drawable.ic_bar_activity);
			enableNormalTitle(true, R.string.activity_detail);
		}

		@Override
		protected void initPreData() {
			super.initPreData();
			vo = (ActivityVO) getIntent().getSerializableExtra("activityVO");
			isLook = getIntent().getBooleanExtra("isLook", false);
		}

	    @Override
	    protected void initLayout() {
	        setContentView(R.layout.activity_activity_detail);
	    }
	    	    
	    @Override
	    protected void initView() {
	    	applyNotStartRl = (RelativeLayout) findViewById(R.id.apply_not_start_rl);
	    	applyIsEndRl = (RelativeLayout) findViewById(R.id.apply_is_end_rl);
	    	timeStartRl = (RelativeLayout) findViewById(R.id.time_start_rl);
	    	timeEndRl = (RelativeLayout) findViewById(R.id.time_end_rl);
	    	signRl = (RelativeLayout) findViewById(R.id.sign_rl);
	    	
	    	// A public-forever activity shows only the sign row. A public one with flag NONE picks
	    	// one row from its sign-up window and then its run time, e.g. sign-up ended and the
	    	// activity running shows timeStartRl. Other types, or a public one with another flag,
	    	// show none of these rows.
	    	if (vo.getType().equals(EActivityType.PUBLIC_FOREVER.toString())) {
	    		if (!isLook) {
	    			signRl.setVisibility(View.VISIBLE);
	    		}
            } else if (vo.getType().equals(EActivityType.PUBLIC.toString())
					&& vo.getCheckFlag() == EActivityCheckFlag.NONE.value) {
				if (!isLook) {
					if (vo.isApplyNotStart()) {
						applyNotStartRl.setVisibility(View.VISIBLE);
					} else if (vo.isApplyStarting()) {
						signRl.setVisibility(View.VISIBLE);
					} else if (vo.isApplyEnd()) {
						if (vo.isNotStart()) {
							applyIsEndRl.setVisibility(View.VISIBLE);
						} else if (vo.isStarting()) {
							timeStartRl.setVisibility(View.VISIBLE);
						} else if (vo.isEnd()) {
							timeEndRl.setVisibility(View.VISIBLE);
						}
					}
				}
	    	}
	    	
	    	// Any check flag other than NONE shows the cancel button, whatever the type or isLook.
	    	if (vo.getCheckFlag() != EActivityCheckFlag.NONE.value) {
	    		findViewById(R.id.cancel_btn).setVisibility(View.VISIBLE);
	    	}
	    	
	    	webView = (WebView) findViewById(R.id.webview);
			
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);			
			webView.setWebViewClient(new CommonWebViewClient());        
	        webView.setWebChromeClient(new CommonWebChromeClient());
	        
	        webView.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                webView.requestFocus();
	                return false;
	            }
	        });
	        
	        // The page address comes from the activity itself; its cookies are synced before the
	        // load starts.
	        synCookies(this, vo.getUrl());
			webView.loadUrl(vo.getUrl());
	    }

	    @Override
	    protected void initListener() {
	    	// This screen's onClick handles both views; the listener is set even when the sign row
	    	// stays hidden.
	    	signRl.setOnClickListener(this);
	    	findViewById(R.id.cancel_btn).setOnClickListener(this);
	    }
	   
	    private void showReasonDialog() {
			// The dialog is built once with the vo as it is then, and the same instance is shown
			// on later taps.
			if (activityReasonDialog == null) {
				activityReasonDialog = new ActivityReasonDialog(this, this, vo);
			}
			activityReasonDialog.show();
		}
	    
		@Override
		public void onClick(View v) {
			super.onClick(v);
			int id = v.getId();
			switch (id) {
				case R.id.sign_rl:
					showReasonDialog();
					break;
				case R.id.cancel_btn:
					cancelActivity();
					break;
				default:
					break;
			}
		}
		
		private void cancelActivity() {
			UnJoinActivityReq req = new UnJoinActivityReq();
			req.setId(vo.getId());
			
			httpLoader.unjoinActvityProduct(req, 0,
					new SimpleHttpRespListener(this) {
						@Override
						protected void onShowDialog(int reqCode,
								Object userData) {
							super.onShowDialog(reqCode, userData);
						}

						@Override
						protected void onDismissDialog(int reqCode,
								Object userData) {
							super.onDismissDialog(reqCode, userData);
						}

						@Override
						public void onResponse(int code, Object jsonObject,
								int reqCode, Object userData) {
							super.onResponse(code, jsonObject, reqCode,
									userData);

							switch (code) {
							case RESP_SUCCESS:{
								
								UnJoinActivityResp resp = (UnJoinActivityResp) jsonObject;
								// Only a true data value counts as cancelled: the flag is reset to
								// NONE and the activity is sent back, which the list screen
								// applies as a join result. A false reply leaves this screen open
								// and unchanged.
								if (resp.getData().booleanValue()) {
									vo.setCheckFlag(EActivityCheckFlag.NONE.value);
									saveAndExit();
								}
								
								break;
							}
							default:
								break;
							}
						}
					}, 0);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// A RESULT_OK from either code is forwarded with its data to this screen's caller and
			// this screen closes, so the list receives the editor's result as if it came from
			// here; other results keep the screen open.
			if (requestCode == REQUEST_SIGN) {
				if (resultCode == RESULT_OK) {
					setResult(resultCode, data);
					finish();
				}
			} else if (requestCode == REQUEST_SIGN_AGAIN) {
				if (resultCode == RESULT_OK) {
					setResult(resultCode, data);
					finish();
				}
			}
		}
		
		public class CommonWebViewClient extends WebViewClient {
			public CommonWebViewClient() {
				super();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every followed link inside this WebView and shows the progress indicator
				// until progress reaches 100 or an error arrives.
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
			}
		}
		
		/**
		 * Returns the vo under "activityVO", the key the list screen reads in its
		 * onActivityResult.
		 */
		private void saveAndExit(){
			Intent intent = new Intent();
			intent.putExtra("activityVO", vo);
			setResult(RESULT_OK, intent);
			this.finish();
		}

		@Override
		public void onActivityReasonEdit(String reason) {
			IntentManager
					.goActivityPreferentialEditActivityForResult(
							ActivityDetailActivity.this,
							REQUEST_SIGN, vo, reason);
		}
}
