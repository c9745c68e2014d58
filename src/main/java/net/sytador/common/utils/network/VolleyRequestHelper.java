package net.sytador.common.utils.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import net.sytador.common.CommApplication;

import org.json.JSONObject;

/**
 * The app's one Volley queue and the open API request builders. Requests are tagged by their
 * callers and dropped with getVolleyRequestQueue().cancelAll(tag).
 */
public class VolleyRequestHelper {

    private static VolleyRequestHelper sInstance;
    private static RequestQueue sRequestQueue;
    private static Context sQueueContext;

    public static synchronized VolleyRequestHelper getInstance() {
        if (sInstance == null) {
            sInstance = new VolleyRequestHelper();
        }
        return sInstance;
    }

    /**
     * Made on first use and again for a new application (the old one's onTerminate stops its
     * queue); null while the application has no context yet.
     */
    public static synchronized RequestQueue getVolleyRequestQueue() {
        if ((sRequestQueue == null || sQueueContext != CommApplication.sAppContext) && CommApplication.sAppContext != null) {
            sRequestQueue = Volley.newRequestQueue(CommApplication.sAppContext);
            sQueueContext = CommApplication.sAppContext;
        }
        return sRequestQueue;
    }

    /**
     * "<open API url>/<method>?key=<api key>" like API.getAPIUrl; the open API url is the
     * developer test API when one is set (AppResourceInfoData.getOpenApiUrl).
     */
    public static String getOpenAPIFullUrl(String method) {
        return CommApplication.sApplicationInfo.getOpenApiUrl() + "/" + method + "?key=" + CommApplication.sApplicationInfo.getApiKey();
    }

    public <T> GsonRequest<T> createGsonRequest(Class<T> clazz, String url, JSONObject jsonRequest, GsonResponseListener<T> listener, Response.ErrorListener errorListener) {
        return new GsonRequest<>(clazz, url, jsonRequest, listener, errorListener);
    }

    public CommJsonObjectRequest createJsonRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        return new CommJsonObjectRequest(url, jsonRequest, listener, errorListener);
    }
}
