/*
 * Shows the settings screen: the account, screen-lock state and installed version labels, plus a
 * set of entries that open other screens or dialogs. On each resume, refreshView rebuilds the
 * three labels from the login flag, the stored user info and the package manager. Every click goes
 * through onClick to a handler. Most handlers pass a connection and/or login gate (checkConnect,
 * checkLogin) before calling IntentManager. onActivityResult forwards each result to the Tencent
 * instance so its share flows can finish.
 */
package com.torbeno.android.hotshop.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.manager.ShareManager;
import com.torbeno.android.hotshop.thread.UpgradeThread;
import com.torbeno.android.hotshop.ui.activity.MainActivity;
import com.torbeno.android.hotshop.ui.dialog.ShareDialog;
import com.torbeno.android.hotshop.utils.StringUtils;
import com.tencent.tauth.Tencent;

import java.util.Timer;
import java.util.TimerTask;

public class SettingFragment extends BaseMainFragment {
	/**
	 * Created during field initialisation, so getAppApplication() is called while the fragment is
	 * being constructed; the same instance receives results in onActivityResult.
	 */
	private final Tencent mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getAppApplication());
	private TextView mUseAccountTV;
	private TextView mVersionTV;
	private TextView passwordStateTv;

	/**
	 * If the package lookup throws, the label keeps "1.0.0". Otherwise a versionName of "2.3"
	 * shows as "2.3" against the online server, and as the test_version text plus " 2.3" against
	 * any other server.
	 */
	private void setAppVer() {
		String strVer = "1.0.0";
		try {
			PackageInfo info = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0);
			if (AConstants.isOnlineServer) {
				strVer = String.valueOf(info.versionName);
			} else {
				strVer = this.getString(R.string.test_version) + " " + String.valueOf(info.versionName);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Uses mVersionTV from initViews, so this may only run after the views exist.
		mVersionTV.setText(strVer);
	}
	private UserInfoVO mUserInfo;
	@Override
	protected View initLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_setting, null);
	}

	@Override
	protected void initViews() {	
		passwordStateTv = (TextView) findViewById(R.id.setting_password_state_tv);
		mUseAccountTV = (TextView) findViewById(R.id.setting_account_name);
		mVersionTV = (TextView) findViewById(R.id.setting_version_name);
		
		findViewById(R.id.setting_account_btn).setOnClickListener(this);
		findViewById(R.id.setting_about_btn).setOnClickListener(this);
		findViewById(R.id.setting_copyright_btn).setOnClickListener(this);
		findViewById(R.id.setting_version_btn).setOnClickListener(this);
		findViewById(R.id.setting_feedback_btn).setOnClickListener(this);
		findViewById(R.id.setting_share_btn).setOnClickListener(this);
		findViewById(R.id.setting_version_btn).setOnClickListener(this);
		findViewById(R.id.setting_password_btn).setOnClickListener(this);
		findViewById(R.id.setting_help_btn).setOnClickListener(this);
	    findViewById(R.id.setting_share_build_btn).setOnClickListener(this);
	}	
	@Override
	public void onResume() {
		super.onResume();
		refreshView();
	}
	/**
	 * Does nothing while detached from an activity, because every step needs getActivity() or
	 * views bound to it.
	 */
	protected void refreshView(){
		if(getActivity()!=null){
			// A null user info clears mUserInfo, so a logged-out user does not keep the previous
			// account text.
			if(BizCoreDataManager.getInstance(getActivity()).getUserInfo()!=null){
				mUserInfo = BizCoreDataManager.getInstance(getActivity()).getUserInfo();
			}else{
				mUserInfo = null;
			}
			// Login state wins over the stored key: a logged-out user sees "not logged in" even if
			// a screen-lock key is saved. A non-blank key means "open"; otherwise the label shows
			// "closed".
			if(!getAppApplication().getIsLogin()){
				passwordStateTv.setText(R.string.common_not_login);				
			}else if(StringUtils.isNotBlank(mSettingPreferences.getScreenLockKey())){
				passwordStateTv.setText(R.string.common_open);
			}else{
				passwordStateTv.setText(R.string.common_close);
			}
			
			if(mUserInfo==null){
				mUseAccountTV.setText("");
			}else{

				// The label shows the phone number in display form, not the raw field.
				String account = mUserInfo.getPhoneForShow();
				mUseAccountTV.setText(account);
			}
	
			setAppVer();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_account_btn:
			onAccount();
			break;
		case R.id.setting_share_build_btn:
			onShareBuild();
			break;
		case R.id.setting_password_btn:
			onScreenLock();
			break;
		case R.id.setting_about_btn:
			onAboutUs();
			break;
		case R.id.setting_help_btn:
			onHelp();
			break;
		case R.id.setting_copyright_btn:
			onReleaseTerm();
			break;
		case R.id.setting_version_btn:
			onCheckupdate();
			break;
		case R.id.setting_feedback_btn:
			onFeedBack();
			break;
		case R.id.setting_share_btn:
			onShareShop();
			break;
		default:
			break;
		}
		// The base handler runs after the local dispatch for every view id, including ids with no
		// case here.
		super.onClick(v);
	}
	private void onShareBuild(){
		if(checkLoginAndConnect(true)){
			IntentManager.goShareBuildActivity(getActivity());

		}	
	}
	private void onHelp(){
		IntentManager.goHelpActivity(getActivity());			
	}
	private void onAccount() {
		if(checkLoginAndConnect(true)){
			IntentManager.goAccountActivity(getActivity());
		}		
	}
	/**
	 * Checks login only, without the network check. needLogin=false sends a logged-out user to the
	 * plain login screen, not the register-or-login screen.
	 */
	private void onScreenLock() {
		if(checkLogin(false)){
			IntentManager.goScreenLockManagerActivity(getActivity());
		}		
	}
	private void onReleaseTerm(){

		IntentManager.goWebActivity(getActivity(), AConstants.getStaticWebUrl() + "/static/about/disclaimer.html", getString(R.string.help_version_release_term_title), R.drawable.ic_bar_setting);	
	}

	 
	private void onAboutUs() {
		IntentManager.goWebActivity(getActivity(), AConstants.getStaticWebUrl() + "/static/about/us.html", getString(R.string.about_title), R.drawable.ic_bar_setting);
	}

	private void onFeedBack() {
		showDialog(MainActivity.DIALOG_FEEDBACK);
	}

	private void onShareShop(){
		if(checkLoginAndConnect(true)){
			Dialog dialog = getShareDialog();
			dialog.show();	
		}
	}

	// Terminates the application after a short delay.
	private void onSwitchIPAdress() {
		Timer delayTimer = new Timer();
		delayTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(delayTimer != null){
					delayTimer.cancel();
				}
			
				AppApplication.getInstance().onTerminate();
				AppApplication.getInstance().forceExit();
			}
		}, 3000);
	}
	/**
	 * The share has the app name as title, a fixed shop URL, and no picture or image URL. The
	 * dialog is shown here before it is returned.
	 */
	private ShareDialog getShareDialog(){
	
		String sharePicUrl = null;
		String title = this.getResources().getString(R.string.app_name);
		String content = this.getResources().getString(R.string.setting_share_title);
		String shareUrl = "http://shop.example:9088";
		ShareManager.ShareContent shareContent = new ShareManager.ShareContent(null,title,content,null,sharePicUrl,shareUrl);
		ShareDialog dialog = new ShareDialog(getActivity(),shareContent);
		dialog.show();
		return dialog;
	
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mTencent!=null){
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * && short-circuits, so when offline only the network toast appears and no login screen is
	 * opened.
	 */
	private boolean checkLoginAndConnect(boolean needLogin){
		return checkConnect()&&checkLogin(needLogin);		
	}
	/**
	 * isConnected is inherited state; this only reads it and toasts when it is false.
	 */
	private boolean checkConnect(){
		if(!isConnected){
			toast(R.string.common_network_unavaiable);
		}
		return isConnected;
	}
	/**
	 * Always returns false for a logged-out user, after opening register-or-login (needLogin true)
	 * or the login screen (needLogin false), so callers abort their action.
	 */
	private boolean checkLogin(boolean needLogin){
		if(getAppApplication()!=null && getAppApplication().getIsLogin()){
			return true;
		}else{	
			if(needLogin){
				IntentManager.goRegisterOrLoginActivity(getActivity());
			}else{
				IntentManager.goLoginActivity(getActivity(),null,null);
			}	
			return false;
		}	
	}
	/**
	 * Each click starts a new UpgradeThread; nothing stops two checks from running at once.
	 */
	private void onCheckupdate() {
		UpgradeThread upgradeThread = new UpgradeThread(true);
		upgradeThread.start();
	}
}
