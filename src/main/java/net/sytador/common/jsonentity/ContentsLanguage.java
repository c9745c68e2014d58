package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * One contents element per language, keyed "EN", "JA", "KO", "ZH_CN", "ZH_HK", "ID" and "MS". The
 * element itself is kept unparsed, so callers read it as whatever type they expect.
 */
public class ContentsLanguage {

    @SerializedName("EN")
    private JsonElement en;

    @SerializedName("JA")
    private JsonElement ja;

    @SerializedName("KO")
    private JsonElement ko;

    @SerializedName("ZH_CN")
    private JsonElement zhCn;

    @SerializedName("ZH_HK")
    private JsonElement zhHk;

    @SerializedName("ID")
    private JsonElement id;

    @SerializedName("MS")
    private JsonElement ms;

    /**
     * Returns the JSON text of the element for deviceLang (e.g. "en", "zh-cn", "ZH_CN"), falling
     * back to the element of siteLang. Null when neither language has an element.
     */
    public String getContentsElement(String deviceLang, String siteLang) {
        JsonElement element = getElement(deviceLang);
        if (element == null || element.isJsonNull()) {
            element = getElement(siteLang);
        }

        return (element == null || element.isJsonNull()) ? null : element.toString();
    }

    private JsonElement getElement(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return null;
        }

        String code = lang.trim().toUpperCase().replace('-', '_');
        return "EN".equals(code) ? en
                : "JA".equals(code) ? ja
                : "KO".equals(code) ? ko
                : "ZH_CN".equals(code) || "ZH".equals(code) ? zhCn
                : "ZH_HK".equals(code) ? zhHk
                : "ID".equals(code) ? id
                : "MS".equals(code) ? ms
                : null;
    }
}
