/*
 * Tests PriceUtils against the shared CurrencyDataHelper and preferences. changeCurrencyInfo sets
 * the active currency from a JSON string, or from the code argument when the JSON cannot be
 * parsed. The formatting and price methods then read that state. tearDown puts USD back and clears
 * both stored currency keys, so each test starts alike.
 */
package net.sytador.common.utils;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.gson.Gson;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.managers.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PriceUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One goods record with retail 39, sell 29, discount 5 and deal 19.90, with prices as strings
     * as in the API JSON.
     */
    private final SytadorSearchAPIResult item = new Gson().fromJson(
            "{\"RETAIL_PRICE\":\"39.00\",\"SELL_PRICE\":\"29.00\",\"DISCOUNT_PRICE\":\"5.00\",\"DEAL_PRICE\":\"19.90\"}", SytadorSearchAPIResult.class);

    @After
    public void tearDown() {
        PriceUtils.changeCurrencyInfo(context, CurrencyDataHelper.getInstance(), "{\"currency_code\":\"USD\"}", "");
        PreferenceManager.getInstance(context).setString("currentCurrencyCode", "");
        PreferenceManager.getInstance(context).setString("currentCurrency", "");
    }

    /** Prices in the chosen currency: symbol and its side, decimals, exchange rate, page changes (unreadable ones keep the default code). */
    @Test
    public void currencyPrices() {
        CurrencyDataHelper helper = CurrencyDataHelper.getInstance();
        PriceUtils.changeCurrencyInfo(context, helper, "{\"currency_code\":\"USD\"}", "");
        PreferenceManager.getInstance(context).setString("currentCurrency", "");
        // USD formats with grouping and two decimals, cut rather than rounded, so 1234.509 shows
        // as 1,234.50.
        assertEquals("US$1,234.50", PriceUtils.getCurrencyPrice(context, 1234.509));
        // The normal sell price is sell minus discount: 29 - 5 = 24.
        assertEquals(24.0, PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.normal), 0);
        // The JSON cannot be parsed, so the code argument JPY is used.
        PriceUtils.changeCurrencyInfo(context, helper, "not json", "JPY");
        // Yen shows no decimals and puts its symbol after the number, so 1234.9 is cut to 1,234.
        assertEquals("1,234円", PriceUtils.getCurrencyPrice(context, 1234.9));
        // The exchange rate is applied: 24 × 150 = 3600. The time-sale price uses the deal price,
        // 19.90 × 150 = 2985, and the daily deal retail price is 39 × 150 = 5850.
        assertEquals(3600.0, PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.normal), 0);
        assertEquals(2985.0, PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.timesale), 0);
        assertEquals(5850.0, PriceUtils.calculateRetailPrice(context, item, PriceUtils.GoodsType.dailydeal), 0);
        PriceUtils.changeCurrencyInfo(context, helper, "{\"currency_code\":\"SGD\",\"currency_symbol\":\"SG$\"}", "");
        // A currency_symbol in the JSON replaces the code's usual symbol.
        assertEquals("SG$10.00", PriceUtils.getCurrencyPrice(context, 10));
    }

    /** Discount rate and cutting to the currency's decimals. */
    @Test
    public void discountAndCutting() {
        // The rate is the dropped share of the original in whole percent: (100 - 67) / 100 gives
        // 33.
        assertEquals(33, PriceUtils.discountRateByNation(100, 67));
        // A sale price above the original gives 0, not a negative rate.
        assertEquals(0, PriceUtils.discountRateByNation(10, 12));
        // An original price of 0 gives 0 instead of dividing by zero.
        assertEquals(0, PriceUtils.discountRateByNation(0, 5));
        // Cutting to 2 decimals drops digits without rounding: 12.999 becomes 12.99.
        assertEquals(12.99, PriceUtils.priceCuttingCurrency(12.999, "USD", 2), 0);
        // KRW keeps no decimals even when 2 are asked for: 12.9 becomes 12.
        assertEquals(12.0, PriceUtils.priceCuttingCurrency(12.9, "KRW", 2), 0);
    }
}
