/*
 * Application that sets up the shop app only in the process whose name equals the package name;
 * other processes get no instance and no setup. attachBaseContext starts the TaskManager service,
 * then onCreate stores the static instance and runs init. init loads device and app info,
 * preferences, the network client, broadcast receivers, the image loader, the server environment
 * from manifest meta-data, a product data reset and finally the IM library and its service. Later
 * an exit broadcast or logout tears down the shared state: an exit broadcast clears cookies,
 * unregisters receivers and kills the process, while logout clears user data and logs out of IM.
 */
package com.torbeno.android.hotshop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Process;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;
import com.brivazo.tt.TTConfiguration;
import com.brivazo.tt.TTManager;
import com.brivazo.tt.imlib.IMLoginManager;
import com.brivazo.tt.imlib.service.IMService;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.torbeno.android.hotshop.baseinfo.AppInfo;
import com.torbeno.android.hotshop.baseinfo.PhoneInfo;
import com.torbeno.android.hotshop.biz.ProductBiz;
import com.torbeno.android.hotshop.broadcasts.NeedLoginReceiver;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.commons.FileCst;
import com.torbeno.android.hotshop.commons.aenum.EStatEvent;
import com.torbeno.android.hotshop.domain.vo.OrderVO;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.im.ImUploadImageManager;
import com.torbeno.android.hotshop.imageloader.RefererImageDownloader;
import com.torbeno.android.hotshop.log.CrashHandler;
import com.torbeno.android.hotshop.network.NetworkClient;
import com.torbeno.android.hotshop.persistence.SettingsPreferences;
import com.torbeno.android.hotshop.task.service.TaskManager;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.LogUtil;
import com.torbeno.android.hotshop.utils.StorageUtil;
import com.torbeno.android.tt.helper.ImMtaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Define the main application.<br>
 *
 */
public class AppApplication extends FrontiaApplication {

    private static final String TAG = AppApplication.class.getSimpleName();

