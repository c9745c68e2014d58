package net.sytador.common.utils;

import android.content.Context;

import com.android.volley.RequestQueue;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.VolleyRequestHelper;

/**
 * Page view tracking: each screen sends its page number, the page before it and its loading time
 * to the open API method WriteAccessLog. Failures are ignored.
 */
public class WriteAccessLogger {

    /** When the app start last ended, 0 before. */
    private static long sStartingAppEndTime;

    private WriteAccessLogger() { }

    /** Marks the end of the app start, sent along with the page views that follow. */
    public static void startingAppEndTime(Context context) {
        sStartingAppEndTime = System.currentTimeMillis();
    }

    public static void requestTrackingAPI(Context context, String pageNo, String pageValue, String beforePageNo, String beforePageValue, String loadingTime) {
        RequestQueue queue = VolleyRequestHelper.getVolleyRequestQueue();
        if (queue == null || CommApplication.sApplicationInfo == null || CommApplication.sApplicationInfo.getOpenApiUrl() == null) {
            return;
        }
        CommJsonObject json = new CommJsonObject();
        json.insert("page_no", pageNo);
        json.insert("page_value", pageValue);
        json.insert("before_page_no", beforePageNo);
        json.insert("before_page_value", beforePageValue);
        json.insert("loading_time", loadingTime);
        json.insert("app_start_time", sStartingAppEndTime == 0 ? "" : Long.toString(sStartingAppEndTime));
        json.insert("key_value", PreferenceLoginManager.getInstance(context).getLoginKeyValue());
        json.insert("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
        json.insert("device_id", AppUtils.getUUID(context));
        json.insert("lang", AppUtils.getLangCodeByDeviceSetting(context));
        json.insert("currency", CommApplication.sApplicationInfo.getCurrencyCode());

        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(
                VolleyRequestHelper.getOpenAPIFullUrl("WriteAccessLog"), json, response -> { }, error -> { });
        request.setTag(context);
        queue.add(request);
    }
}
