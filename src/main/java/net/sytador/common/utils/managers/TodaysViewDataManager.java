/*
 * Keeps the recently viewed goods list as one JSON string in a private preferences file, always
 * saved in the wrapped {"TodaysViewList":[...]} form. putData replaces the whole list with what a
 * web page sends. addGoodsCode reads the stored list, moves or inserts one goods number at the
 * front, caps the result and writes it back. getItemList maps the stored string to TodaysViewData
 * with Gson. Each public writer is synchronized on the singleton, so a read-modify-write in
 * addGoodsCode cannot interleave with another writer.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.sytador.common.jsonentity.TodaysViewData;

/**
 * 최근 본 상품(Today's View) 목록을 보관한다. 목록은 웹 페이지가 준 JSON
 * ({"TodaysViewList":[{"gd_no":..,"gd_nm":..,"gd_image":..,"adult_yn":..}, ...]}, 최신순)이다.
 */
public class TodaysViewDataManager {
    private static final String PREF_NAME = "todays_view";
    private static final String KEY_LIST = "todaysViewList";
    private static final String KEY_SPECIAL_ITEM = "todaysSpecialItem";
    /**
     * Wrapper key used both when parsing incoming JSON and when saving, so stored data always
     * parses back through parseList.
     */
    private static final String LIST_NAME = "TodaysViewList";
    /** 보관하는 최대 상품 수 */
    private static final int LIST_MAX_SIZE = 30;

    private static volatile TodaysViewDataManager sInstance;

    private SharedPreferences mPref;

    private TodaysViewDataManager(Context context) {
        // The file name is the package name plus "_todays_view", which keeps it apart from the
        // app's other preference files.
        mPref = context.getSharedPreferences(context.getPackageName() + "_" + PREF_NAME, Context.MODE_PRIVATE);
    }

    public static TodaysViewDataManager getInstance(Context context) {
        // Double-checked locking on the volatile field; only the first caller's context is used to
        // open the preferences.
        if (sInstance == null) {
            synchronized (TodaysViewDataManager.class) {
                if (sInstance == null)
                    sInstance = new TodaysViewDataManager(context);
            }
        }
        return sInstance;
    }

    /**
     * 웹에서 받은 목록으로 바꾼다. 목록 객체 대신 상품 배열만 와도 된다. 읽을 수 없는 값은 무시한다.
     */
    public synchronized void putData(String json) {
        JsonArray list = parseList(json);
        // Unreadable input leaves the stored list as it was; readable input is saved as given,
        // without trimming to LIST_MAX_SIZE.
        if (list != null) {
            saveList(list);
        }
    }

    /** 웹 페이지가 동기화해 준 목록 (putData 와 같다) */
    public void putDataForWeb(String json) {
        putData(json);
    }

    /** 웹 페이지가 준 오늘의 특가 상품 데이터를 그대로 보관한다. */
    public synchronized void putTodaysSpecialItemData(String json) {
        // commit writes synchronously before returning, and the string is stored without parsing.
        mPref.edit().putString(KEY_SPECIAL_ITEM, json).commit();
    }

    /**
     * 지금 보는 상품번호를 목록 맨 앞으로 옮긴다 (없으면 상품번호만 가진 항목을 더한다).
     */
    public synchronized void addGoodsCode(String goodsCode) {
        // Empty input and the literal text "null" are ignored, so neither becomes a goods number.
        if (TextUtils.isEmpty(goodsCode) || "null".equals(goodsCode)) {
            return;
        }
        // Quotes and outer spaces are stripped, so the input "\"123\" " becomes 123.
        String code = goodsCode.replace("\"", "").trim();
        JsonArray oldList = parseList(mPref.getString(KEY_LIST, ""));

        JsonArray list = new JsonArray();
        JsonObject first = null;
        if (oldList != null) {
            for (JsonElement item : oldList) {
                // Only the first entry whose gd_no text equals the code is moved; a numeric gd_no
                // 123 matches "123" through getAsString.
                if (item.isJsonObject() && item.getAsJsonObject().has("gd_no")
                        && code.equals(item.getAsJsonObject().get("gd_no").getAsString())) {
                    first = item.getAsJsonObject();
                    break;
                }
            }
        }
        if (first == null) {
            // A code not in the list gets a bare entry with only gd_no and no name or image.
            first = new JsonObject();
            first.addProperty("gd_no", code);
        }
        list.add(first);
        if (oldList != null) {
            for (JsonElement item : oldList) {
                // The moved entry is skipped by reference, and copying stops at 30 entries. For
                // example, a full list of 30 plus a new code keeps the new code and the first 29
                // old entries, dropping the oldest.
                if (item != first && list.size() < LIST_MAX_SIZE) {
                    list.add(item);
                }
            }
        }
        saveList(list);
    }

    /** @return 보관된 목록, 없으면 null */
    public synchronized TodaysViewData getItemList() {
        String json = mPref.getString(KEY_LIST, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The stored string is always the wrapper object that saveList writes, which is the shape
        // TodaysViewData is read from.
        return new Gson().fromJson(json, TodaysViewData.class);
    }

    private void saveList(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add(LIST_NAME, list);
        mPref.edit().putString(KEY_LIST, data.toString()).commit();
    }

    /** @return 상품 배열, 읽을 수 없으면 null */
    private static JsonArray parseList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement root = new JsonParser().parse(json);
            // A JSON string whose content is itself JSON, such as "\"[...]\"", is parsed a second
            // time.
            if (root.isJsonPrimitive() && root.getAsJsonPrimitive().isString()) {
                root = new JsonParser().parse(root.getAsString());
            }
            if (root.isJsonArray()) {
                return root.getAsJsonArray();
            }
            // An object is accepted only when its TodaysViewList key holds an array; any other
            // shape falls through to null.
            if (root.isJsonObject() && root.getAsJsonObject().has(LIST_NAME)
                    && root.getAsJsonObject().get(LIST_NAME).isJsonArray()) {
                return root.getAsJsonObject().getAsJsonArray(LIST_NAME);
            }
        } catch (RuntimeException e) {
            // Gson syntax errors are runtime exceptions, so malformed input ends here and returns
            // null.
            e.printStackTrace();
        }
        return null;
    }
}
