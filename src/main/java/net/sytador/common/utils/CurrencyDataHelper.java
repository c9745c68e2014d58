package net.sytador.common.utils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * The currencies a price can be shown in, from Contents.json of the "ContentsCurrencyInfo"
 * bundle, and the exchange rate of the chosen one, kept in the float preference
 * "currencyExchangeRate" that the price helpers read.
 */
public class CurrencyDataHelper {

    /** One currency: rate is the amount of it worth one unit of the site's currency. */
    public static class CurrencyData {
        @SerializedName("CurrencyCode")
        private String code;
        @SerializedName("CurrencySymbol")
        private String symbol;
        @SerializedName("SymbolPosition")
        private String position;
        @SerializedName("ExchangeRate")
        private float rate;

        public String getCode() {
            return code;
        }

        public String getSymbol() {
            return symbol;
        }

        /** "B" when the symbol stands before the amount, "A" after it. */
        public String getPosition() {
            return position;
        }
    }

    /** The bundle file. */
    public static class CurrencyContents {
        @SerializedName("CurrencyList")
        private ArrayList<CurrencyData> currencyList;
    }

    private static CurrencyDataHelper sInstance;

    private ArrayList<CurrencyData> mCurrencyList = new ArrayList<>();

    private CurrencyDataHelper() {
        loadCurrencyContents();
    }

    /** The first call loads the currency contents. */
    public static synchronized CurrencyDataHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CurrencyDataHelper();
        }
        return sInstance;
    }

    /**
     * Reads the currency list again (also when a newer bundle arrives) and sets the exchange rate
     * of the chosen currency.
     */
    public void loadCurrencyContents() {
        if (CommApplication.sAppContext == null) {
            return;
        }
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(CommApplication.sAppContext, "ContentsCurrencyInfo", "Contents.json",
                    CurrencyContents.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            if (parsingObject instanceof CurrencyContents && ((CurrencyContents) parsingObject).currencyList != null) {
                                mCurrencyList = ((CurrencyContents) parsingObject).currencyList;
                            }
                            applyExchangeRate();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The currencies of the contents, in their order. */
    public ArrayList<CurrencyData> getCurrencyList() {
        return mCurrencyList;
    }

    /** The currency with this code, or null when the list has none. */
    public CurrencyData getCurrencyData(String code) {
        for (CurrencyData data : mCurrencyList) {
            if (data.code != null && data.code.equalsIgnoreCase(code)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Stores the rate of the chosen currency; 1 (no conversion) when the list does not have it,
     * as for the site's own currency.
     */
    public void applyExchangeRate() {
        if (CommApplication.sAppContext == null || CommApplication.sApplicationInfo == null) {
            return;
        }
        CurrencyData data = getCurrencyData(CommApplication.sApplicationInfo.getCurrencyCode());
        float rate = data != null && data.rate > 0 ? data.rate : 1f;
        PreferenceManager.getInstance(CommApplication.sAppContext).putFloat("currencyExchangeRate", rate);
    }
}
