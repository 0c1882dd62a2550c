package com.torbeno.android.hotshop.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.broadcasts.LoginUpdateReceiver;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.NetworkClient;
import com.torbeno.android.hotshop.network.parser.IResponseParser;
import com.torbeno.android.hotshop.network.parser.impl.JsonResponseParser;
import com.torbeno.android.hotshop.persistence.SettingsPreferences;
import com.torbeno.android.hotshop.utils.AustriaUtil;

/**
 * Base of the fragments of MainActivity's tabs (and the product tabs): the shared members, and the
 * template methods initLayout, initViews, initListeners, initData run from onCreateView.
 */
public abstract class BaseMainFragment extends Fragment implements View.OnClickListener,
		LoginUpdateReceiver.LoginUpdateListener {

	protected String TAG = this.getClass().getSimpleName();

	protected IResponseParser mGson = new JsonResponseParser();

	protected NetworkClient mClient;

	protected SettingsPreferences mSettingPreferences;

	protected ImageLoader mImageLoader;

	protected DisplayImageOptions mOptions;

	protected boolean isConnected = true;

	private View mRootView;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** Connectivity changes while the fragment is resumed go to processNetstate. */
	private final BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The sticky state delivered on registering is already taken in onResume.
			if (!isInitialStickyBroadcast()) {
				processNetstate();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mClient = getAppApplication().getClient();
		mSettingPreferences = getAppApplication().getmPreferences();
		mImageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
				.considerExifParams(true).showImageOnFail(R.drawable.defult_img)
				.showImageOnLoading(R.drawable.defult_img).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		LoginUpdateReceiver.getInstance().addListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = initLayout(inflater);
		initViews();
		initListeners();
		initData();
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		isConnected = isNetworkUp();
		getActivity().registerReceiver(mNetReceiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(mNetReceiver);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		LoginUpdateReceiver.getInstance().removeListener(this);
		super.onDestroy();
	}

	/** Inflates and returns the fragment's root view. */
	protected abstract View initLayout(LayoutInflater inflater);

	protected void initViews() {
	}

	protected void initListeners() {
	}

	protected void initData() {
	}

	/** The tab's own clicks; the base has no views of its own. */
	@Override
	public void onClick(View v) {
	}

	/** The logged-in user changed; tabs showing the user's data override this. */
	@Override
	public void onLoginUpdate() {
	}

	/** Called on a connectivity change: updates isConnected. */
	protected void processNetstate() {
		isConnected = isNetworkUp();
	}

	/** True when connected and logged in; shows and opens nothing (the tabs call it on resume). */
	public boolean checkLoginAndConnect() {
		return isConnected && getAppApplication().getIsLogin();
	}

	/** Usable from field initialisers: it does not need the activity. */
	protected AppApplication getAppApplication() {
		return AppApplication.getInstance();
	}

	protected View findViewById(int id) {
		return mRootView.findViewById(id);
	}

	/** Posts to the UI thread (network callbacks call it from worker threads). */
	protected void submit(Runnable runnable) {
		mHandler.post(runnable);
	}

	protected void toast(int resId) {
		Activity activity = getActivity();
		if (activity != null) {
			AustriaUtil.toast(activity, resId);
		}
	}

	protected void toast(String text) {
		Activity activity = getActivity();
		if (activity != null) {
			AustriaUtil.toast(activity, text);
		}
	}

	/** Shows one of the hosting activity's managed dialogs (onCreateDialog). */
	@SuppressWarnings("deprecation")
	protected void showDialog(int id) {
		getActivity().showDialog(id);
	}

	private boolean isNetworkUp() {
		Activity activity = getActivity();
		return AustriaUtil.isNetworkAvailable(activity) && AustriaUtil.isNetworkConnected(activity);
	}
}
