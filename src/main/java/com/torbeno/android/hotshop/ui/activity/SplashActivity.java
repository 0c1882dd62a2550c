/*
 * initData runs three steps in order. First it sets up stats inside a try, so a failure there is
 * only logged. Next it sends the login check, whose success stores the user in BizCoreDataManager,
 * the preferences and UserDao, adds the UA header and sends the login broadcast. Last it starts a
 * thread that sleeps DELAY ms and then hands mRunnable to submit, without waiting for the login
 * reply. The guide flag is read by mRunnable and written by onActivityResult.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.TextView;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.commons.SizeCst;
import com.torbeno.android.hotshop.commons.aenum.EStatEvent;
import com.torbeno.android.hotshop.db.dao.UserDao;
import com.torbeno.android.hotshop.domain.usr.CheckLoginResp;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.LogUtil;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Launch screen. It shows the version, starts stats, checks login in the background and opens the
 * main screen after DELAY, whatever the login result; on the first run the guide comes before it.
 */
public class SplashActivity extends BaseActivity {
	
	/**
	 * Milliseconds passed to SystemClock.sleep.
	 */
	private static final int DELAY = 2000;
	/**
	 * Request code matched in onActivityResult.
	 */
	private static final int REQUEST_GUIDLE = 1;
	/**
	 * Preference key for the guide flag; it is read with default false, so a fresh install sees
	 * the guide.
	 */
	private static final String KEY_GUIDLE_SHOWN = "guidle_shown";
	private Runnable mRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void initView() {
		TextView versionTv = (TextView)findViewById(R.id.version_tv);
		// Shown if the package lookup throws, because the catch below is empty.
		String version = "V 1.0.0";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Example with versionName "2.3": the online server shows "V 2.3", and otherwise the
			// test label comes first, as in "<label> V 2.3".
			if(AConstants.isOnlineServer){
				version = "V " + info.versionName;
			}else{
				version = getString(R.string.test_version) + " V " + info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {}
		versionTv.setText(version);
	}

	@Override
	protected void initData() {
		
		//qqtongji
		StatConfig.setAutoExceptionCaught(true);
		// 打开debug开关
		StatConfig.setDebugEnable(true);

		// 在调用TA的任何接口前先调用startStatService
		try {
			// This call is inside the same try, so if it throws, the stats start and launch event
			// are skipped as well.
			SizeCst.initWidth(this);
			
			StatService.startStatService(this, "YOUR_MTA_APP_KEY",
					"1.0.0");
			
			AustriaUtil.trackCustomEvent(this, EStatEvent.STAT_EVENT_ONLAUNCH);
			
		} catch (Exception e) {
			// MTA初始化失败
			LogUtil.e("MTA start failed.");
		}		
		
		
		
		//登录:checklogin
		mClient.checkLogin(this, new AustriaAsynchResponseHandler(mClient) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if(responseBody != null && responseBody.length > 0) {
					String result = new String(responseBody);
					CheckLoginResp resp = mGson.fromJson(result, CheckLoginResp.class);
					// Any other reply leaves the user logged out, with no message.
					if(resp != null && 200 == resp.getErrorCode() && resp.getData() != null) {
						UserInfoVO u = resp.getData();
						BizCoreDataManager.getInstance(SplashActivity.this).setUserInfo(u);
						String userId = u.getId();
						// The id is saved to preferences and added as a UA header on mClient, so
						// later requests carry it.
						mSettingPreferences.setUserId(userId);
						UserDao userDao = new UserDao(getBaseContext());
						userDao.addUser(u);
						mClient.addUAHeader(userId);
						IntentManager.sendLoginBroadcast(SplashActivity.this);
						
						AustriaUtil.trackCustomEvent(SplashActivity.this, EStatEvent.STAT_EVENT_ONKDLOGIN);
						
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
		
		//进入主页面; the first run shows the guide first
		mRunnable = new Runnable() {
			@Override
			public void run() {
				if ((Boolean) mSettingPreferences.getData(KEY_GUIDLE_SHOWN, false)) {
					IntentManager.goMainActivity(SplashActivity.this, null, null);
					finish();
				} else {
					// The three guide images are passed in this order. This activity is not
					// finished here, so onActivityResult can handle the guide's result.
					IntentManager.goGuidleActivity(SplashActivity.this, new ArrayList<Integer>(
							Arrays.asList(R.drawable.flash1, R.drawable.flash2, R.drawable.flash3)), REQUEST_GUIDLE);
				}
			}
		};
		// The sleep runs on a separate thread, so the UI thread is not blocked during DELAY.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(DELAY);
				submit(mRunnable);
			}
		}).start();
	}

	/** The guide read to its end is not shown again; left early (back), it comes at the next start. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_GUIDLE) {
			if (resultCode == RESULT_OK) {
				mSettingPreferences.saveData(KEY_GUIDLE_SHOWN, true);
				IntentManager.goMainActivity(this, null, null);
			}
			// The splash closes in both outcomes of the guide.
			finish();
		}
	}

	@Override
	protected void checkLockScreen() {
	}

	@Override
	protected void initTop() {
		enableTop(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to mRunnable when the activity is destroyed.
		mRunnable = null;
	}
	
	
}
