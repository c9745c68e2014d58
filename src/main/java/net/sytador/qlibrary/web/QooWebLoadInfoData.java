package net.sytador.qlibrary.web;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * What a WebView sends with each page load to the site: the affiliate (jaehu) id, language and
 * currency plus the extra request headers.
 */
public class QooWebLoadInfoData {

    private String mJaehuId;
    private String mLangCode;
    private String mCurrency;
    private Map<String, String> mHeaderInfo = new HashMap<>();

    public void setJaehuId(String jaehuId) {
        mJaehuId = jaehuId;
    }

    public void setLangCode(String langCode) {
        mLangCode = langCode;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public void setHeaderInfo(Map<String, String> headerInfo) {
        mHeaderInfo = headerInfo == null ? new HashMap<String, String>() : headerInfo;
    }

    /**
     * @return the header map plus Sytador-Jaehu-Id, Sytador-Lang-Code and Sytador-Currency when set;
     * null header values are left out
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, String> entry : mHeaderInfo.entrySet()) {
            if (entry.getValue() != null) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        if (!TextUtils.isEmpty(mJaehuId)) {
            headers.put("Sytador-Jaehu-Id", mJaehuId);
        }
        if (!TextUtils.isEmpty(mLangCode)) {
            headers.put("Sytador-Lang-Code", mLangCode);
        }
        if (!TextUtils.isEmpty(mCurrency)) {
            headers.put("Sytador-Currency", mCurrency);
        }
        return headers;
    }
}
