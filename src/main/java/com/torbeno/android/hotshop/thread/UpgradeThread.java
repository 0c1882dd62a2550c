/*
 * Checks a server for a newer app version on a background thread and reports the outcome to the
 * rest of the app as a broadcast. The constructor takes the network client and settings store from
 * the application singleton, and run calls checkUpgrade. Unless told to check always, checkUpgrade
 * first asks needCheckUpgrade whether today's check has already been recorded, so the automatic
 * request goes out at most once per calendar day. The response handler then broadcasts either the
 * upgrade details or that the installed version is the newest. Each broadcast carries the
 * checkAlways flag and is restricted to receivers holding DOWNLOAD_UPDATE_PERMISSION.
 */
package com.torbeno.android.hotshop.thread;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.domain.update.CheckUpdateReq;
import com.torbeno.android.hotshop.domain.update.CheckUpdateResp;
import com.torbeno.android.hotshop.domain.vo.UpgradeVO;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.network.NetworkClient;
import com.torbeno.android.hotshop.network.parser.IResponseParser;
import com.torbeno.android.hotshop.network.parser.impl.JsonResponseParser;
import com.torbeno.android.hotshop.persistence.SettingsPreferences;
import com.torbeno.android.hotshop.ui.dialog.WaitDialog;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.Date;

import org.apache.http.Header;

public class UpgradeThread extends Thread {
    
    private static final String TAG = "UpgradeThread";

    /** Only the app itself (signature) sends and receives the update broadcast. */
    public static final String DOWNLOAD_UPDATE_PERMISSION = "com.torbeno.android.hotshop.ecmoho.permission.DOWNLOAD_UPDATE";
    
    private NetworkClient client;

    private SettingsPreferences settingPreferences;

    private final IResponseParser mGson = new JsonResponseParser();

    private final AppApplication application = AppApplication.getInstance();

    /**
     * When true, the once-a-day limit is skipped and a wait dialog is shown during the request. It
     * is also copied into each broadcast, so receivers can tell which kind of check produced it.
     */
    private boolean checkAlways = false;

    public UpgradeThread(boolean checkAlways) {
        Log.d(TAG, "UpgradeThread, onCreate");
        this.checkAlways = checkAlways;
        // Client and preferences are taken here, on the creating thread, so both are fixed before
        // run starts.
        init();
    }
    
    private void init() {
        client = application.getClient();
        settingPreferences = application.getmPreferences();
    }

    @Override
    public void run() {
        Log.d(TAG, "checkUpgrade, run::checkAlways=" + checkAlways);
        checkUpgrade(checkAlways);
        Thread.yield();
    }

    /**
     * Returns false only when the stored last-check day parses and has the same year, month and
     * day of month as now in the device's time zone. A missing, blank or unparsable value means a
     * check is due.
     */
    private boolean needCheckUpgrade() {
        boolean needCheck = true;
        String last = settingPreferences.getLastCheckUpgradeDay();
        if (last != null && !StringUtils.isBlank(last)) {
            Date lastDate;
            try {
                // The stored string is written by checkUpgrade with toGMTString and read back with
                // the deprecated Date(String) constructor. Any parse exception is treated as
                // "check needed".
                lastDate = new Date(last);
            } catch (Exception e) {
                return needCheck;
            }
            Date date = new Date();
            Log.v(TAG, "lastDate=" + lastDate.toString() + ", date=" + date.toString());
            // getYear, getMonth and getDate compare local calendar fields. A check late one
            // evening and another just after midnight therefore count as different days, even if
            // they are only minutes apart.
            if (date.getYear() == lastDate.getYear() && 
                date.getMonth() == lastDate.getMonth() &&
                date.getDate() == lastDate.getDate()) {
                needCheck = false;
            }
        }
        return needCheck;
    }

