package net.sytador.qlibrary.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import net.sytador.common.jsonentity.AppResourceInfoData;

/**
 * Base of the app's web screens. It sets up the screen's WebView (settings, the page bridge
 * window.sytador, the result bridge window.sytador_return, clients), loads pages with the load info
 * headers, runs page scripts, and keeps the header button functions a page registers.
 * Subclasses implement the bridge calls and the page event hooks.
 */
public abstract class QooWebBaseActivity extends Activity implements QooJsBridge.OnJsBridgeListener, QooWebviewClient.OnWebClientListener {

    /** Name of the object through which wrapped scripts hand back their results. */
    public static final String RETURN_BRIDGE_NAME = "sytador_return";

    private WebView mWebView;
    private QooWebLoadInfoData mLoadInfoData;
    private boolean mClearHistoryOnFinish;

    private String mExecuteFunctionJsForLeft = "";
    private String mExecuteFunctionJsForRight = "";
    private String mExecuteFunctionJsForRightListChange = "";
    private String mExecuteFunctionJsForRightCartSelect = "";
    private String mCurrentListViewType = "";
    private String mReviewCurrentListViewType = "";

    // *****************************************
    // hooks and result channel for subclasses
    // *****************************************

    /** Called before the WebView loads an http(s) URL itself. */
    protected abstract void shouldOverrideUrlLoadingForUi(WebView view, String url);

    protected abstract void onPageStartedForUi(WebView view, String url, Bitmap favicon);

    protected abstract void onPageFinishedForUi(WebView view, String url);

    /** Result of a script run by excuteJavascriptForReturnValue(.., "returnResult"). */
    public abstract void returnResult(int functionID, String result);

    /** Result of a script run by excuteJavascriptForReturnValue(.., "returnResultForBool"). */
    public abstract void returnResultForBool(int functionID, boolean result);

    /** window.sytador_return: hands script results to the screen on the UI thread. */
    private class ReturnBridge {
        @JavascriptInterface
        public void returnResult(int functionID, String result) {
            runOnUiThread(() -> QooWebBaseActivity.this.returnResult(functionID, result));
        }

        @JavascriptInterface
        public void returnResultForBool(int functionID, boolean result) {
            runOnUiThread(() -> QooWebBaseActivity.this.returnResultForBool(functionID, result));
        }
    }

    // *****************************************
    // WebView set-up
    // *****************************************

