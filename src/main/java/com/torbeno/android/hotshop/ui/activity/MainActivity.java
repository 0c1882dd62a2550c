/*
 * Runs the app's four-tab main screen and several background hooks around it. A ViewPager of shop,
 * message, sales and setting fragments is kept in step with a row of RelativeLayout tabs through
 * two maps: viewpagerMap turns a tab's tag into a page index, and tabMap turns a page index back
 * into its tab. initPreData must run before initView, because initView fills tabMap and attaches
 * the adapter that initPreData creates. initData registers receivers for push messages,
 * upgrade-check results, screen on/off and login updates, and onDestroy unregisters them. An
 * upgrade broadcast fills mDownloadVO, which drives the update dialog and then either installs a
 * cached APK that passes its checks or starts a DownloadTask. Once the IM service connects or the
 * login changes, the shop user is logged into IM.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.android.pushservice.PushManager;
import com.brivazo.tt.bean.IMUser;
import com.brivazo.tt.cache.biz.CacheHub;
import com.brivazo.tt.imlib.IMLoginManager;
import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.baseinfo.AppInfo;
import com.torbeno.android.hotshop.broadcasts.LoginUpdateReceiver;
import com.torbeno.android.hotshop.broadcasts.MessageReceiver;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.commons.SizeCst;
import com.torbeno.android.hotshop.commons.aenum.EMessageType;
import com.torbeno.android.hotshop.commons.aenum.EStatEvent;
import com.torbeno.android.hotshop.db.dao.MessageDao;
import com.torbeno.android.hotshop.domain.vo.DownloadVO;
import com.torbeno.android.hotshop.domain.vo.HProductVO;
import com.torbeno.android.hotshop.domain.vo.ShopVO;
import com.torbeno.android.hotshop.domain.vo.UpgradeVO;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.download.DownloadDialog;
import com.torbeno.android.hotshop.download.DownloadNotification;
import com.torbeno.android.hotshop.download.DownloadTask;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.thread.UpgradeThread;
import com.torbeno.android.hotshop.ui.activity.setting.ScreenLockSettingActivity;
import com.torbeno.android.hotshop.ui.adapter.MainFragmentPageAdapter;
import com.torbeno.android.hotshop.ui.dialog.BaseShareDialog;
import com.torbeno.android.hotshop.ui.dialog.ConfirmDialog;
import com.torbeno.android.hotshop.ui.dialog.FeedBackDialog;
import com.torbeno.android.hotshop.ui.dialog.NetworkDialog;
import com.torbeno.android.hotshop.ui.dialog.ProductShareDialog;
import com.torbeno.android.hotshop.ui.dialog.TipDialog;
import com.torbeno.android.hotshop.ui.fragment.MessageFragment;
import com.torbeno.android.hotshop.ui.fragment.SalesFragment;
import com.torbeno.android.hotshop.ui.fragment.SettingFragment;
import com.torbeno.android.hotshop.ui.fragment.ShopFragment;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.MD5Utils;
import com.torbeno.android.hotshop.utils.StorageUtil;
import com.torbeno.android.hotshop.utils.StringUtils;
import com.torbeno.android.tt.helper.ImMtaUtil;
import com.torbeno.android.tt.ui.activity.BaseIMActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseIMActivity implements MessageReceiver.OnMessageListener {
    
    /**
     * Set only in onIMServiceConnected and null until then, so loginImService does nothing before
     * the IM service is bound.
     */
    private IMLoginManager imLoginManager;
    
    public static final String TAG = MainActivity.class.getSimpleName();
    private MessageReceiver mMsgReceiver;
    private ScreenLockReceiver mScreenLockReceiver;
    /**
     * Dialog ids handled by onCreateDialog and passed to showDialog and removeDialog; each id must
     * stay distinct from the others and from the inherited DIALOG_ID_UPDATE_NEWEST.
     */
    public final static int DIALOG_PROCESSING = 1001;

    private MainFragmentPageAdapter fragmentPageAdapter;
    private ViewPager contentViewPager;
    // main tab rl
    private RelativeLayout homeRl;
    private RelativeLayout messageRl;
    private RelativeLayout salesRl;
    private RelativeLayout settingRl;
    
    /**
     * Maps a page index to its tab so onPageSelected can highlight the tab of a swiped-to page;
     * filled in initView with keys 0 to 3.
     */
    private Map<Integer, RelativeLayout> tabMap;
    
    /**
     * The one tab currently marked selected; setTabSelected clears it before selecting another. It
     * is null until initView selects the home tab.
     */
    private RelativeLayout currentTabRl;
    
    /**
     * Maps a tab's tag string to its page index for tab clicks and for the MAIN_TABID extra in
     * onNewIntent. The values must match the order of fragmentList in initPreData.
     */
    private Map<String,Integer> viewpagerMap;
    
    public final static String TAB_SHOP = "ShopTab";
    public final static String TAB_MESSAGE = "MessageTab";
    public final static String TAB_SALES = "SalesTab";
    public final static String TAB_SETTING = "SettingTab";
    
    public final static int DIALOG_FEEDBACK = 1002;
    
    // ======== 以下是在线升级 =======
    private BroadcastReceiver mDownloadUpdateReceiver;
    
    public final static int DIALOG_DOWNLOAD_UPDATE = 1003;
    public final static int DIALOG_DOWNLOADING = 1004;
    
    public final static int SHARE_DIALOG = 1005;
    public final static String SHARE_KEY = "HPRODUCT";
    
    /**
     * Marks a tab and its direct children selected or not, so their selector drawables switch.
     * Selecting first deselects currentTabRl through a recursive call with false, which does not
     * recurse again, and then records the new tab. A null tab is ignored, which covers the first
     * selection when currentTabRl is still null. Example: with home current, selecting messageRl
     * clears home and its children, sets currentTabRl to messageRl, then marks message and its
     * children.
     */
    private void setTabSelected(RelativeLayout tabRl, boolean isSelect) {
        
        if (tabRl != null) {
            
            if (isSelect) {
                setTabSelected(currentTabRl, !isSelect);
                currentTabRl = tabRl;
            }
            
            // Only direct children change state; views nested deeper than one level keep their
            // selected flag.
            int chilCount = tabRl.getChildCount();

            for (int i = 0; i < chilCount; i++) {
                View chilView = tabRl.getChildAt(i);
                chilView.setSelected(isSelect);
            }
            
            tabRl.setSelected(isSelect);
        }
    }
    
    @Override
    protected void initPreData() {
        // Binds the IM service before the tab data is built, so connection callbacks can arrive as
        // early as possible.
        initIMAction();
        
        // The keys are the same tags that initView sets on the tab layouts.
        viewpagerMap = new HashMap<String,Integer>();
        viewpagerMap.put(TAB_SHOP, 0);
        viewpagerMap.put(TAB_MESSAGE, 1);
        viewpagerMap.put(TAB_SALES, 2);
        viewpagerMap.put(TAB_SETTING, 3);
        
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        ShopFragment shopFragment = new ShopFragment();    // 总店
        fragmentList.add(shopFragment);
        MessageFragment messageFragment = new MessageFragment();    // 消息
        fragmentList.add(messageFragment);
        SalesFragment salesFragement = new SalesFragment();    // 订单
        fragmentList.add(salesFragement);
        SettingFragment settingFragment = new SettingFragment();    // 设置
        fragmentList.add(settingFragment);
        
        // Created here but attached to the ViewPager only in initView, after the layout exists.
        fragmentPageAdapter = new MainFragmentPageAdapter(getSupportFragmentManager(), fragmentList);
        
        tabMap = new HashMap<Integer, RelativeLayout>();
    }
    
    private void initIMAction() {
        List<String> actions = new ArrayList<String>();
        actions.add("com.brivazo.tt.imlib.action.login.result");
        actions.add("com.brivazo.tt.imlib.action.server_disconnected");
        // Subscribes to the IM login-result and server-disconnected actions and passes this
        // activity as the listener, so onAction receives them. A failed connect is only logged,
        // and imLoginManager then stays null.
        if (imServiceHelper.connect(this, actions, -1, this) == false) {
            // 连接IMService服务失败
            logger.e("login#fatal,  connect im service failed");
        }
    }
    
    @Override
    protected void initTop() {
        enableTop(false);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_main_tab);
    }

    @Override
    protected void initView() {
        homeRl = (RelativeLayout) findViewById(R.id.home_rl);
        homeRl.setTag(TAB_SHOP);
        messageRl = (RelativeLayout) findViewById(R.id.message_rl);
        messageRl.setTag(TAB_MESSAGE);
        salesRl = (RelativeLayout) findViewById(R.id.sales_rl);
        salesRl.setTag(TAB_SALES);
        settingRl = (RelativeLayout) findViewById(R.id.setting_rl);
        settingRl.setTag(TAB_SETTING);

        // Keys 0 to 3 mirror the viewpagerMap values, so a swipe and a tab click highlight the
        // same tab for a page.
        tabMap.put(0, homeRl);
        tabMap.put(1, messageRl);
        tabMap.put(2, salesRl);
        tabMap.put(3, settingRl);

        contentViewPager = (ViewPager) findViewById(R.id.content_viewpager);
        contentViewPager.setAdapter(fragmentPageAdapter);
        // 默认tab标签
        setTabSelected(homeRl, true);
    }

    @Override
    protected void initData() {
        /* 注册百度推送 */
        if (StringUtils.isBlank(AppInfo.getBaiduUserId())) {
            // Push registration starts only when no push user id is stored yet, so it is not
            // repeated on every launch.
            PushManager.startWork(getApplicationContext(), 0,
                    AConstants.BAIDU_PUSH_API_KEY);
        }
        registerMessageReceiver(); /* 注册推送接收服务 */
        /* 触发升级操作 */
        registerDownloadUpdateReceiver();
        new UpgradeThread(false).start();
        // 注册微信
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).registerApp(
                "YOUR_WECHAT_APP_ID");
        // 注册用户登录更新的广播
        LoginUpdateReceiver.getInstance().register(this);

        // Screen-width setup and the screen-lock receiver come last; onDestroy unregisters that
        // receiver.
        SizeCst.initWidth(this);
        registerScreenLockReceiver();
    }

    @Override
    protected void initListener() {

        View.OnClickListener tabClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RelativeLayout clickedRl = (RelativeLayout) v;
                // A click on the tab that is already current does nothing.
                if (clickedRl != currentTabRl) {
                    String tag = (String) v.getTag();
                    // The tag was set in initView; an unknown tag skips the page change but still
                    // highlights the clicked tab.
                    Integer index = viewpagerMap.get(tag);
                    if(index != null){
                        // When the page actually changes, onPageSelected below selects the same
                        // tab again; setTabSelected handles this by clearing and re-marking it.
                        contentViewPager.setCurrentItem(index);
                    }
                    setTabSelected(clickedRl, true);
                }
            }
        };
        homeRl.setOnClickListener(tabClickListener);
        messageRl.setOnClickListener(tabClickListener);
        salesRl.setOnClickListener(tabClickListener);
        settingRl.setOnClickListener(tabClickListener);
        
        contentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int pos) {
                // A position with no entry in tabMap yields null, which setTabSelected ignores.
                RelativeLayout selectedRl = tabMap.get(pos);
                setTabSelected(selectedRl, true);
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to the Tencent SDK so its QQ share and login callbacks
        // can complete.
        Tencent tencent = Tencent.createInstance(AConstants.QQ_SHARE_APPID, this);
        if (tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null){
            // The MAIN_TABID extra chooses a tab by its tag, e.g. "SalesTab" gives page 2. A blank
            // or unknown tag leaves the page unchanged, and the tab highlight follows through
            // onPageSelected.
            String tab = intent.getStringExtra("MAIN_TABID");
            if(!StringUtils.isBlank(tab)){
                Integer pos = viewpagerMap.get(tab);
                if(null != pos){
                    contentViewPager.setCurrentItem(pos);
                }
            }
        }else{
            // A null intent returns to the first (shop) page.
            contentViewPager.setCurrentItem(0);
        }
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // the update dialogs that the system recreates read it
            mDownloadVO = (DownloadVO) savedInstanceState.getSerializable("downloadVO");
        }
    }

    @Override
    protected void onSave(Bundle outState) {
        super.onSave(outState);
        // The key must match the one read in onCreate, or the restored update dialogs would find
        // mDownloadVO null.
        outState.putSerializable("downloadVO", mDownloadVO);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The message badge and the network check are redone on every return to the foreground.
        mApplication.setCurrentActivity(this);
        refreshMessage();
        checkNetwork();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The network dialog is dropped on pause; checkNetwork builds and shows a new one on the
        // next resume if the device is still offline.
        NetworkDialog.dismissDialog();
    }
    
    private void checkNetwork() {
        // The dialog appears when either the connected check or the available check fails.
        if (!AustriaUtil.isNetworkConnected(this) || !AustriaUtil.isNetworkAvailable(this)) {
            NetworkDialog.createNetworkDisableDialog(this).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each unRegister helper null-checks and clears its field, so a second call does nothing.
        unRegisterDownloadUpdateReceiver();
        unRegisterMessageReceiver(); // 销毁推送信息
        LoginUpdateReceiver.getInstance().unregister(this);
        unRegisterScreenLockReceiver();
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_PROCESSING: {
                dialog = new TipDialog(this, getString(R.string.common_dialog_process));
            }
                break;

            // Shown when an upgrade check reports that no newer version exists; removeDialog
            // discards the instance so it is rebuilt the next time it is shown.
            case DIALOG_ID_UPDATE_NEWEST:
                ConfirmDialog cDialog = new ConfirmDialog(this, new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       removeDialog(DIALOG_ID_UPDATE_NEWEST);
                   }
               }, null, "该版本已经是最新版本！");
                dialog = cDialog;
                cDialog.disableCancel();
                break;
            // Both buttons remove the dialog first and then open the feedback screen with a
            // category: "ERROR" or "USE".
            case DIALOG_FEEDBACK://反馈
                dialog = new FeedBackDialog(this,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeDialog(DIALOG_FEEDBACK);
                        IntentManager.goFeedbackActivity(MainActivity.this, "ERROR");
                    }
                },new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        removeDialog(DIALOG_FEEDBACK);
                        IntentManager.goFeedbackActivity(MainActivity.this, "USE");
                    }
                });
                break;
            case DIALOG_DOWNLOAD_UPDATE:
                // The tip is update_tip formatted with the new version name, plus a newline and
                // the server message when that message is not blank.
                String tip = StringUtils.isBlank(mDownloadVO.getMsg()) ? getString(
                        R.string.update_tip, mDownloadVO.getNewVersionName())
                        : getString(R.string.update_tip, mDownloadVO.getNewVersionName()) + "\n" + mDownloadVO.getMsg();
                ConfirmDialog downloadDialog = new ConfirmDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeDialog(DIALOG_DOWNLOAD_UPDATE);
                        if (mDownloadVO != null) {
                            // The cached APK name is built from the version code, e.g. code 42
                            // gives "com.torbeno.android.hotshop.42.apk" in the StorageUtil path.
                            // The file is installed only if its size equals the expected size and
                            // its MD5 matches, ignoring case. An MD5 mismatch deletes the file. A
                            // size mismatch keeps it. Both cases fall through to the download
                            // dialog.
                            File file = new File(StorageUtil.getFilePath(MainActivity.this,
                                    "com.torbeno.android.hotshop." + mDownloadVO.getNewVersionCode() + ".apk"));
                            if (file.exists()) {
                                // The length is cast to int to compare with getFileSize, which is
                                // an int.
                                int fs = (int)file.length();
                                int ds = mDownloadVO.getFileSize();
                                if(fs == ds){
                                    String fmd5 = MD5Utils.md5sum(file.getAbsolutePath());
                                    if(fmd5.equalsIgnoreCase(mDownloadVO.getMd5())){
                                        AustriaUtil.installApk(MainActivity.this, file.getAbsolutePath());
                                        return;
                                    }else{
                                        file.delete();
                                    }
                                }
                            }
                            showDialog(DIALOG_DOWNLOADING);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeDialog(DIALOG_DOWNLOAD_UPDATE);
                    }
                }, tip);
                // Only forced upgrades call disableCancel. setCancelable(false) applies to every
                // update dialog, so the back key cannot dismiss it.
                if (mDownloadVO.isForceUpgrade()) {
                    downloadDialog.disableCancel();
                }
                downloadDialog.setCancelable(false);
                dialog = downloadDialog;
                break;
            case DIALOG_DOWNLOADING: {//文件下载对话框
                // This path uses the same name scheme as the confirm handler, so a finished
                // download is found and checked on the next update prompt.
                String filePath = StorageUtil.getFilePath(this , "com.torbeno.android.hotshop."+mDownloadVO.getNewVersionCode()+".apk");
                DownloadDialog downloadingDialog = new DownloadDialog(MainActivity.this,mDownloadVO,filePath,DIALOG_DOWNLOADING);
                downloadingDialog.show();
                // The window is sized to fill the screen after show, once the dialog has a window.
                downloadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                downloadingDialog.setCancelable(false);//点击不可进行消失
                DownloadNotification downloadingNotification = new DownloadNotification(this);//显示状态栏下载通知
                
                // The task receives the expected MD5, size and target path. Progress goes to both
                // the dialog and the status-bar notification, which are registered as listeners
                // before execute starts the download from the URL.
                DownloadTask downloadTask = new DownloadTask(mDownloadVO.getMd5(),mDownloadVO.getFileSize(),filePath);
                downloadTask.addListener(downloadingDialog);
                downloadTask.addListener(downloadingNotification);
                
                downloadTask.execute(new String[] { mDownloadVO.getUrl() });
                dialog = downloadingDialog;
                break;
            }
            case SHARE_DIALOG: {
                // The args must carry an HProductVO under SHARE_KEY; its fields are copied into
                // the share content, with showTurnTo turned off.
                Serializable so = args.getSerializable(SHARE_KEY);
                if (so != null) {
                    HProductVO hProductVO = (HProductVO)so;
                    ProductShareDialog.PoductShareContent content = new ProductShareDialog.PoductShareContent();
                    content.productId = hProductVO.getId();
                    content.title = hProductVO.getName();
                    content.description = hProductVO.getDescription();
                    content.imageUrl = hProductVO.getImgUrl();
                    content.shareUrl = hProductVO.getUrl();
                    content.price = hProductVO.getPrice();
                    content.showTurnTo = false;
                    BaseShareDialog shareDialog = new ProductShareDialog(this,content);
                    dialog = shareDialog;
                }
            }
            break;
            default:
                // Ids not handled here, including those of the base class, go to the superclass.
                dialog = super.onCreateDialog(id, args);
                break;
        }

        return dialog;
    }

    /**
     * The receiver is created and registered only once; a later call does nothing while it is
     * registered. Passing the permission means only senders that hold
     * UpgradeThread.DOWNLOAD_UPDATE_PERMISSION can deliver this action.
     */
    public void registerDownloadUpdateReceiver() {
        if (mDownloadUpdateReceiver == null) {
            mDownloadUpdateReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    // Reset first, so a broadcast with incomplete upgrade data leaves it null and
                    // no update dialog is shown.
                    mDownloadVO = null;
                    boolean isNewest = intent.getBooleanExtra("isNewest", false);
                    boolean checkAlways = intent.getBooleanExtra("checkAlways", true);
                    UpgradeVO upgradeVo = (UpgradeVO) intent
                            .getSerializableExtra("upgrade");

                    if (upgradeVo != null) {
                        // An upgrade is accepted only with a non-blank URL and MD5, a positive
                        // file size and a positive client version.
                        if (!StringUtils.isBlank(upgradeVo.getUrl())
                                && !StringUtils.isBlank(upgradeVo.getMd5())
                                && upgradeVo.getFileSize() > 0
                                && upgradeVo.getClientVersion() > 0) {
                            boolean forceUpgrade = false;
                            int sdkVer = Build.VERSION.SDK_INT;
                            // -1 marks a missing or unparseable minimum OS level. A forced upgrade
                            // is kept only when the server flags it and the device SDK is at or
                            // above that level. E.g. osMinVer "19" on SDK 21 is forced, while a
                            // non-numeric value never is.
                            int osMinVer = -1;
                            try {
                                osMinVer = Integer.parseInt(upgradeVo.getOsMinVer());
                            } catch (NumberFormatException e) {
                            }
                            if (upgradeVo.isForceUpdate() && osMinVer != -1 && sdkVer >= osMinVer) {
                                forceUpgrade = true;
                            }
                            mDownloadVO = new DownloadVO(upgradeVo.getMd5(), upgradeVo.getUrl(),
                                    upgradeVo.getFileSize(), upgradeVo.getClientVersion(),
                                    upgradeVo.getName(), upgradeVo.getMsg(), forceUpgrade);
                        }

                        if (mDownloadVO != null) {
                            showDialog(DIALOG_DOWNLOAD_UPDATE);
                        }
                    } else if (checkAlways && isNewest) {
                        showDialog(DIALOG_ID_UPDATE_NEWEST);
                    }

                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.vdlm.android.BROADCAST_ACTIONS.DOWNLOAD_UPDATE_ACTION");
            registerReceiver(mDownloadUpdateReceiver, intentFilter, UpgradeThread.DOWNLOAD_UPDATE_PERMISSION, null);
        }
    }

    private void unRegisterDownloadUpdateReceiver() {
        if (mDownloadUpdateReceiver != null) {
            unregisterReceiver(mDownloadUpdateReceiver);
            mDownloadUpdateReceiver = null;
        }
    }

    @Override
    public void refreshMessage() {
        MessageDao msgDao = new MessageDao(this);
        UserInfoVO userinfo = BizCoreDataManager.getInstance(this).getUserInfo();
        long count = 0;
        List<String> lists = mSettingPreferences.getMsgAssistantIds();
        if (lists != null && lists.size() > 0 && StringUtils.isNotBlank(lists.get(0))) {
            count += lists.size();
        }
        
        if (userinfo != null) {
            count += msgDao.getUnreadMessageCount(userinfo.getId(),
                    EMessageType.MESSAGE_TYPE_OPERATION, EMessageType.MESSAGE_TYPE_OPERATION_ACTIVITY,
                    EMessageType.MESSAGE_TYPE_SYSTEM_ORDER, EMessageType.MESSAGE_TYPE_SYSTEM_INCOME);
        }
        if(userinfo != null){
            count+= msgDao.getUnreadMessageCount(userinfo.getId(),EMessageType.MESSAGE_TYPE_LEAVE_ORDERMSG);
        }
        
        ShopVO shopVo = BizCoreDataManager.getInstance(this).getShop();
        if (shopVo != null && shopVo.getCountOfOrderPaid() > 0) {
            count += shopVo.getCountOfOrderPaid();
        }
        // The dot is looked up inside the message tab layout, so initView must have run.
        ImageView tv = (ImageView) messageRl.findViewById(R.id.main_tab_indicator_id_point);
        if (count > 0) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of the back key is consumed and routed to the double-press logic; the
        // key-up and other keys go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i(TAG, "main back key");
            onBackKeyPressed();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    protected volatile int pressCount = 0;

    /**
     * The first press raises pressCount to 1, shows a toast and schedules a reset to 0 after 2000
     * ms. A second press inside that window reaches 2, records the exit event and finishes. The
     * reset runs on the Timer's own thread, and the field is volatile so the UI thread sees the
     * reset. The task cancels its Timer after running once.
     */
    protected void onBackKeyPressed() {
        pressCount++;
        if (pressCount >= 2) {
            // 统计应用退出
            AustriaUtil.trackCustomEvent(this, EStatEvent.STAT_EVENT_ONEXITAPP);
            finish();
        } else {
            AustriaUtil.toast(this, R.string.double_press, 3000);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    pressCount = 0;
                    timer.cancel();
                }
            }, 2000);
        }

    }
    
    /**
     * Created on the main thread as a field, so messages are handled there; any message opens the
     * screen-lock settings in unlock mode. It is passed to AustriaUtil.lockScreen when the screen
     * turns on.
     */
    protected final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            IntentManager.goScreenLockSettingActivity(MainActivity.this, ScreenLockSettingActivity.MODE_UNLOCK);
        }
    };
    
    /**
     * Screen on and off broadcasts reach only receivers registered at runtime, which is why this
     * is an inner receiver registered in initData rather than one declared in the manifest.
     */
    private class ScreenLockReceiver extends BroadcastReceiver{
        private String action = null;
        
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {  //开屏
                Log.i("TAG", "Screen ON");
                AustriaUtil.lockScreen(mSettingPreferences, handler);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {  //锁屏
                Log.i("TAG", "Screen OFF");
                // On screen off, the top-screen check runs with the stored settings; on user
                // present, only a log line is written.
                AustriaUtil.checkTopScreen(MainActivity.this, mSettingPreferences, true);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {  //解锁
                Log.i("TAG", "Screen PRESENT");
            }
        }
        
    }
    
    private void registerScreenLockReceiver() {
        mScreenLockReceiver = new ScreenLockReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);  //开屏
        filter.addAction(Intent.ACTION_SCREEN_OFF); //锁屏
        filter.addAction(Intent.ACTION_USER_PRESENT);  //解锁
        // Unregistered in onDestroy through unRegisterScreenLockReceiver.
        registerReceiver(mScreenLockReceiver, filter);
    }
    
    public void unRegisterScreenLockReceiver() {
        if (null != mScreenLockReceiver) {
            unregisterReceiver(mScreenLockReceiver);
            mScreenLockReceiver = null;
        }
    }
    
    /**
     * 注册推送消息接收
     */
    private void registerMessageReceiver() {
        // This activity is the receiver's listener for the push-message action.
        mMsgReceiver = new MessageReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.vdlm.android.BROADCAST_ACTIONS.MESSAGE_ACTION");
        registerReceiver(mMsgReceiver, filter);
    }
    
    public void unRegisterMessageReceiver() {
        if (null != mMsgReceiver) {
            unregisterReceiver(mMsgReceiver);
            mMsgReceiver = null;
        }
    }
    
    // =====================聊天===============================
    // 登录消息
    @Override
    public void onAction(String action, Intent intent, final BroadcastReceiver broadcastReceiver) {
        // IM actions are handled only while checkIMService passes. A missing login_error_code
        // defaults to -1 and counts as a failure; only 0 counts as success.
        super.onAction(action, intent, broadcastReceiver);
        if (checkIMService()) {
            if (action.equals("com.brivazo.tt.imlib.action.login.result")) {
                int errorCode = intent.getIntExtra("login_error_code",-1);
                intent.getIntExtra("key_msg_server_error_code", 0);
                if (errorCode != 0) {
                    // 统计
                    ImMtaUtil.trackCustomEvent(null , this, EStatEvent.IM_LOGIN_fAILURE);
                } else {
                    onLoginSuccess();
                }
            } else if (action.equals("com.brivazo.tt.imlib.action.server_disconnected")) {// 服务器断开连接
                // 统计
                ImMtaUtil.trackCustomEvent(null , this , EStatEvent.IM_DISCONNECT);
            }
        }
    }
    
    private void onLoginSuccess() {
        logger.i("login#onLoginSuccess");
        // The logged-in IM user is stored in CacheHub for the rest of the IM code.
        IMUser imUser = imServiceHelper.getIMService().getLoginManager().getLoginUser();
        ImMtaUtil.trackCustomEvent(imServiceHelper , this , EStatEvent.IM_LOGIN_SUCCESS);
        CacheHub.getInstance().setLoginUser(imUser);
    }
    
    
    @Override
    public void onIMServiceConnected() {
        super.onIMServiceConnected();
        // The login manager is kept so later login updates can reuse it, and a login is tried at
        // once.
        imLoginManager = imService.getLoginManager();
        loginImService();
    }
    
    /** User update */
    @Override
    public void onLoginUpdate() {
        super.onLoginUpdate();
        // Runs the same guarded IM login, so a newly logged-in shop user is also signed into IM.
        loginImService();
    }
    
    // 用户已登录且IM未登录时登录IM
    private void loginImService(){
        // Logs in only when a shop user exists, the IM service has connected, and IM is not
        // already logged in. The password is the MD5 of the user id plus "_IMVER_1", e.g. id "123"
        // hashes "123_IMVER_1".
        UserInfoVO userinfo = BizCoreDataManager.getInstance(MainActivity.this).getUserInfo();
        if(userinfo != null && imLoginManager != null){
            if(!imLoginManager.isLoginOK()){
                ImMtaUtil.trackCustomEvent(imServiceHelper , this , EStatEvent.IM_LOGIN);
                imLoginManager.login(userinfo.getId(),MD5Utils.md5(userinfo.getId()+"_IMVER_1"));
            }
        }
    }
    
    private void logoutImService() {
        if (imLoginManager != null) {
            imLoginManager.logOut();
        }
    }
}
