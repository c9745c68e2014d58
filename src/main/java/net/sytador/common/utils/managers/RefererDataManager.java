package net.sytador.common.utils.managers;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import net.sytador.common.utils.RefererRecordable;

/**
 * 마지막으로 보인 화면(referer)을 기록한다. 다음 웹 페이지 요청은 그 값을 "Referrer" 헤더로 보낸다.
 */
public class RefererDataManager {
    private static volatile RefererDataManager sInstance;

    /** 마지막으로 기록한 referer, 없으면 "" */
    private String mRefererData = "";

    private RefererDataManager() {
    }

    public static RefererDataManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RefererDataManager.class) {
                if (sInstance == null)
                    sInstance = new RefererDataManager();
            }
        }
        return sInstance;
    }

    /** 화면 종류만으로 기록한다 (예: BESTSELLER 는 "bestseller"). */
    public void recode(RefererRecordable.RefererType type) {
        recode(type, null);
    }

    /**
     * @param value 화면을 나타내는 값 (웹 화면이면 페이지 URI). 비면 화면 종류 이름을 쓴다.
     */
    public void recode(RefererRecordable.RefererType type, String value) {
        mRefererData = TextUtils.isEmpty(value) ? type.name().toLowerCase(Locale.US) : value;
    }

    public String getRefererData() {
        return mRefererData;
    }
}