    // ------------------------- check upgrade --------------------------
    public void checkUpgrade(final boolean checkAlways) {
        // With checkAlways false, a second call on the same day returns here with no request and
        // no broadcast.
        if (!checkAlways && !needCheckUpgrade()) {
            Log.d(TAG, "No need to upgrade!");
            return;
        }
        // The day is recorded before the request is built. A failed package lookup, a null client
        // or a failed request therefore still counts as today's check, and the automatic path will
        // not retry until the next day.
        settingPreferences.setCheckUpgradeDay(new Date().toGMTString());
        if (client != null) {
            final CheckUpdateReq req = new CheckUpdateReq();
            try {
                // The installed versionCode is what the request reports to the server. If the
                // package lookup fails, no request is sent and no dialog is shown.
                PackageInfo pi = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                req.setClientVersion(pi.versionCode);
                req.setOsType("ANDROID");
            } catch (PackageManager.NameNotFoundException e1) {
                Log.d(TAG, "checkUpgrade, fail");
                return;
            }
            Log.d(TAG, "checkUpgrade, start");
            // Only the forced check shows a wait dialog. The success handler dismisses it
            // unconditionally, while the failure handler dismisses it only when it was shown.
            if(checkAlways) {
                WaitDialog.show(application.getCurrentActivity());
            }
            client.checkupdate(req, new AustriaAsynchResponseHandler(client) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    WaitDialog.dissmiss();
                    Log.d(TAG, "checkUpgrade, success");
                    // An empty body, or a response that parses to null, ends with only a log line.
                    // No broadcast is sent in these cases, so receivers hear nothing.
                    if (responseBody != null && responseBody.length > 0) {
                        String json = new String(responseBody);
                        Log.d(TAG, "checkUpgrade.json=" + json);
                        CheckUpdateResp resp = mGson.fromJson(json, CheckUpdateResp.class);
                        if (resp != null) {
                            switch (resp.getErrorCode()) {
                                case 200 : {
                                    if (resp.getData() != null) {
                                        UpgradeVO upgradeVo = resp.getData();
                                        // An upgrade is offered only when every field is usable:
                                        // non-blank URL and MD5, a positive file size and a
                                        // positive version. For example, a response with file size
                                        // 0 falls through to the "newest" broadcast below.
                                        if (!StringUtils.isBlank(upgradeVo.getUrl()) 
                                                && !StringUtils.isBlank(upgradeVo.getMd5())
                                                && upgradeVo.getFileSize() > 0 
                                                && upgradeVo.getClientVersion() > 0) {
                                            
                                            Intent intent = new Intent("com.vdlm.android.BROADCAST_ACTIONS.DOWNLOAD_UPDATE_ACTION");
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("upgrade", upgradeVo);
                                            intent.putExtras(bundle);
                                            intent.putExtra("checkAlways", checkAlways);
                                            // Returning here skips the trailing log, so the
                                            // upgrade case is not also logged as newest.
                                            application.sendBroadcast(intent, DOWNLOAD_UPDATE_PERMISSION);
                                            return;
                                        }
                                    }
                                    Log.d(TAG, "current version is the newest one");
                                    // Code 200 with missing or incomplete data is handled like any
                                    // other code: receivers are told the installed version is the
                                    // newest.
                                    Intent intent = new Intent("com.vdlm.android.BROADCAST_ACTIONS.DOWNLOAD_UPDATE_ACTION");
                                    intent.putExtra("isNewest", true);
                                    intent.putExtra("checkAlways", checkAlways);
                                    application.sendBroadcast(intent, DOWNLOAD_UPDATE_PERMISSION);
                                    break;
                                }
                                default : {
                                    Log.d(TAG, "current version is the newest one");
                                    Intent intent = new Intent("com.vdlm.android.BROADCAST_ACTIONS.DOWNLOAD_UPDATE_ACTION");
                                    intent.putExtra("isNewest", true);
                                    intent.putExtra("checkAlways", checkAlways);
                                    application.sendBroadcast(intent, DOWNLOAD_UPDATE_PERMISSION);
                                    break;
                                }
                            }
                        }
                    }
                    // Reached after the "newest" broadcasts and after empty or unparsed bodies,
                    // but not after the upgrade broadcast, which returns early.
                    Log.d(TAG, "current version is the newest one");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                       Throwable e  ) {
                    super.onFailure(statusCode, headers, errorResponse, e);
                    if(checkAlways) {
                        WaitDialog.dissmiss();
                    }
                    Log.e(TAG, "checkUpgrade, fail");
                    Log.d(TAG, "so, current version is the newest one");
                    // A failed request is also reported as "newest", with the same extras as when
                    // no upgrade exists.
                    Intent intent = new Intent("com.vdlm.android.BROADCAST_ACTIONS.DOWNLOAD_UPDATE_ACTION");
                    intent.putExtra("isNewest", true);
                    intent.putExtra("checkAlways", checkAlways);
                    application.sendBroadcast(intent, DOWNLOAD_UPDATE_PERMISSION);
                }
            });
        }
    }

}
