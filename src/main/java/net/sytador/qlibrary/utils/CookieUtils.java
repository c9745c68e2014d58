package net.sytador.qlibrary.utils;

import android.webkit.CookieManager;

/**
 * WebView cookie store helpers.
 */
public class CookieUtils {

    private CookieUtils() {
    }

    /**
     * Removes every WebView cookie (session and persistent) and writes the store.
     */
    public static void removeCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * Writes the WebView cookies held in memory to storage.
     */
    public static void syncCookie() {
        CookieManager.getInstance().flush();
    }
}
