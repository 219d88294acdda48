/*
 * Writes five name=value cookies for the content host: user id, session id, third-party user id,
 * user type and device id. It can also wipe the WebView cookie store.
 */
package com.bridaria.todayhot.sns;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Util;

/**
 * Hands the signed-in user to the web pages of the content host as cookies, and drops them on
 * logout.
 */
@SuppressWarnings("deprecation")
public class MuuCookieMgrHelper {

    public static void syncMuuCookie() {
        // CookieSyncManager.getInstance throws unless createInstance has run, so both methods
        // create it first; sync then flushes the changes to storage.
        CookieSyncManager.createInstance(App.getAppContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String host = HttpUtil.getHost();
        cookieManager.setCookie(host, HttpUtil.sUserId + "=" + HttpUtil.getUserId());
        cookieManager.setCookie(host, HttpUtil.sSessionId + "=" + HttpUtil.getSessionId());
        cookieManager.setCookie(host, HttpUtil.sThirdPartyUserId + "=" + HttpUtil.getThirdPartyUserId());
        cookieManager.setCookie(host, HttpUtil.sUserType + "=" + HttpUtil.getUserType());
        cookieManager.setCookie(host, HttpUtil.sDeviceId + "=" + Util.getDeviceId());
        CookieSyncManager.getInstance().sync();
    }

    public static void clearCookies() {
        CookieSyncManager.createInstance(App.getAppContext());
        // Removes every cookie the WebView holds, not only the five set by syncMuuCookie.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
