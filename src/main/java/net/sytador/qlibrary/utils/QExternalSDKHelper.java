// End of the Google Ads service in the app's own code: no ad SDK is linked, pings are only logged.
package net.sytador.qlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import net.sytador.qlibrary.Log.QLog;

/**
 * Google Ads conversion and remarketing pings. No ad SDK is linked: each ping is checked and
 * written to the (developer-mode) log only.
 */
public class QExternalSDKHelper {

    private static final String TAG = "QExternalSDKHelper";
    private static final String PREF_NAME = "external_sdk";
    private static final String KEY_INSTALL_PINGED = "google_install_conversion_pinged";

    private QExternalSDKHelper() {
    }

    /**
     * Sends the first-open conversion ping once per install.
     */
    public static void initGoogleConversionPing(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (!pref.getBoolean(KEY_INSTALL_PINGED, false)) {
            pref.edit().putBoolean(KEY_INSTALL_PINGED, true).apply();
            QLog.i(TAG, "conversion ping : first open");
        }
    }

    /**
     * @param jsonString the page's purchase, e.g. {"value":"12.5","currency":"USD"}; nothing is
     *                   sent when it does not parse
     */
    public static void purchaseConversionGoogleAds(Context context, String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            QLog.i(TAG, "conversion ping : purchase value=" + json.optString("value") + " currency=" + json.optString("currency"));
        } catch (JSONException e) {
            QLog.e(TAG, "conversion ping : bad purchase data " + jsonString);
        }
    }

    public static void purchaseRemarketingGoogleAds(Context context, String pageType, String price) {
        if (!TextUtils.isEmpty(pageType)) {
            QLog.i(TAG, "remarketing ping : page=" + pageType + " price=" + price);
        }
    }
}
