/*
 * Sends Criteo advertising events through one shared EventService: app launch, deep link, product
 * view and transaction confirmation. Each send method builds a fresh map of event data and passes
 * it to the service with an event name. For purchases, parseProducts first turns the product JSON
 * string into a list of id, price and quantity maps. The single instance is created on the first
 * getInstance call, preferring the application context.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.criteo.events.EventService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Criteo 광고 이벤트(앱 실행, 딥링크, 상품 조회, 구매 완료)를 보낸다.
 */
public class CriteoManager {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile CriteoManager sInstance;

    private EventService mEventService;

    private CriteoManager(Context context) {
        mEventService = new EventService(context);
    }

    public static CriteoManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CriteoManager.class) {
                // The second check under the lock keeps two threads that both saw null from each
                // creating an instance; only the first caller's context is used.
                if (sInstance == null)
                    sInstance = new CriteoManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
        }
        return sInstance;
    }

    public void sendAppLaunchEvent() {
        mEventService.send("appLaunch", new HashMap<String, Object>());
    }

    public void sendDeepLinkEvent(String url) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("deeplink", url);
        mEventService.send("deeplink", data);
    }

    public void sendProductViewEvent(String productId, double price) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("id", productId);
        data.put("price", price);
        mEventService.send("viewProduct", data);
    }

    /**
     * @param product 구매 상품 JSON 배열 [{"id":"..","price":..,"quantity":..}, ...] (하나면 객체도 된다)
     */
    public void sendTransactionConfirmationEvent(String transactionId, String product) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("id", transactionId);
        data.put("products", parseProducts(product));
        mEventService.send("trackTransaction", data);
    }

    /** 읽을 수 없는 JSON 은 빈 목록이 된다. */
    private static List<Map<String, Object>> parseProducts(String product) {
        List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
        if (TextUtils.isEmpty(product)) {
            return products;
        }
        try {
            String json = product.trim();
            // A string starting with "[" is read as an array; anything else is read as one object
            // and wrapped in a one-element array, so {"id":"A","price":5} yields one item.
            JSONArray array = json.startsWith("[") ? new JSONArray(json) : new JSONArray().put(new JSONObject(json));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Map<String, Object> item = new HashMap<String, Object>();
                // Missing fields take defaults: id becomes "", price 0 and quantity 1.
                item.put("id", obj.optString("id"));
                item.put("price", obj.optDouble("price", 0));
                item.put("quantity", obj.optInt("quantity", 1));
                products.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return products;
    }
}
