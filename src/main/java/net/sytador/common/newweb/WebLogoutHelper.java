/*
 * Signs the user out by loading the web site's logout page in a WebView controller and then
 * clearing the app's local login state. Callbacks on the client drive the flow. Page start shows
 * the optional dialog. Page finish hides it and then logs out locally, unless a load error came
 * first. Both paths destroy the WebView and call the subclass's logOutFinished. Create the helper
 * on the main thread, then call logout or logoutWithoutAlert.
 */
package net.sytador.common.newweb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;
import net.sytador.qlibrary.web.QooWebviewClient;
import net.sytador.qlibrary.web.QooWebviewController;

public abstract class WebLogoutHelper {

    /**
     * Set only by onReceivedError and never cleared. Once true, page finishes no longer trigger
     * the local logout; the WebView is still destroyed and logOutFinished still called.
     */
    private boolean logOutFail = false;
    /**
     * Created in the constructor and destroyed on page finish, in both the success case and the
     * error case.
     */
    private QooWebviewController mWebController;

    /**
     * Called once a page finish ends the attempt, whether or not an error occurred; the WebView is
     * already destroyed by then.
     */
    public abstract void logOutFinished();


    public WebLogoutHelper(Context con, Dialog dialog) {
        // WebView must be created and used on the main thread, so building the helper anywhere
        // else fails at once with IllegalStateException.
        if(android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            throw new IllegalStateException("LogoutHelper must work on main Thread!");
        }

        mWebController = new QooWebviewController(con);
        mWebController.setWebLoadInfoData(getWebHeaderInfoData(con));
        mWebController.setWebChromeClient(new QooWebChromeClient(con));
        mWebController.setCustomUserAgent(AppUtils.getCustomUserAgent(con));
        mWebController.setWebViewClient(new QooWebviewClient(con, CommApplication.sApplicationInfo) {

            @Override
            public void _shouldOverrideUrlLoading(WebView webView, String url) {

            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                // The dialog is optional, and a null dialog is skipped here and in both of the
                // other callbacks.
                if(dialog != null)
                    dialog.show();
            }

            @Override
            public void _onPageFinished(WebView webView, String url) {
                if(dialog != null)
                    dialog.dismiss();

                // The local logout runs only if no load error was seen. A failed page still ends
                // the flow, so the caller is not left waiting.
                if (!logOutFail) {
                    actionLogOut(con);
                } else {
                    mWebController.destroyWebview();
                    logOutFinished();
                }

            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // _onPageFinished checks this flag to skip the local logout.
                logOutFail = true;
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Error codes known to the application info start a TracePath task with the error
                // details. Any other error is reported through Logger, and a failure while
                // reporting is only printed.
                if (CommApplication.sApplicationInfo.hasType(errorCode)) {
                    TracePath traceTask = new TracePath(con, errorCode, description, failingUrl);
                    traceTask.start();
                } else {
                    try {
                        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description, WebErrorReport.getDetailMsg(view.getContext(), errorCode, description, failingUrl), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Completion is signalled through logOutFinished, not by this call returning.
     */
    public void logout() {
        String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
        String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Logout.aspx";
        mWebController.loadUrl(openUrl);
    }

    public void logoutWithoutAlert() {
        String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
        String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Logout.aspx";
        // Same as logout, but the query noalert=Y is appended to the page URL.
        openUrl = openUrl + "?noalert=Y";
        mWebController.loadUrl(openUrl);
    }

    /**
     * Builds the load info sent with the logout request: affiliate, language and currency codes,
     * plus headers for location, network state, last login gender and referrer.
     */
    private QooWebLoadInfoData getWebHeaderInfoData(Context con) {
        QooWebLoadInfoData data = new QooWebLoadInfoData();
        data.setJaehuId(CommApplication.sApplicationInfo.getAffiliateCd());
        data.setLangCode(AppUtils.getLangCodeByDeviceSetting(con));
        data.setCurrency(CommApplication.sApplicationInfo.getCurrencyCode());

        Map<String, String> headerInfo = new HashMap<String, String>();

        // The Hong Kong app does not send the location info header
        if (!con.getPackageName().equals("net.sytador.shopping.hk")) {
            headerInfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(con));
        }
        headerInfo.put("Sytador-Network-State", AppUtils.getNetworkState(con));
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());
        String referer = RefererDataManager.getInstance(con).getRefererData();
        headerInfo.put("Referrer", referer); // referrer data 전달 헤더 추가

        data.setHeaderInfo(headerInfo);
        return data;
    }

    /**
     * The order matters: local login state is cleared first, then the WebView is torn down, and
     * only then is the subclass told the logout is done.
     */
    private void actionLogOut(Context con) {
        AppUtils.appLogOut(con);
        mWebController.destroyWebview();
        logOutFinished();
    }

}
