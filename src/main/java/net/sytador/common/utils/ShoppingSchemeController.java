package net.sytador.common.utils;

import android.net.Uri;

/**
 * The deep links of the shopping app: the common actions of SchemeActionController and those of
 * the outside apps that use the app's sign-in and payment, plus the card payment return:
 * <ul>
 * <li>login (app_pkg, app_key, app_code, sdk_version, app_signature, callback_uri): sign-in for an outside app</li>
 * <li>apppay (the same, and order_no, params, sign): payment for an outside app</li>
 * <li>apploginresult (key, next_url)</li>
 * <li>apppaymentcallback (id)</li>
 * <li>kcppay: the card payment (KCP) coming back to the app, passed on as a whole</li>
 * </ul>
 */
public abstract class ShoppingSchemeController extends SchemeActionController {

    @Override
    protected boolean onAction(String action, Uri uri) {
        switch (action) {
            case "login":
                qLogin(uri.getQueryParameter("app_pkg"), uri.getQueryParameter("app_key"), uri.getQueryParameter("app_code"),
                        uri.getQueryParameter("sdk_version"), uri.getQueryParameter("app_signature"), uri.getQueryParameter("callback_uri"));
                return true;
            case "apppay":
                appPay(uri.getQueryParameter("app_pkg"), uri.getQueryParameter("app_key"), uri.getQueryParameter("app_code"),
                        uri.getQueryParameter("sdk_version"), uri.getQueryParameter("app_signature"), uri.getQueryParameter("callback_uri"),
                        uri.getQueryParameter("order_no"), uri.getQueryParameter("params"), uri.getQueryParameter("sign"));
                return true;
            case "apploginresult":
                appLoginResult(uri.getQueryParameter("key"), uri.getQueryParameter("next_url"));
                return true;
            case "apppaymentcallback":
                appPaymentCallback(uri.getQueryParameter("id"));
                return true;
            case "kcppay":
                kcpCardPay(uri);
                return true;
            default:
                return super.onAction(action, uri);
        }
    }

    public abstract void qLogin(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri);

    public abstract void appPay(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri,
                                String orderNo, String params, String sign);

    public abstract void appLoginResult(String key, String nextUrl);

    public abstract void appPaymentCallback(String id);

    public abstract void kcpCardPay(Uri uri);
}
