/*
 * Decides where each navigation goes and reports page events. Empty or web URLs pass through
 * _shouldOverrideUrlLoading and load in the WebView, about: and javascript: load there too, and
 * every other URL becomes an Intent started outside. onPageFinished runs _onPageFinished first,
 * then lets the optional listener classify the page. Page-pattern checks need the app info.
 */
package net.sytador.qlibrary.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.qlibrary.utils.UriChecker;

/**
 * WebViewClient of the app's web screens. http(s) pages load in the WebView; the app's own
 * sytador:// links go to the app's scheme handler, and other schemes (intent:, tel:, market:, ...)
 * to the app that handles them. Page events are handed to the _ hooks and, when a listener is
 * set, the finished page is classified for it with the app info's page patterns.
 */
public abstract class QooWebviewClient extends WebViewClient {

    /** Receives page results: errors and what kind of page finished loading. */
    public interface OnWebClientListener {
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void pageFinishedLogOut(String url);

        void isLoginWebView(boolean isLoginPage);

        void isGoodsDetailsWebView(boolean isGoodsDetailWebView);

        void isGoodsUrl(boolean isGoodsUrl);
    }

    protected final Context mContext;
    protected final AppResourceInfoData mAppInfo;
    private OnWebClientListener mListener;

    public QooWebviewClient(Context context, AppResourceInfoData appInfo) {
        mContext = context;
        mAppInfo = appInfo;
    }

    public void setOnWebClientListener(OnWebClientListener listener) {
        mListener = listener;
    }

    /** Called before the WebView itself loads an http(s) URL. */
    public abstract void _shouldOverrideUrlLoading(WebView view, String url);

    public abstract void _onPageStarted(WebView view, String url, Bitmap favicon);

    public abstract void _onPageFinished(WebView view, String url);

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // An empty URL is treated like a web URL. Returning false lets the WebView load it.
        if (TextUtils.isEmpty(url) || new UriChecker(url).isWebProtocol()) {
            _shouldOverrideUrlLoading(view, url);
            return false;
        }
        // These are not web URLs, but they stay in the WebView instead of being sent out as
        // intents.
        if (url.startsWith("about:") || url.startsWith("javascript:")) {
            return false;
        }
        openOutside(view, url);
        // Returning true stops the WebView from loading the URL, even when no app can open it.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        _onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        _onPageFinished(view, url);

        // pageFinishedLogOut is called for every finished page; the listener decides what it
        // means.
        if (mListener != null && url != null) {
            UriChecker checker = new UriChecker(url);
            mListener.pageFinishedLogOut(url);
            mListener.isLoginWebView(checker.isLoginWebView());
            // Without app info the two goods callbacks are never called, so the listener keeps its
            // last values.
            if (mAppInfo != null) {
                mListener.isGoodsDetailsWebView(checker.hasTargetPatternPath(mAppInfo.getItemDetailPagePattern()));
                mListener.isGoodsUrl(checker.hasTargetPatternPath(mAppInfo.getItemPagePattern()));
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mListener != null) {
            mListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private void openOutside(WebView view, String url) {
        Intent intent;
        if (url.startsWith("intent:")) {
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                // An unparseable intent: URL is dropped. shouldOverrideUrlLoading still returns
                // true, so nothing loads.
                return;
            }
            // BROWSABLE plus a null component and selector leave the intent to be resolved by its
            // action, data and categories, never by a class it names.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if ("sytador".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                intent.setPackage(mContext.getPackageName());
            }
        }
        // Needed because the context may be the application context, as the base activity passes
        // it, and starting an activity from it requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only intent: URLs can carry this extra; it loads only when UriChecker counts it as a
            // web URL.
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            if (!TextUtils.isEmpty(fallbackUrl) && new UriChecker(fallbackUrl).isWebProtocol()) {
                view.loadUrl(fallbackUrl);
            }
        }
    }
}