    /**
     * Stays null in non-main processes and before onCreate, so getInstance callers there receive
     * null.
     */
    private static AppApplication instance = null;
    private NetworkClient client;
    private Activity currentActivity = null;
    private SettingsPreferences mPreferences;
    /**
     * Thread id of the thread that ran init; -1 until then.
     */
    private static long uiTid = -1;
    private BroadcastReceiver mCheckupdateReceiver; // 检测版本更新的接收器
    private BroadcastReceiver mExitReceiver; // 检测程序是否退出的接收器
    private boolean mIsLogining = false;
    private NeedLoginReceiver mLoginingReceiver;
    private LoginUpdateReceiver mLoginUpdateReceiver; //登陆后更新用户信息的接受器

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // A null process name skips the service start, the same way a non-main process does.
        String processName = AustriaUtil.getProcessName(this);
        if (processName != null) {
            boolean defaultProcess = processName.equals(getPackageName());
            if (defaultProcess) {
                TaskManager.getInstance(this).initizeService();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // init only in the main process
        String processName = AustriaUtil.getProcessName(this);
        if (processName != null) {
            boolean defaultProcess = processName.equals(getPackageName());
            if (defaultProcess) {
                instance = this;
                init();
            }
        }
    }

    /**
     * Init data
     */
    private void init() {
        AustriaUtil.optimizeDalvikVM(getClassLoader());
        PhoneInfo.init(this);
        AppInfo.init(this);
        // Recorded from the thread running onCreate, which getUiTid then reports.
        uiTid = Thread.currentThread().getId();
        mPreferences = new SettingsPreferences(this);
        client = new NetworkClient(this);
        registerLoginUpdateReceiver();
        registerLoginingReceiver();
        registerExitBroadcastReceiver();
        initImageLoader(this);
        // Must follow the preferences setup, which it reads for the test server address, and
        // precede initIM, which reads the server URL it sets.
        initNetworkEnv();
        resetProductData(this);
        initIM();
    }

    private void initIM() {
        // Class names handed to the IM library's notification white list.
        List<String> whiteClassList = new ArrayList<String>();
        whiteClassList.add("com.torbeno.android.tt.ui.activity.BuyerChatActivity");
        whiteClassList.add("com.torbeno.android.tt.ui.activity.BuyerMessageActivity");

        // The upload factory comes from the ImUploadImageManager singleton; the login server uses
        // port 8008 and whatever TT_SERVER_URL initNetworkEnv left.
        TTConfiguration configuration =
                new TTConfiguration.Builder()
                        .productClass(ProductVO.class)
                        .orderClass(OrderVO.class)
                        .chatActivityAction("com.torbeno.android.tt.ui.activity.BuyerMessageActivity")
                        .imUploadImageGenerate(ImUploadImageManager.getInstance()).
                                notificationWhiteClassList(whiteClassList)
                        .loginServerIP(AConstants.TT_SERVER_URL).loginServerPort(8008)
                        .build();

        TTManager.getInstance().init(configuration);

        Intent service = new Intent(this, IMService.class);
        // The IM service starts only after TTManager has its configuration.
        startService(service);
    }

    private void logoutImService() {
        ImMtaUtil.trackCustomEvent(null, this, EStatEvent.IM_LOGOUT);
        IMLoginManager.instance().logOut();
    }


    private void resetProductData( Context ctx){
        ProductBiz productBiz = new ProductBiz(ctx);
        // Logs the count that changeProcessing2Unprocss returns.
        int count = productBiz.changeProcessing2Unprocss();
        Log.d(TAG,"纠正了="+count+"条数据");
    }

    private void initNetworkEnv() {
        int status = -1;
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing key, so a missing "online-config" selects the
            // test server; a null metaData throws, the catch logs it, and the push key is never
            // set.
            status = appInfo.metaData.getInt("online-config");
            if (status == 0) {
                // Test mode points the API at the address stored in preferences.
                AConstants.isOnlineServer = false;
                AConstants.TEST_SERVER = mPreferences.getIPAdress();
                AConstants.API_URL = AConstants.TEST_SERVER;
                AConstants.TT_SERVER_URL = "";
                Log.i(TAG, "TEST_SERVER=" + AConstants.TEST_SERVER);
            }
            else if (1 == status) {
                AConstants.isOnlineServer = true;
                AConstants.API_URL = AConstants.ONLINE_SERVER;
                AConstants.TT_SERVER_URL = "";
            }
            // Runs for any status, including values other than 0 and 1, which change no server
            // fields.
            AConstants.setBaiduPushKey(status);
            Log.i(TAG, "status is " + status + ", PUSH_KEY=" + AConstants.BAIDU_PUSH_API_KEY);


        } catch (Exception e) {
            Log.e(TAG, "can't find status or channelStr");
            e.printStackTrace();
        }
    }

    private void initCrashHandle() {
        CrashHandler cHandler = CrashHandler.getInstance();
        cHandler.init(getApplicationContext());
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Both unregister calls are null-guarded, so this is harmless after exit has already
        // cleared the receivers.
        unRegisterExitBroadcastReceiver();
        unRegisterCheckupdateReceiver();
    }

    /**
     * 强制关闭应用程序
     */
    public static void forceExit() {
        Log.i(TAG, "Kill application selfly");
        // Any failure while killing the process is swallowed.
        try {
            int pid = Process.myPid();
            Process.killProcess(pid);
        } catch (Exception ex) {

        }
    }

    public static AppApplication getInstance() {
        return instance;
    }

    public NetworkClient getClient() {
        return client;
    }

    public void registerLoginingReceiver() {
        mLoginingReceiver = new NeedLoginReceiver();
        IntentFilter loginFilter = new IntentFilter();
        // NeedLoginReceiver handles NEED_LOGIN_ACTION broadcasts for the whole process.
        loginFilter.addAction(NeedLoginReceiver.NEED_LOGIN_ACTION);
        this.registerReceiver(mLoginingReceiver, loginFilter);
    }

    public void registerLoginUpdateReceiver(){
        mLoginUpdateReceiver = new LoginUpdateReceiver();
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction(IntentManager.LOGIN_UPDATE_ACTION);
        this.registerReceiver(mLoginUpdateReceiver, loginFilter);
    }

