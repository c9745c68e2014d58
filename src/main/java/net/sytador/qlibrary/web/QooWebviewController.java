package net.sytador.qlibrary.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.common.CommApplication;
import net.sytador.qlibrary.utils.UriChecker;

/**
 * Drives an off-screen WebView (no layout holds it), e.g. to run the site's logout page.
 */
public class QooWebviewController {

    private WebView mWebView;
    private QooWebLoadInfoData mLoadInfoData;

    public QooWebviewController(Context context) {
        mWebView = new WebView(context);
        initWebSettings(mWebView);
    }

    /**
     * The settings every app WebView uses: JavaScript, DOM storage, cookies (third-party too),
     * page fitted to the width and mixed content as a browser allows it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    static void initWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * Loads the URL; the load info headers go only to the site's own host (the app info's cookie
     * domain).
     */
    static void loadUrl(WebView webView, String url, QooWebLoadInfoData loadInfoData) {
        String domain = CommApplication.sApplicationInfo == null ? null : CommApplication.sApplicationInfo.getSiteCookieDomain();
        if (loadInfoData != null && !TextUtils.isEmpty(domain) && new UriChecker(url).hasTargetHost(domain)) {
            webView.loadUrl(url, loadInfoData.getHeaders());
        } else {
            webView.loadUrl(url);
        }
    }

    public void setWebLoadInfoData(QooWebLoadInfoData loadInfoData) {
        mLoadInfoData = loadInfoData;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    public void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    /**
     * @param userAgent the whole user agent string; empty keeps the WebView's own
     */
    public void setCustomUserAgent(String userAgent) {
        if (!TextUtils.isEmpty(userAgent)) {
            mWebView.getSettings().setUserAgentString(userAgent);
        }
    }

    public void loadUrl(String url) {
        if (mWebView != null) {
            loadUrl(mWebView, url, mLoadInfoData);
        }
    }

    /**
     * Stops and frees the WebView; later loads are ignored.
     */
    public void destroyWebview() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
