/*
 * Serves as the base class for every screen. It wraps the subclass's content in a shared root
 * layout with a configurable top bar, and runs a fixed chain of init hooks from onCreate. Top-bar
 * clicks go through onClick to optional listeners. The bar works in one of two modes, chosen by
 * whether the root layout has a back layout. On save and restore it copies the logged-in user,
 * shop and income objects between the Bundle and BizCoreDataManager. It also watches connectivity,
 * shows network and HTTP failures, and builds the app-update dialogs, including checking an
 * existing APK and starting the download. The lock-screen check runs on each resume.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.broadcasts.AustriaPushMessageReceiver;
import com.torbeno.android.hotshop.broadcasts.LoginUpdateReceiver;
import com.torbeno.android.hotshop.broadcasts.NeedLoginReceiver;
import com.torbeno.android.hotshop.commons.aenum.EStatEvent;
import com.torbeno.android.hotshop.db.DaoFactory;
import com.torbeno.android.hotshop.db.dao.UserDao;
import com.torbeno.android.hotshop.domain.vo.DownloadVO;
import com.torbeno.android.hotshop.domain.vo.IncomeMainVO;
import com.torbeno.android.hotshop.domain.vo.ShopVO;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.download.DownloadDialog;
import com.torbeno.android.hotshop.download.DownloadNotification;
import com.torbeno.android.hotshop.download.DownloadTask;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.http.BaseHttpResponse;
import com.torbeno.android.hotshop.http.IHttpRespCode;
import com.torbeno.android.hotshop.http.IHttpRespListener;
import com.torbeno.android.hotshop.http.bizInterface.HttpLoader;
import com.torbeno.android.hotshop.network.NetworkClient;
import com.torbeno.android.hotshop.network.parser.IResponseParser;
import com.torbeno.android.hotshop.network.parser.impl.JsonResponseParser;
import com.torbeno.android.hotshop.persistence.SettingsPreferences;
import com.torbeno.android.hotshop.ui.activity.setting.ScreenLockSettingActivity;
import com.torbeno.android.hotshop.ui.dialog.ConfirmDialog;
import com.torbeno.android.hotshop.ui.dialog.NetworkDialog;
import com.torbeno.android.hotshop.ui.dialog.TipDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.MD5Utils;
import com.torbeno.android.hotshop.utils.StorageUtil;
import com.torbeno.android.hotshop.utils.StringUtils;
import com.tencent.stat.StatService;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class BaseActivity extends FragmentActivity implements IHttpRespCode, IHttpRespListener,
        View.OnClickListener, LoginUpdateReceiver.LoginUpdateListener {

    protected static final int DIALOG_ID_FIRST = 1000;

    /**
     * onCreateDialog builds a TipDialog with the common loading text for this id; it is public so
     * callers outside the hierarchy can pass it to showDialog.
     */
    public static final int DIALOG_ID_LOADING = 1;

    /**
     * Shows the update prompt; onCreateDialog reads mDownloadVO for it, so that field must be set
     * before showDialog is called with this id.
     */
    protected static final int DIALOG_ID_DOWNLOAD_UPDATE = 2;//版本是否更新的提示框

    /**
     * Shows a single-button notice that the app is up to date; cancel is disabled.
     */
    protected static final int DIALOG_ID_UPDATE_NEWEST = 3;//版本是最新版本的提示框

    /**
     * Creating this dialog also starts the APK download, so the download runs once per creation,
     * not once per show.
     */
    protected static final int DIALOG_ID_DOWNLOADING = 4;

    /**
     * Title strings longer than this are cut by enableNormalTitle: a 12-character title becomes
     * its first 10 characters plus "...", 13 characters in all.
     */
    public static final int MAX_TITLE_LEN = 10;

    /**
     * Holds the concrete subclass's simple name at run time, so log lines from shared code name
     * the actual screen.
     */
    protected String TAG = this.getClass().getSimpleName();

    protected IResponseParser mGson = new JsonResponseParser();

    /**
     * This and the other shared services below are assigned in initBaseData and stay null until
     * onCreate has started.
     */
    protected HttpLoader httpLoader;

    protected SettingsPreferences mSettingPreferences;

    protected NetworkClient mClient;

    protected DaoFactory daoFactory;

    protected ImageLoader mImageLoader;

    /**
     * Image display settings shared by subclasses: memory and disc caching, EXIF orientation, the
     * default image while loading and on failure, reset before loading, IN_SAMPLE_INT down-scaling
     * and ARGB_8888 bitmaps.
     */
    protected DisplayImageOptions mOptions;

    /** <p>获取顶层管理</p> */
    protected AppApplication mApplication;

    /**
     * Describes the available update (version name and code, message, URL, size, MD5, force flag);
     * onCreateDialog dereferences it for the update and downloading ids.
     */
    protected DownloadVO mDownloadVO;

    /** <p>顶层内容</p> */
    private RelativeLayout layoutTop;

    /** <p>根内容</p> */
    private FrameLayout layoutContent;

    /**
     * Optional back layout in the root page; when it is absent, isComonTopbar returns true and the
     * bar uses its text-based "common" behaviour.
     */
    private RelativeLayout layoutTopBarBack;

    private ProgressBar mPbProgress;

    private TextView mTxtTopSubTitle;

    private TextView mTxtSubMainTitle;

    private TextView mTxtSubTitle;

    private TextView mTxtNumberName;

    private TextView mTxtNumberNumber;

    private TextView mTxtImageName;

    private TextView mTxtImageImage;

    private TextView mTxtNormalName;

    private TextView mTxtBack;

    private TextView mTxtLeftNav;

    private TextView mTxtRightNav;

    private ImageView mImgMenu;

    private ImageButton mImageSearch;

    protected Spinner mSpinnerRight;

    /**
     * Placeholder for the centre title. Whichever enable*Title method is called first picks the
     * layout it becomes.
     */
    private ViewStub mStubTitle;

    /**
     * Each listener below stays null until its setter is called; a null listener means the
     * matching click does nothing, except back, which then finishes the activity.
     */
    private OnTitleListener mOnTitleListener;

    private OnSubTitleListener mOnSubTitleListener;

    private OnMenuListener mOnMenuListener;

    private OnNavRightListener mOnNavRightListener;

    private OnNavLeftListener mOnNavLeftListener;

    private OnBackListener mOnBackListener;

    private OnSearchListener mOnSearchListener;

    /**
     * Starts true and is rewritten only by processNetstate after a connectivity broadcast.
     */
    protected boolean isConnected = true;

    /**
     * Set once the title stub has been inflated. A later call of a different title kind finds its
     * own TextViews null and changes nothing; for example, enableNormalTitle followed by
     * enableNumberTitle leaves the normal title in place.
     */
    private boolean mIsInflate;

    protected BroadcastReceiver mSystemBroadcastReceiver;

    /**
     * Runs Runnables from submit on the looper of the thread that constructs the activity.
     */
    protected MyHandler mHandler = new MyHandler(this);

    /**
     * Does not override handleMessage, so it only runs posted Runnables; the activity is held
     * through a WeakReference.
     */
    public class MyHandler extends Handler {

        WeakReference<BaseActivity> mActivitys;

        MyHandler(BaseActivity activity) {
            mActivitys = new WeakReference<BaseActivity>(activity);
        }
    }

    /**
     * Any message sent here opens the screen-lock activity in unlock mode; checkLockScreen hands
     * this handler to AustriaUtil.lockScreen, which decides whether to send one.
     */
    protected final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            IntentManager.goScreenLockSettingActivity(BaseActivity.this, ScreenLockSettingActivity.MODE_UNLOCK);
        }
    };

    /**
     * Each of these single-method callbacks is registered through a setOn... method and called
     * from the onClick dispatch below.
     */
    public interface OnTitleListener {

        void onTitle();
    }

    public interface OnSubTitleListener {

        void onSubTitle();
    }

    public interface OnMenuListener {

        void onOpen();
    }

    public interface OnBackListener {

        void onBack();
    }

    public interface OnSearchListener {

        void onSearch();
    }

    public interface OnNavLeftListener {

        void onNavLeft();
    }

    public interface OnNavRightListener {

        void onNavRight();
    }

    /**
     * The order is fixed. Listeners, the receiver and shared services come first because later
     * steps use them. onRestore runs before initPreData so subclasses see restored session data.
     * The root layout must exist before any subclass hook calls setContentView or an enable*
     * method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化BroadcastReceiver
        initBroadcastReceiver();
        //初始化基础数据
        initBaseData();

        //恢复保存的数据
        onRestore(savedInstanceState);
        //初始化预备数据、界面控件
        initPreData();
        // Installs the root layout and finds the top-bar views; initTop, initLayout and initView
        // depend on these fields being set.
        initBaseView();
        //初始化顶层结构
        initTop();
        //初始化内容结构
        initLayout();
        //初始化具体页面内容
        initView();
        //初始化监听器
        initListener();
        //初始化数据
        initData();
    }

    @Override
    protected void onStart() {
        // These lifecycle logs use the literal tag "TAG", not the per-class TAG field.
        Log.i("TAG", "onStart - this=" + this);
        super.onStart();
    }

    /**
     * Pairs the lock-screen decision with the statistics resume call. A subclass that overrides
     * this must keep StatService.onResume, or the onPause call below goes unmatched.
     */
    protected void checkLockScreen() {
        AustriaUtil.lockScreen(mSettingPreferences, handler);
        StatService.onResume(this);
    }

    /**
     * Registers this activity as the current one before the framework resume runs, then checks the
     * screen lock after it.
     */
    @Override
    protected void onResume() {
        Log.i("TAG", "onResume - this=" + this);
        //判断是否需要锁屏，如果需要锁屏则跳到锁屏界面
        mApplication.setCurrentActivity(this);
        super.onResume();
        checkLockScreen();

    }

    @Override
    protected void onPause() {
        Log.i("TAG", "onPause - this=" + this);
        super.onPause();
        //统计Activity的生命周期，以便统计time on page,也可以不写
        StatService.onPause(this);
    }

    @Override
    protected void onStop() {
        Log.i("TAG", "onStop - this=" + this);
        super.onStop();
        // Hands the top-screen check to AustriaUtil with the stored preferences and a false flag
        // each time the activity stops.
        AustriaUtil.checkTopScreen(this, this.mSettingPreferences, false);
    }

    @Override
    protected void onDestroy() {

        // Undoes both registrations made in initBroadcastReceiver, so this activity stops
        // receiving login and connectivity callbacks.
        super.onDestroy();
        //注销BroadcastReceiver
        unRegisterSystemBroadcastReceiver();
        LoginUpdateReceiver.getInstance().removeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Subclasses extend saving by overriding onSave; the framework state is written first.
        onSave(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        // onRestore also runs from onCreate. Its null checks on BizCoreDataManager make this
        // second pass change only slots that are still empty.
        onRestore(outState);
    }

    /**
     * Writes the login flag. When logged in, it also writes each non-null session object under
     * "userInfo", "shopInfo" and "userIncome", the keys onRestore reads. An overriding subclass
     * should call super to keep this.
     */
    protected void onSave(Bundle outState) {
        if (outState != null) {
            boolean isLogin = getAppApplication().getIsLogin();
            outState.putBoolean("isLogin", getAppApplication().getIsLogin());
            if (isLogin) {
                if (BizCoreDataManager.getInstance(this).getUserInfo() != null) {
                    System.out.println("------------onSaveInstanceState");
                    outState.putSerializable("userInfo", BizCoreDataManager.getInstance(this).getUserInfo());
                }
                if (BizCoreDataManager.getInstance(this).getShop() != null) {
                    outState.putSerializable("shopInfo", BizCoreDataManager.getInstance(this).getShop());
                }
                if (BizCoreDataManager.getInstance(this).getIncome() != null) {
                    outState.putSerializable("userIncome", BizCoreDataManager.getInstance(this).getIncome());
                }

            }
        }

    }

    /**
     * Does nothing unless the saved "isLogin" is true; a missing key reads as false. Each object
     * is put back only when the saved value exists and the manager's slot is null, so live data in
     * the manager is never replaced by the saved copy.
     */
    protected void onRestore(Bundle outState) {
        if (outState != null) {
            boolean isLogin = outState.getBoolean("isLogin");
            if (isLogin) {
                //判断当前是否是登录的状态
                if (outState.getSerializable("userInfo") != null
                        && BizCoreDataManager.getInstance(this).getUserInfo() == null) {
                    System.out.println("------------onRestore");
                    UserInfoVO userInfoVO = (UserInfoVO) outState.getSerializable("userInfo");
                    BizCoreDataManager.getInstance(this).setUserInfo(userInfoVO);
                }
                if (outState.getSerializable("shopInfo") != null
                        && BizCoreDataManager.getInstance(this).getShop() == null) {
                    ShopVO shopVO = (ShopVO) outState.getSerializable("shopInfo");
                    BizCoreDataManager.getInstance(this).setShop(shopVO);
                }
                if (outState.getSerializable("userIncome") != null
                        && BizCoreDataManager.getInstance(this).getIncome() == null) {
                    IncomeMainVO incomeMainVO = (IncomeMainVO) outState.getSerializable("userIncome");
                    BizCoreDataManager.getInstance(this).setIncome(incomeMainVO);
                }
            }

        }
    }

    /**
     * Both registrations here are undone in onDestroy. The receiver method skips registering when
     * one is already held, so a repeat call does not double-register.
     */
    private void initBroadcastReceiver() {
        LoginUpdateReceiver.getInstance().addListener(this);
        //注册系统Receiver广播
        registerSystemBroadcastReceiver();
    }

    /**
     * Every field set here comes from an app-wide singleton except mOptions, which is built fresh
     * for each activity instance.
     */
    private void initBaseData() {
        mApplication = AppApplication.getInstance();
        mSettingPreferences = mApplication.getmPreferences();
        mClient = mApplication.getClient();
        httpLoader = HttpLoader.getDefault(this);
        daoFactory = DaoFactory.getInstance(this);
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).considerExifParams(true)
                .showImageOnFail(R.drawable.defult_img).showImageOnLoading(R.drawable.defult_img)
                .resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    /**
     * Calls super.setContentView on purpose: this class's own overrides add views into
     * layoutContent, which is not found until after this line. The menu, back, left/right nav,
     * search, spinner and progress views are used without null checks, so the root layout must
     * contain them.
     */
    private void initBaseView() {
        super.setContentView(R.layout.layout_root_page);

        //根布局
        layoutTop = (RelativeLayout) findViewById(R.id.layout_root_top);
        layoutContent = (FrameLayout) findViewById(R.id.layout_root_content);

        //顶部返回键
        layoutTopBarBack = (RelativeLayout) findViewById(R.id.layout_top_back);
        if (layoutTopBarBack != null) {

            layoutTopBarBack.setOnClickListener(this);
        }

        mTxtTopSubTitle = (TextView) findViewById(R.id.top_id_sub_title);
        mImgMenu = (ImageView) findViewById(R.id.top_id_menu);
        mImgMenu.setOnClickListener(this);

        mTxtBack = (TextView) findViewById(R.id.top_id_back);
        mTxtBack.setOnClickListener(this);

        mTxtLeftNav = (TextView) findViewById(R.id.top_id_left_nav);
        mTxtLeftNav.setOnClickListener(this);

        mStubTitle = (ViewStub) findViewById(R.id.top_id_title);

        mTxtRightNav = (TextView) findViewById(R.id.top_id_right_nav);
        mTxtRightNav.setOnClickListener(this);

        mImageSearch = (ImageButton) findViewById(R.id.top_id_search_ibtn);
        mImageSearch.setOnClickListener(this);

        mSpinnerRight = (Spinner) findViewById(R.id.top_id_right_spi);
        mPbProgress = (ProgressBar) findViewById(R.id.top_id_progress);

        //如果有顶部返回键相关内容，则显示返回键
        if (!isComonTopbar()) {
            // When the back layout exists, the back text is shown by default.
            enableBack(true);
        }
    }

    /**
     * Empty hook that runs after onRestore and before the root view is built; use it for data the
     * views will need.
     */
    protected void initPreData() {

    }

    /**
     * Runs after the root layout exists; meant for the enable* top-bar calls.
     */
    protected abstract void initTop();

    /**
     * Runs after initTop; meant for calling setContentView, which adds into the content frame.
     */
    protected abstract void initLayout();

    protected abstract void initView();

    /**
     * Empty hook run after initView, once the views exist.
     */
    protected void initListener() {

    }

    protected void initErrorView() {

    }

    /**
     * Last step of onCreate; empty by default.
     */
    protected void initData() {

    }

    protected void refreshView() {

    }

    /**
     * The layout is inflated without a parent, so layout_width and layout_height on its XML root
     * are not applied; FrameLayout default parameters are used instead. Each call adds another
     * child and does not replace earlier content.
     */
    @Override
    public void setContentView(int layoutResID) {
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        layoutContent.addView(view);
    }

    @Override
    public void setContentView(View view) {
        // Adds alongside any earlier content; it does not clear the frame first.
        layoutContent.addView(view);
    }

    public void enableTop(boolean enable) {

        if (enable) {
            layoutTop.setVisibility(View.VISIBLE);
        } else {
            layoutTop.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the root layout has no back layout. That result selects the behaviour of
     * enableLeftNav, setOnNavLeftListener, onNavLeft, onTitle and enableSubTitle.
     */
    private boolean isComonTopbar() {

        if (layoutTopBarBack == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first enabling call inflates the normal title and makes it clickable. A titleIds of 0 or
     * less leaves the text unchanged. Disabling hides the stub, or after inflation the inflated
     * title.
     */
    public void enableNormalTitle(boolean enable, int titleIds) {

        if (enable) {
            if (!mIsInflate) {
                mStubTitle.setLayoutResource(R.layout.layout_content_top_title_normal);
                mTxtNormalName = (TextView) mStubTitle.inflate();
                mTxtNormalName.setOnClickListener(this);
                mIsInflate = true;
            }
            if (titleIds > 0 && mTxtNormalName != null) {
                String t = getString(titleIds);
                if (t.length() > MAX_TITLE_LEN) {
                    t = t.substring(0, MAX_TITLE_LEN) + "...";
                }
                mTxtNormalName.setText(t);
            }
        } else {
            mStubTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the resource variant, this always sets the text; a null title becomes an empty
     * string, which clears the title.
     */
    public void enableNormalTitle(boolean enable, String title) {

        if (enable) {
            if (!mIsInflate) {
                mStubTitle.setLayoutResource(R.layout.layout_content_top_title_normal);
                mTxtNormalName = (TextView) mStubTitle.inflate();
                mTxtNormalName.setOnClickListener(this);
                mIsInflate = true;
            }
            if (mTxtNormalName != null) {
                String t = StringUtils.nullToEmpty(title);
                if (t.length() > MAX_TITLE_LEN) {
                    t = t.substring(0, MAX_TITLE_LEN) + "...";
                }
                mTxtNormalName.setText(t);
            }
        } else {
            mStubTitle.setVisibility(View.GONE);
        }
    }

    /**
     * The number is formatted through the common_brackets string with the number as argument. A
     * titleId of 0 or less keeps the current name, but the number is always rewritten.
     */
    public void enableNumberTitle(boolean enable, int titleId, int number) {

        if (enable) {
            if (!mIsInflate) {
                mStubTitle.setLayoutResource(R.layout.layout_content_top_title_number);
                View view = mStubTitle.inflate();
                view.setOnClickListener(this);
                mTxtNumberName = (TextView) view.findViewById(R.id.content_top_id_title_number_name);
                mTxtNumberNumber = (TextView) view.findViewById(R.id.content_top_id_title_number_number);
                mIsInflate = true;
            }
            if (mTxtNumberName != null) {
                if (titleId > 0) {
                    mTxtNumberName.setText(titleId);
                }
                mTxtNumberNumber.setText(getString(R.string.common_brackets, number));
            }
        } else {
            mStubTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Both ids are string resources written into TextViews; an id of 0 or less hides that part
     * instead of keeping the old text.
     */
    public void enableImageTitle(boolean enable, int titleId, int imageId) {

        if (enable) {
            if (!mIsInflate) {
                mStubTitle.setLayoutResource(R.layout.layout_content_top_title_image);
                View view = mStubTitle.inflate();
                view.setOnClickListener(this);
                mTxtImageName = (TextView) view.findViewById(R.id.content_top_id_title_image_name);
                mTxtImageImage = (TextView) view.findViewById(R.id.content_top_id_title_image_image);
                mIsInflate = true;
            }
            if (mTxtImageName != null) {
                if (titleId > 0) {
                    mTxtImageName.setText(titleId);
                    mTxtImageName.setVisibility(View.VISIBLE);
                } else {
                    mTxtImageName.setVisibility(View.GONE);
                }

                if (imageId > 0) {
                    mTxtImageImage.setText(imageId);
                    mTxtImageImage.setVisibility(View.VISIBLE);
                } else {
                    mTxtImageImage.setVisibility(View.GONE);
                }
            }
        } else {
            mStubTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the resource variant, except an empty image string hides the second TextView.
     */
    public void enableImageTitle(boolean enable, int titleId, String image) {

        if (enable) {
            if (!mIsInflate) {
                mStubTitle.setLayoutResource(R.layout.layout_content_top_title_image);
                View view = mStubTitle.inflate();
                view.setOnClickListener(this);
                mTxtImageName = (TextView) view.findViewById(R.id.content_top_id_title_image_name);
                mTxtImageImage = (TextView) view.findViewById(R.id.content_top_id_title_image_image);
                mIsInflate = true;
            }
            if (mTxtImageName != null) {
                if (titleId > 0) {
                    mTxtImageName.setText(titleId);
                    mTxtImageName.setVisibility(View.VISIBLE);
                } else {
                    mTxtImageName.setVisibility(View.GONE);
                }

                if (!StringUtils.isEmpty(image)) {
                    mTxtImageImage.setText(image);
                    mTxtImageImage.setVisibility(View.VISIBLE);
                } else {
                    mTxtImageImage.setVisibility(View.GONE);
                }
            }
        } else {
            mStubTitle.setVisibility(View.GONE);
        }
    }

    /**
     * A mainTitle of 0 or less keeps the current main text, while a subTitle of 0 or less hides
     * the sub line. The separate top subtitle is shown and made clickable only in back-layout mode
     * and hidden in common mode.
     */
    public void enableSubTitle(boolean enable, int mainTitle, int subTitle) {

        if (enable) {
            if (!mIsInflate) {
                mStubTitle.setLayoutResource(R.layout.layout_content_top_title_sub);
                View view = mStubTitle.inflate();
                view.setOnClickListener(this);
                mTxtSubMainTitle = (TextView) view.findViewById(R.id.content_top_id_title_sub_main_id);
                mTxtSubTitle = (TextView) view.findViewById(R.id.content_top_id_title_sub_sub_id);
                mIsInflate = true;
            }
            if (mTxtSubMainTitle != null) {
                if (mainTitle > 0) {
                    mTxtSubMainTitle.setText(mainTitle);
                }
            }

            if (mTxtSubTitle != null) {
                if (subTitle > 0) {
                    mTxtSubTitle.setVisibility(View.VISIBLE);
                    mTxtSubTitle.setText(subTitle);
                } else {
                    mTxtSubTitle.setVisibility(View.GONE);
                }

                if (!isComonTopbar() && mTxtTopSubTitle != null) {
                    mTxtTopSubTitle.setVisibility(View.VISIBLE);
                    mTxtTopSubTitle.setOnClickListener(this);
                } else if (mTxtTopSubTitle != null) {
                    mTxtTopSubTitle.setVisibility(View.GONE);
                }
            }
        } else {
            mStubTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Blank strings count as absent here: a blank main title keeps the old text and a blank sub
     * title hides the sub line.
     */
    public void enableSubTitle(boolean enable, String mainTitle, String subTitle) {

        if (enable) {
            if (!mIsInflate) {
                mStubTitle.setLayoutResource(R.layout.layout_content_top_title_sub);
                View view = mStubTitle.inflate();
                view.setOnClickListener(this);
                mTxtSubMainTitle = (TextView) view.findViewById(R.id.content_top_id_title_sub_main_id);
                mTxtSubTitle = (TextView) view.findViewById(R.id.content_top_id_title_sub_sub_id);
                mIsInflate = true;
            }
            if (mTxtSubMainTitle != null) {
                if (!StringUtils.isBlank(mainTitle)) {
                    mTxtSubMainTitle.setText(mainTitle);
                }
            }

            if (mTxtSubTitle != null) {
                if (!StringUtils.isBlank(subTitle)) {
                    mTxtSubTitle.setVisibility(View.VISIBLE);
                    mTxtSubTitle.setText(subTitle);
                } else {
                    mTxtSubTitle.setVisibility(View.GONE);
                }

                if (!isComonTopbar() && mTxtTopSubTitle != null) {
                    mTxtTopSubTitle.setVisibility(View.VISIBLE);
                    mTxtTopSubTitle.setOnClickListener(this);
                } else if (mTxtTopSubTitle != null) {
                    mTxtTopSubTitle.setVisibility(View.GONE);
                }
            }
        } else {
            mStubTitle.setVisibility(View.GONE);
        }
    }

    public void enableMenu(boolean enable) {

        if (enable) {
            mImgMenu.setVisibility(View.VISIBLE);
        } else {
            mImgMenu.setVisibility(View.GONE);
        }
    }

    /**
     * initBaseView already calls this with true when the back layout exists.
     */
    public void enableBack(boolean enable) {

        if (enable) {
            mTxtBack.setVisibility(View.VISIBLE);
        } else {
            mTxtBack.setVisibility(View.GONE);
        }
    }

    /**
     * In common mode the id is a string resource for the text. With a back layout it is applied as
     * a background drawable, and a missing resource is only logged. The visibility is applied in
     * both modes, and an id of 0 or less changes nothing else.
     */
    public void enableLeftNav(boolean enable, final int leftnavText) {

        if (isComonTopbar()) {
            if (leftnavText > 0) {
                mTxtLeftNav.setText(leftnavText);
            }
        } else {
            if (leftnavText > 0) {
                try {
                    mTxtLeftNav.setBackgroundResource(leftnavText);
                } catch (Resources.NotFoundException e) {
                    Log.e(TAG, "ICON is unFOUND");
                }
            }
        }

        if (enable) {
            mTxtLeftNav.setVisibility(View.VISIBLE);
        } else {
            mTxtLeftNav.setVisibility(View.GONE);
        }
    }

    /**
     * In common mode leftNav is text, with null shown as empty. Otherwise it is an image URI for
     * the image loader, and visibility is set inside each loader callback. The view therefore
     * changes only when the loader reports start, completion, failure or cancel.
     */
    public void enableLeftNav(final boolean enable, final String leftNav) {

        if (isComonTopbar()) {
            mTxtLeftNav.setText(StringUtils.nullToEmpty(leftNav));
            if (enable) {
                mTxtLeftNav.setVisibility(View.VISIBLE);
            } else {
                mTxtLeftNav.setVisibility(View.GONE);
            }
        } else {
            mImageLoader.loadImage(leftNav, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                    mTxtLeftNav.setVisibility(enable ? View.VISIBLE : View.GONE);
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap bm) {

                    // The loaded bitmap becomes the left nav background, wrapped with this
                    // activity's resources so density scaling applies.
                    BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
                    mTxtLeftNav.setBackgroundDrawable(bd);
                    mTxtLeftNav.setVisibility(enable ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                    mTxtLeftNav.setVisibility(enable ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {

                    mTxtLeftNav.setVisibility(enable ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * On disable only visibility changes; the earlier adapter and listener stay attached.
     */
    public void enableRightSpi(boolean enable, BaseAdapter adpater, AdapterView.OnItemSelectedListener listener) {

        if (enable) {
            mSpinnerRight.setVisibility(View.VISIBLE);
            mSpinnerRight.setAdapter(adpater);
            mSpinnerRight.setOnItemSelectedListener(listener);
        } else {
            mSpinnerRight.setVisibility(View.GONE);
        }
    }

    /**
     * Exposes the right nav view for subclasses that need to anchor or adjust it directly.
     */
    protected View getRightNav() {

        return mTxtRightNav;
    }

    /**
     * The id is first tried as a background drawable; if that resource lookup throws, the same id
     * is set as text. An id of 0 or less only changes visibility.
     */
    public void enableRightNav(boolean enable, final int rightNav) {

        if (rightNav > 0) {
            try {
                mTxtRightNav.setBackgroundResource(rightNav);
            } catch (Resources.NotFoundException e) {
                Log.w(TAG, "设置导航-ICON-失败，改成设置文字");
                mTxtRightNav.setText(rightNav);
            }
        }
        if (enable) {
            mTxtRightNav.setVisibility(View.VISIBLE);
        } else {
            mTxtRightNav.setVisibility(View.GONE);
        }
    }

    public void enableRightNav(boolean enable, final String rightNav) {

        // Text is set whether or not the nav is enabled; null becomes an empty string.
        mTxtRightNav.setText(StringUtils.nullToEmpty(rightNav));
        if (enable) {
            mTxtRightNav.setVisibility(View.VISIBLE);
        } else {
            mTxtRightNav.setVisibility(View.GONE);
        }
    }

    public void enableSearch(boolean enable) {

        if (enable) {
            mImageSearch.setVisibility(View.VISIBLE);
        } else {
            mImageSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Allowing clicks again sets the text colour to white, overwriting any colour set earlier.
     */
    public void forbidRightNav(boolean forbid) {

        if (forbid) {
            mTxtRightNav.setClickable(false);
            mTxtRightNav.setTextColor(Color.GRAY);
        } else {
            mTxtRightNav.setClickable(true);
            mTxtRightNav.setTextColor(Color.WHITE);
        }
    }

    public void enableProgress(boolean enable) {

        if (enable) {
            mPbProgress.setVisibility(View.VISIBLE);
        } else {
            mPbProgress.setVisibility(View.GONE);
        }
    }

    public void setOnBackListener(OnBackListener listener) {
        mOnBackListener = listener;
    }

    public void setOnOpenMenuListener(OnMenuListener listener) {
        mOnMenuListener = listener;
    }

    /**
     * Stored only in common mode; with a back layout, onNavLeft sends the click to onBack, so a
     * listener passed then is dropped.
     */
    public void setOnNavLeftListener(OnNavLeftListener listener) {
        if (isComonTopbar()) {
            mOnNavLeftListener = listener;
        }
    }

    public void setOnNavRightListener(OnNavRightListener listener) {

        mOnNavRightListener = listener;
    }

    public void setOnTitleListener(OnTitleListener listener) {

        mOnTitleListener = listener;
    }

    /**
     * Also shows the top subtitle and wires its click; the view is used without a null check, so
     * the root layout must contain it.
     */
    public void setOnSubTitleListener(OnSubTitleListener listener) {

        mTxtTopSubTitle.setVisibility(View.VISIBLE);
        mTxtTopSubTitle.setOnClickListener(this);
        mOnSubTitleListener = listener;
    }

    /**
     * The onSearch callback fires only from the search button wired in initBaseView; the subtitle
     * click set here still goes to onSubTitle in onClick.
     */
    public void setOnSearchListener(OnSearchListener listener) {

        mTxtTopSubTitle.setOnClickListener(this);
        mOnSearchListener = listener;
    }

    private void onMenu() {

        if (mOnMenuListener != null) {
            mOnMenuListener.onOpen();
        }
    }

    /**
     * With no custom back listener the activity finishes; once one is set, finishing is left to
     * that listener.
     */
    private void onBack() {

        if (mOnBackListener == null) {
            //如果不想要自定义后的返回事件，那么就退出当前界面。
            this.finish();
        } else {
            mOnBackListener.onBack();
        }
    }

    /**
     * With a back layout, the left nav acts as back; otherwise it calls the left-nav listener if
     * one is set.
     */
    private void onNavLeft() {

        if (!isComonTopbar()) { //如果有顶部返回布局，则走返回事件
            onBack();
        } else {
            if (mOnNavLeftListener != null) {
                mOnNavLeftListener.onNavLeft();
            }
        }
    }

    private void onNavRight() {

        if (mOnNavRightListener != null) {
            mOnNavRightListener.onNavRight();
        }
    }

    private void onSearch() {

        if (mOnSearchListener != null) {
            mOnSearchListener.onSearch();
        }
    }

    /**
     * With a back layout, tapping the title also goes back, so mOnTitleListener is ignored in that
     * mode.
     */
    private void onTitle() {

        if (!isComonTopbar()) { //如果有顶部返回布局，则点击标题也走返回事件
            onBack();
        } else {
            if (mOnTitleListener != null) {
                mOnTitleListener.onTitle();
            }
        }
    }

    private void onSubTitle() {

        if (mOnSubTitleListener != null) {
            mOnSubTitleListener.onSubTitle();
        }
    }

    /**
     * Dispatches top-bar clicks by view id. The title ids are the roots of the inflated title
     * layouts, except the normal title, whose TextView itself is the clicked view. A subclass that
     * overrides onClick should call super for ids it does not handle.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        case R.id.top_id_menu: {
            onMenu();
            break;
        }

        case R.id.layout_top_back:
        case R.id.top_id_back: {
            onBack();
            break;
        }

        case R.id.top_id_left_nav: {
            onNavLeft();
            break;
        }

        case R.id.top_id_right_nav: {
            onNavRight();
            break;
        }

        case R.id.top_id_search_ibtn: {
            onSearch();
            break;
        }

        case R.id.top_id_sub_title: {
            onSubTitle();
            break;
        }

        case R.id.content_top_id_title_image_root:
        case R.id.content_top_id_title_number_root:
        case R.id.content_top_id_title_normal_name:
        case R.id.content_top_id_title_sub_root: {
            onTitle();
            break;
        }
        default:

            break;
        }
    }

    /**
     * Default handling for HTTP callbacks. A failure whose body is a BaseHttpResponse with error
     * code 401 sends the need-login broadcast, a network error shows a toast, and all other codes
     * are ignored. Overriding subclasses should call super to keep this.
     */
    @Override
    public void onResponse(int code, Object jsonObject, int reqCode, Object userData) {

        Log.v(TAG, "onResponse(), code=" + code);

        switch (code) {

        case RESP_FAIL: {

            if (jsonObject instanceof BaseHttpResponse) {
                if (((BaseHttpResponse) jsonObject).getErrorCode() == 401) {
                    sendBroadcast(new Intent(NeedLoginReceiver.NEED_LOGIN_ACTION));
                }
            }

            break;
        }
        case RESP_NETWORK_ERROR: {

            Log.e(TAG, "onResponse()::code=netowrk error");

            AustriaUtil.toast(this, R.string.common_network_unavaiable);
            break;
        }

        default:
            break;
        }
    }

    /**
     * Builds the dialogs for the legacy showDialog API. A created dialog is reused for its id
     * until removeDialog is called, which is why each button handler removes its own dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {

        Dialog dialog;

        switch (id) {

        case DIALOG_ID_LOADING: {
            TipDialog loading;
            loading = new TipDialog(this, getString(R.string.common_dialog_loading));
            dialog = loading;
            break;
        }

        case DIALOG_ID_DOWNLOAD_UPDATE: {//如果是下载更新的确认窗口
            Log.d(TAG, ">>>>>> 启动下载确认框");
            // The base text is the update tip with the new version name. When the server message
            // is not blank, it is appended after a newline.
            String msg = StringUtils.isBlank(mDownloadVO.getMsg()) ? getString(R.string.update_tip,
                    mDownloadVO.getNewVersionName()) : getString(R.string.update_tip, mDownloadVO.getNewVersionName())
                    + "\n" + mDownloadVO.getMsg();
            // On confirm, looks for an APK already saved under the new version code. If its size
            // matches the expected size and its MD5 matches ignoring case, it is installed and no
            // download starts. A size match with a wrong MD5 deletes the file. In every other
            // case, including no file, the downloading dialog is shown.
            ConfirmDialog downloadDialog = new ConfirmDialog(this, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    removeDialog(DIALOG_ID_DOWNLOAD_UPDATE);
                    if (mDownloadVO != null) {

                        File file = new File(StorageUtil.getFilePath(BaseActivity.this,
                                "com.torbeno.android.hotshop." + mDownloadVO.getNewVersionCode() + ".apk"));
                        if (file.exists()) {
                            // The length is cast to int, so a file above Integer.MAX_VALUE bytes
                            // would wrap and never equal the expected size.
                            int fs = (int) file.length();
                            int ds = mDownloadVO.getFileSize();

                            if (fs == ds) {
                                String fmd5 = MD5Utils.md5sum(file.getAbsolutePath());
                                if (fmd5.equalsIgnoreCase(mDownloadVO.getMd5())) {
                                    //安装已下载的apk
                                    AustriaUtil.installApk(BaseActivity.this, file.getAbsolutePath());
                                    return;
                                } else {
                                    file.delete();
                                }
                            }
                        }

                        showDialog(DIALOG_ID_DOWNLOADING);
                    }

                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    removeDialog(DIALOG_ID_DOWNLOAD_UPDATE);
                }
            }, msg);
            // A forced upgrade disables the cancel button. setCancelable(false) below also blocks
            // back-key dismissal for all update prompts.
            if (mDownloadVO.isForceUpgrade()) {//是否强制升级
                downloadDialog.disableCancel();
            }
            downloadDialog.setCancelable(false);//设置当返回等操作时dialog不消失
            dialog = downloadDialog;
            break;
        }
        case DIALOG_ID_UPDATE_NEWEST: {//如果是版本最新的提示框
            ConfirmDialog newestDialog = new ConfirmDialog(this, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    removeDialog(DIALOG_ID_UPDATE_NEWEST);
                }
            }, null, "该版本已经是最新版本！");
            newestDialog.disableCancel();
            dialog = newestDialog;
            break;
        }
        // Shows the progress dialog full screen and refuses back-key dismissal. It then starts a
        // DownloadTask that verifies against the expected MD5 and size, with the dialog and a
        // notification both registered as progress listeners. The save path matches the one the
        // update prompt checks.
        case DIALOG_ID_DOWNLOADING: {
            String savePath = StorageUtil.getFilePath(this,
                    "com.torbeno.android.hotshop." + mDownloadVO.getNewVersionCode() + ".apk");
            DownloadDialog downloadingDialog = new DownloadDialog(this, mDownloadVO, savePath, DIALOG_ID_DOWNLOADING);
            downloadingDialog.show();
            downloadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            downloadingDialog.setCancelable(false);
            DownloadNotification downloadingNotification = new DownloadNotification(this);
            DownloadTask downloadTask = new DownloadTask(mDownloadVO.getMd5(), mDownloadVO.getFileSize(), savePath);
            downloadTask.addListener(downloadingDialog);
            downloadTask.addListener(downloadingNotification);
            downloadTask.execute(mDownloadVO.getUrl());
            dialog = downloadingDialog;
            break;
        }

        default:
            // Unknown ids fall through to the framework, so subclasses can add their own ids
            // starting at DIALOG_ID_FIRST.
            dialog = super.onCreateDialog(id, args);
            break;
        }
        return dialog;
    }

    /**
     * Registers only when no receiver is held, so repeat calls are harmless. The receiver returns
     * early for missing intents or actions, when AustriaUtil reports the app is not in the
     * foreground, or when the splash screen is on top. It only acts on connectivity changes,
     * through processNetstate.
     */
    protected void registerSystemBroadcastReceiver() {
        if (mSystemBroadcastReceiver == null) {
            mSystemBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null || intent.getAction() == null
                            || !AustriaUtil.checkAppForeground(context)
                            || AustriaUtil.getTopActivity(context).equals(SplashActivity.class.getName())) {
                        //如果是应用不在前台，不做网络状态监测处理
                        // 或者app在闪屏界面则不做网络监听处理
                        return;
                    }
                    String action = intent.getAction();
                    Log.d(TAG, ">>>>>> action=" + action);
                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        processNetstate();
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mSystemBroadcastReceiver, filter);
        }
    }

    /**
     * Clears the field after unregistering, so a second call does nothing.
     */
    protected void unRegisterSystemBroadcastReceiver() {
        if (mSystemBroadcastReceiver != null) {
            unregisterReceiver(mSystemBroadcastReceiver);
            mSystemBroadcastReceiver = null;
        }
    }

    @Override
    public void onLoginUpdate() {
        // The fake push message is sent only while the stored flag is false; setting the flag
        // makes later login updates skip it across launches.
        if (!mSettingPreferences.getFakeMessageFlag()) {
            AustriaPushMessageReceiver.fakeMessage(this);
            mSettingPreferences.setFakeMessageFlag(true);
        }
    }

    protected void submit(Runnable runnable) {
        this.submit(runnable, 0);
    }

    /**
     * A delay of 0 or less posts without delay, so the Runnable still runs on a later pass of the
     * handler's looper, not inline.
     */
    protected void submit(Runnable runnable, long delayMillis) {
        if (delayMillis > 0) {
            mHandler.postDelayed(runnable, delayMillis);
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * Removes pending posts of this exact Runnable only; one that has already run is unaffected.
     */
    protected void cancelSumbit(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    /**
     * 根据当前网络状态更新连接标志，并显示或关闭网络不可用窗口
     */
    protected void processNetstate() {
        Log.d(TAG, ">>>> 处理网络状态[" + "isWifi=" + AustriaUtil.isWifiConnected(this) + "],[isMobile="
                + AustriaUtil.isMobileConnected(this) + "],[isNetConnected=" + AustriaUtil.isNetworkConnected(this)
                + "],[isNetworkAvailable=" + AustriaUtil.isNetworkAvailable(this) + "]");
        // Treats the network as up only when both the available and the connected checks pass.
        // Otherwise it marks the activity disconnected and shows the network dialog, which can
        // appear again on every later failing broadcast.
        if (AustriaUtil.isNetworkAvailable(this) && AustriaUtil.isNetworkConnected(this)) {
            //如果当前网络可用
            isConnected = true;
            //关闭网络开启的窗口
            NetworkDialog.dismissDialog();
        } else {
            isConnected = false;
            //弹出开启网络窗口
            NetworkDialog.createNetworkDisableDialog(BaseActivity.this).show();
        }
        Log.d(TAG, ">>>>>> isConnected=" + isConnected);
    }

    /**
     * Loads the application singleton lazily, so onSave and onRestore work even if mApplication
     * was not yet set.
     */
    protected AppApplication getAppApplication() {
        if (this.mApplication == null) {
            this.mApplication = AppApplication.getInstance();
        }
        return this.mApplication;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public NetworkClient getmClient() {
        return mClient;
    }

    /**
     * <p>保存用户基本信息</p>
     * @param userInfoVO
     */
    protected void setLoginState(final UserInfoVO userInfoVO) {
        // 写入配置文件
        mSettingPreferences.setUserId(userInfoVO.getId());

        // 存入本地数据库
        UserDao userDao = new UserDao(getBaseContext());
        // The caller must pass a non-null user, since its id was already read. Stores the user
        // locally through a UserDao built on the base context.
        userDao.addUser(userInfoVO);

        // Both HTTP stacks get the user id in their UA header, so later requests from either
        // client carry it.
        mClient.addUAHeader(userInfoVO.getId());
        httpLoader.addUAHeader(userInfoVO.getId());

        // 保存登陆账号
        mSettingPreferences.storeAccount(userInfoVO.getPhone());
        // 存入BizCoreDataManager
        BizCoreDataManager.getInstance(this).setUserInfo(userInfoVO);
        // 清除登陆手势密码密码错误次数
        ScreenLockSettingActivity.resetErrorCount();
        // 发送登陆广播
        IntentManager.sendLoginBroadcast(this);
        // Runs last, after the preferences, the database, the headers, the manager and the
        // lock-error reset have been updated. Receivers of the login broadcast sent just before
        // therefore already see the stored state.
        AustriaUtil.trackCustomEvent(this, EStatEvent.STAT_EVENT_ONKDLOGIN);
    }
}