    public void registerExitBroadcastReceiver() {
        // The null check prevents registering a second exit receiver; unregistering resets the
        // field so it can be registered again.
        if (mExitReceiver == null) {
            mExitReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Tells listeners of the destroy action to close themselves before the process
                    // exits.
                    AppApplication.this.sendBroadcast(new Intent("com.vdlm.android.BROADCAST_ACTIONS.ACTIVITY_DESTORY_SELF_ACTION"));
                    exit(); // application自行关闭
                }
            };
            IntentFilter filter = new IntentFilter("com.vdlm.android.BROADCAST_ACTIONS.EXIT_ACTION");
            registerReceiver(mExitReceiver, filter);
        }
    }

    public void unRegisterExitBroadcastReceiver() {
        if (mExitReceiver != null) {
            unregisterReceiver(mExitReceiver);
            mExitReceiver = null;
        }
    }

    public void unRegisterCheckupdateReceiver() {
        // Nothing happens while the field is null.
        if (mCheckupdateReceiver != null) {
            unregisterReceiver(mCheckupdateReceiver);
            mCheckupdateReceiver = null;
        }
    }


    void initImageLoader(Context context) {
        // Three loader threads below normal priority; LIFO serves the newest request first; the
        // memory cache takes 20% of the heap; the disk cache size is 50 * 1024 * 1024 = 52,428,800
        // bytes; files go to the image directory from StorageUtil; downloads go through
        // RefererImageDownloader.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory().memoryCacheSizePercentage(20)
                .tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheSize(50 * 1024 * 1024)
                .discCache(new UnlimitedDiscCache(new File(StorageUtil.getFileDir(context, FileCst.DIR_IMAGE))))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new RefererImageDownloader(context)).build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    private void exit() {
        // client is null if init never ran in this process.
        if (client != null) {
            client.clearCookie();
        }

        unRegisterExitBroadcastReceiver();
        unRegisterCheckupdateReceiver();
        // Stops the service that attachBaseContext started.
        TaskManager.getInstance(this).finitizeService();

        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public SettingsPreferences getmPreferences() {
        return mPreferences;
    }

    public void setmPreferences(SettingsPreferences mPreferences) {
        this.mPreferences = mPreferences;
    }

    public long getUiTid() {
        return uiTid;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public boolean getIsLogin() {
        // Logged in means user info is present in BizCoreDataManager.
        return BizCoreDataManager.getInstance(this).getUserInfo() != null;
    }

    public void setIsLogining(boolean isLogining) {
        this.mIsLogining = isLogining;
    }

    /**
     * The flag is only stored here; callers set and read it.
     */
    public boolean getIsLogining() {
        return this.mIsLogining;
    }

    public void logout(Context context) {
        // Clears in-memory user, shop and income data, then the stored account, user id and
        // cookies, before opening login and logging out of IM.
        AustriaUtil.trackCustomEvent(context, EStatEvent.STAT_EVENT_ONEXITACCOUNT);
        BizCoreDataManager.getInstance(this).setUserInfo(null);
        BizCoreDataManager.getInstance(this).setShop(null);
        BizCoreDataManager.getInstance(this).setIncome(null);
        mPreferences.storeAccount(null);
        this.getmPreferences().setUserId(null);
        client.clearCookie();
        // FLAG_ACTIVITY_NEW_TASK lets the login screen start from a context that is not an
        // Activity.
        IntentManager.goLoginActivity(context, Intent.FLAG_ACTIVITY_NEW_TASK, null);
        logoutImService();
    }

    private class LoginUpdateReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("=========action:"+intent.getAction());
            // Uses the static instance, so it relies on onCreate having stored it; it drops cached
            // shop and income and then fetches the shop again.
            BizCoreDataManager.getInstance(instance).setShop(null);
            BizCoreDataManager.getInstance(instance).setIncome(null);
            BizCoreDataManager.getInstance(instance).setTag();
            BizCoreDataManager.getInstance(instance).getMyShop();
        }
    }





    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {  // 开屏
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {  // 锁屏
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {  // 解锁
            }
        }
    }

    private ScreenBroadcastReceiver mScreenReceiver;

    /**
     * Listens for screen on, screen off and user-present actions; nothing in init calls it.
     */
    private void startScreenBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenReceiver, filter);
    }
}
