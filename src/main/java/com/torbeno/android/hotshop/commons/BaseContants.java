/*
 * Holds third-party SDK keys and the push API key, chosen by network environment.
 */
package com.torbeno.android.hotshop.commons;

public class BaseContants {

    public static final String SHARED_SDK_APP_KEY = "YOUR_SHARESDK_APP_KEY";
    public static final String WX_APPID = "YOUR_WX_APP_ID";
    public static final String QQ_SHARE_APPID = "YOUR_QQ_APP_ID";

    public static final String BAIDU_LOC_API_KEY = "";

    private static final String BAIDU_TEST_ENV_PUSH_API_KEY = "";
    private static final String BAIDU_ONLINE_ENV_PUSH_API_KEY = "";

    public static final String TENCENT_STAT_APP_KEY = "YOUR_TENCENT_STAT_APP_KEY";

    public static String BAIDU_PUSH_API_KEY = "";

    /**
     * A netEnv of 1 selects the online push key and any other value the test key;
     * BAIDU_PUSH_API_KEY is mutable, so read it only after this call.
     */
    public static final void setBaiduPushKey(int netEnv) {
        BAIDU_PUSH_API_KEY = netEnv == 1 ? BAIDU_ONLINE_ENV_PUSH_API_KEY : BAIDU_TEST_ENV_PUSH_API_KEY;
    }

}
