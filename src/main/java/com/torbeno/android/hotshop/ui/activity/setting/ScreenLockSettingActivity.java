package com.torbeno.android.hotshop.ui.activity.setting;

import android.view.KeyEvent;
import android.widget.TextView;

import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.views.GestureLockView;
import com.torbeno.android.hotshop.utils.AustriaUtil;

/**
 * The gesture pad of the screen lock; int extra "mode": 1 sets a gesture (drawn twice and equal),
 * 2 turns the lock off with the current gesture, 3 unlocks the app when it comes back. Wrong
 * gestures in modes 2 and 3 count together until the next login; the fifth clears the key and
 * logs out.
 */
public class ScreenLockSettingActivity extends BaseActivity implements GestureLockView.OnGestureListener {

	public static final int MODE_SET = 1;
	public static final int MODE_CLOSE = 2;
	public static final int MODE_UNLOCK = 3;
	private static final int MAX_ERROR_COUNT = 5;

	private static int sErrorCount;

	private int mMode;
	private TextView mTipTv;
	/** Mode 1: the first drawing, until the second one confirms it. */
	private String mFirstKey;

	/**
	 * Clears the count of wrong gesture passwords at login.
	 */
	public static void resetErrorCount() {
		sErrorCount = 0;
	}

	@Override
	protected void initTop() {
		mMode = getIntent().getIntExtra("mode", MODE_UNLOCK);
		enableBack(mMode != MODE_UNLOCK);
		enableNormalTitle(true, mMode == MODE_SET ? R.string.screen_lock_set_title
				: mMode == MODE_CLOSE ? R.string.screen_lock_close_title : R.string.screen_lock_unlock_title);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_screen_lock_setting);
	}

	@Override
	protected void initView() {
		mTipTv = (TextView) findViewById(R.id.screen_lock_tip_tv);
		mTipTv.setText(mMode == MODE_SET ? R.string.screen_lock_draw : R.string.screen_lock_draw_current);
		((GestureLockView) findViewById(R.id.screen_lock_pad)).setOnGestureListener(this);
	}

	/** The pad itself is never locked over. */
	@Override
	protected void checkLockScreen() {
	}

	@Override
	public void onGesture(String key) {
		if (mMode == MODE_SET) {
			if (mFirstKey == null) {
				mFirstKey = key;
				mTipTv.setText(R.string.screen_lock_draw_again);
			} else if (mFirstKey.equals(key)) {
				mSettingPreferences.setScreenLockKey(key);
				AustriaUtil.toast(this, R.string.screen_lock_set_ok);
				finish();
			} else {
				mFirstKey = null;
				mTipTv.setText(R.string.screen_lock_draw);
				AustriaUtil.toast(this, R.string.screen_lock_not_equal);
			}
		} else if (key.equals(mSettingPreferences.getScreenLockKey())) {
			if (mMode == MODE_CLOSE) {
				mSettingPreferences.setScreenLockKey(null);
				AustriaUtil.toast(this, R.string.screen_lock_close_ok);
			}
			finish();
		} else if (++sErrorCount < MAX_ERROR_COUNT) {
			AustriaUtil.toast(this, getString(R.string.screen_lock_wrong, MAX_ERROR_COUNT - sErrorCount));
		} else {
			mSettingPreferences.setScreenLockKey(null);
			AustriaUtil.toast(this, R.string.screen_lock_wrong_too_many);
			AppApplication.getInstance().logout(this);
			finish();
		}
	}

	/** While unlocking, the back key only moves the app to the background. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mMode == MODE_UNLOCK && keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
