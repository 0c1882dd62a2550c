package com.torbeno.android.hotshop.commons;

/**
 * Server addresses and environment of the app. AppApplication picks the environment from the
 * manifest's online-config and writes API_URL, TEST_SERVER, TT_SERVER_URL and isOnlineServer.
 */
public class AConstants extends BaseContants {

    /** Placeholder address of the production service; nothing here calls it (online-config is 0). */
    public static final String ONLINE_SERVER = "https://api.hotshop.example.com";

    /** Test server, read from SettingsPreferences.getIPAdress() at start. */
    public static String TEST_SERVER = "http://localhost:8090";

    /** Base URL of every request, without a trailing slash; paths start with "/". */
    public static String API_URL = TEST_SERVER;

    /** Host of the IM server (port 8008). */
    public static String TT_SERVER_URL = "";

    public static boolean isOnlineServer = false;

    /** Static web pages (help, about, cash...) are served by the API server. */
    public static String getStaticWebUrl() {
        return API_URL;
    }

    public static class REQUEST_API {

        public static class SHOP_API {
            /** Web page explaining how to move a shop from another platform ("搬家"). */
            public static final String SHOP_MOVE = getStaticWebUrl() + "/static/shop/move.html";
        }
    }
}
