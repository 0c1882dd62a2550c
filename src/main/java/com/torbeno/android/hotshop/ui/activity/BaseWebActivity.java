/*
 * Base for web-view screens that share the HTTP client's login cookies with the WebView.
 * synCookies copies name/value pairs from the client's persistent cookie store into the WebView
 * CookieManager for a page's host. It uses domainMatches to keep only cookies whose domain covers
 * that host.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.loopj.android.http.PersistentCookieStore;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.apache.http.cookie.Cookie;

public abstract class BaseWebActivity extends BaseActivity {

    protected static final String TAG = "WebActivity";

    // Copies the client's stored cookies whose domain matches the url's host into the WebView cookie manager
    protected void synCookies(Context context, String url) {
        URL uri = null;
        try {
            uri = new URL(url);
        } catch (MalformedURLException e) {
            // A malformed url falls back to a fixed address, so cookies are synced for that
            // address's host instead of the page's.
            try {
                uri = new URL("http://shop.example:9088");
            } catch (MalformedURLException e1) {
                return;
            }
        }
        if (mClient != null) {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            PersistentCookieStore cookieStore = mClient.getCookie();
            if (cookieStore != null) {
                List<Cookie> cookies = cookieStore.getCookies();
                for (Cookie c : cookies) {
                    // Cookies lacking a name or value are skipped. Only the bare name=value pair
                    // is written, so domain, path and expiry are not carried over.
                    if (StringUtils.isBlank(c.getName()) || StringUtils.isBlank(c.getValue())) {
                        continue;
                    }
                    if (!domainMatches(uri.getHost(), c.getDomain())) {
                        continue;
                    }
                    StringBuilder cookie = new StringBuilder();
                    cookie.append(c.getName()).append("=").append(c.getValue());
                    cookieManager.setCookie(uri.getHost(), cookie.toString());
                }
            }
            // sync flushes the newly set cookies, so the WebView can see them on its next load.
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Matches like cookie domain matching, ignoring case and a leading dot. Host m.shop.example
     * matches both .shop.example and shop.example, while myshop.example does not, because a
     * subdomain match needs the dot boundary. Blank input never matches.
     */
    private static boolean domainMatches(String host, String domain) {
        if (StringUtils.isBlank(host) || StringUtils.isBlank(domain)) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        String d = domain.toLowerCase(Locale.US);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        return d.length() > 0 && (h.equals(d) || h.endsWith("." + d));
    }

}