    /**
     * Makes webView this screen's WebView: app settings, both bridges, a QooWebviewClient that
     * feeds the *ForUi hooks and this screen as its listener, and a QooWebChromeClient.
     */
    protected void setWebView(WebView webView, QooWebLoadInfoData loadInfoData, AppResourceInfoData appInfo) {
        mWebView = webView;
        mLoadInfoData = loadInfoData;

        QooWebviewController.initWebSettings(webView);
        webView.addJavascriptInterface(new QooJsBridge(this), QooJsBridge.NAME);
        webView.addJavascriptInterface(new ReturnBridge(), RETURN_BRIDGE_NAME);

        QooWebviewClient client = new QooWebviewClient(getApplicationContext(), appInfo) {
            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {
                shouldOverrideUrlLoadingForUi(view, url);
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                onPageStartedForUi(view, url, favicon);
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                if (mClearHistoryOnFinish) {
                    mClearHistoryOnFinish = false;
                    view.clearHistory();
                }
                onPageFinishedForUi(view, url);
            }
        };
        client.setOnWebClientListener(this);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new QooWebChromeClient(this));
    }

    public WebView getWebView() {
        return mWebView;
    }

    protected void setWebViewDebugingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    protected void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    protected void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    /**
     * @param userAgent the whole user agent string; empty keeps the WebView's own
     */
    protected void setCustomUserAgent(String userAgent) {
        if (!TextUtils.isEmpty(userAgent)) {
            mWebView.getSettings().setUserAgentString(userAgent);
        }
    }

    protected void setWebviewLayoutParam(ViewGroup.LayoutParams params) {
        mWebView.setLayoutParams(params);
    }

    // *****************************************
    // loading and navigation
    // *****************************************

    public void webviewLoadUrl(String url) {
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            QooWebviewController.loadUrl(mWebView, url, mLoadInfoData);
        }
    }

    /**
     * Loads the URL and drops the back history once it has finished loading.
     */
    protected void webviewLoadUrlWithClearHistory(String url) {
        mClearHistoryOnFinish = true;
        webviewLoadUrl(url);
    }

    public void webviewPostUrl(String url, byte[] postData) {
        mWebView.postUrl(url, postData);
    }

    protected void webviewReload() {
        mWebView.reload();
    }

    protected String webviewGetUrl() {
        return mWebView == null ? null : mWebView.getUrl();
    }

    protected boolean webviewCanGoBack() {
        return mWebView.canGoBack();
    }

    protected void webviewGoBack() {
        mWebView.goBack();
    }

    protected void webviewStopLoading() {
        mWebView.stopLoading();
    }

    protected void webviewClearHistory() {
        mWebView.clearHistory();
    }

    /** Blanks the page, e.g. behind an error view. */
    protected void webviewLoadWhitePage() {
        mWebView.loadUrl("about:blank");
    }

    protected void webviewMoveToScrollTop() {
        mWebView.scrollTo(0, 0);
    }

    // *****************************************
    // page scripts
    // *****************************************

    /**
     * Runs a script ("javascript:" prefix optional) in the page, on the main thread.
     */
    public void executeJavascriptFunction(String script) {
        executeWebFunction(script, null);
    }

    /**
     * Runs a script in the page and hands its value (JSON text) to the callback.
     */
    protected void executeWebFunction(String script, final ValueCallback<String> callback) {
        if (mWebView == null || TextUtils.isEmpty(script)) {
            return;
        }
        final String js = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mWebView.evaluateJavascript(js, callback);
        } else {
            runOnUiThread(() -> {
                if (mWebView != null) {
                    mWebView.evaluateJavascript(js, callback);
                }
            });
        }
    }

    /**
     * Runs funcScript in the page and passes its value to window.{objectName}.{methodName}(requestType,
     * value). funcScript is the start of a "var resultForApp = ..." statement, so it may assign
     * resultForApp further, e.g. "false; if (window.x) resultForApp = true". Object values are sent
     * as JSON text.
     */
    protected void excuteJavascriptForReturnValue(int requestType, String funcScript, String objectName, String methodName) {
        String js = "javascript:(function(){try{var resultForApp = " + funcScript + ";"
                + "if (resultForApp !== null && typeof resultForApp === 'object') resultForApp = JSON.stringify(resultForApp);"
                + "window." + objectName + "." + methodName + "(" + requestType + ", resultForApp);"
                + "}catch(e){}})();";
        executeJavascriptFunction(js);
    }

    /** Forgets the header button functions registered by the previous page. */
    protected void initJsExecuteFunctions() {
        mExecuteFunctionJsForLeft = "";
        mExecuteFunctionJsForRight = "";
        mExecuteFunctionJsForRightListChange = "";
        mExecuteFunctionJsForRightCartSelect = "";
    }

    // *****************************************
    // header buttons
    // *****************************************

    protected void setExecuteFunctionJsForLeft(String function) {
        mExecuteFunctionJsForLeft = function == null ? "" : function;
    }

    protected void setExecuteFunctionJsForRight(String function) {
        mExecuteFunctionJsForRight = function == null ? "" : function;
    }

    protected void setExecuteFunctionJsForRightListChange(String function) {
        mExecuteFunctionJsForRightListChange = function == null ? "" : function;
    }

    protected void setExecuteFunctionJsForRightCartSelect(String function) {
        mExecuteFunctionJsForRightCartSelect = function == null ? "" : function;
    }

    protected String getExecuteFunctionJsForRightListChange() {
        return mExecuteFunctionJsForRightListChange;
    }

    protected String getCurrentListViewType() {
        return mCurrentListViewType;
    }

    protected void setCurrentListViewType(String listViewType) {
        mCurrentListViewType = listViewType == null ? "" : listViewType;
    }

    protected String getReviewCurrentListViewType() {
        return mReviewCurrentListViewType;
    }

    protected void setReviewCurrentListViewType(String listViewType) {
        mReviewCurrentListViewType = listViewType == null ? "" : listViewType;
    }

    /** Runs the function the page registered with initRightButton. */
    protected void onClickRightButton() {
        executeJavascriptFunction(mExecuteFunctionJsForRight);
    }

    /** Runs the function the page registered with showSelectAllButton. */
    protected void onClickRightCartSelectButton() {
        executeJavascriptFunction(mExecuteFunctionJsForRightCartSelect);
    }

    protected void onClickRightSeeTodayButton() {
        showTodaysViewList();
    }

    protected void onClickMiniShopTitle() {
        callPageFunction("goMiniShop");
    }

    protected void onClickLiveTalkButton() {
        callPageFunction("openLiveTalk");
    }

    protected void onClickCategoryButton() {
        callPageFunction("openCategory");
    }

    protected void onClickJoinFellowButton() {
        callPageFunction("joinFellow");
    }

    // *****************************************
    // results of app-side sign-in and payment
    // *****************************************

    protected void sendFacebookLoginInfoToWeb(String userId, String userEmail, String userName, String userGender, String bsUids, String token) {
        callPageFunction("facebookLoginCallback", userId, userEmail, userName, userGender, bsUids, token);
    }

    protected void sendGoogleLoginInfoToWeb(String userId, String userEmail, String userName, String userGender, String bsUids, String token) {
        callPageFunction("googleLoginCallback", userId, userEmail, userName, userGender, bsUids, token);
    }

    protected void sendAlipayResult(String resultStatus, String memo, String result) {
        callPageFunction("alipayCallback", resultStatus, memo, result);
    }

    /**
     * Calls window.{name}(args...) when the page defines it; the arguments go as JS strings.
     */
    private void callPageFunction(String name, String... args) {
        StringBuilder js = new StringBuilder("javascript:if(window.").append(name).append(") window.").append(name).append('(');
        for (int i = 0; i < args.length; i++) {
            js.append(i == 0 ? "" : ",").append(JSONObject.quote(args[i] == null ? "" : args[i]));
        }
        executeJavascriptFunction(js.append(");").toString());
    }
}
