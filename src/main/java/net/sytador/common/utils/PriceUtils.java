package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.managers.PreferenceManager;

/**
 * Goods prices in the chosen currency. Prices arrive in the site's currency and are multiplied by
 * the stored exchange rate ("currencyExchangeRate", see CurrencyDataHelper); the symbol and its
 * position come from the currency settings ("currentCurrency", "currentCurrencyPosition").
 */
public class PriceUtils {

    /** How an item is priced: on a time sale, on a daily deal, or as normal goods. */
    public enum GoodsType {
        normal, timesale, dailydeal
    }

    private PriceUtils() { }

    /** The list price, never below the normal sell price, in the chosen currency. */
    public static double calculateRetailPrice(Context context, SytadorSearchAPIResult item, GoodsType type) {
        return exchange(context, Math.max(item.getRetailPrice(), item.getSellPrice()));
    }

    /**
     * The price to pay in the chosen currency: the deal price for a time sale or daily deal item
     * that has one, else the sell price less its discount.
     */
    public static double calculateSellPrice(Context context, SytadorSearchAPIResult item, GoodsType type) {
        double price = item.getSellPrice() - item.getDiscountPrice();
        if (type != GoodsType.normal && item.getDealPrice() > 0) {
            price = item.getDealPrice();
        }
        return exchange(context, price);
    }

    public static boolean isAuction(SytadorSearchAPIResult item) {
        return QCellUtils.isAuctionItem(item.getAuctionKind());
    }

    /** Whole percent taken off the retail price, rounded down, e.g. 100 to 67 gives 33; 0 when none. */
    public static int discountRateByNation(double retailPrice, double sellPrice) {
        if (retailPrice <= 0 || sellPrice >= retailPrice) {
            return 0;
        }
        return (int) Math.floor((retailPrice - sellPrice) * 100 / retailPrice);
    }

    /**
     * Cuts the price down to the decimals of the currency: none for currencies without minor
     * units (JPY, KRW, IDR, VND, TWD), else the given digits.
     */
    public static double priceCuttingCurrency(double price, String currencyCode, int digits) {
        int scale = isWholeCurrency(currencyCode) ? 0 : digits;
        return new BigDecimal(Double.toString(price)).setScale(scale, RoundingMode.DOWN).doubleValue();
    }

    /**
     * The price with grouping, the currency's decimals and its symbol before ("B") or after ("A"),
     * e.g. "US$1,234.50" or "1,234円". Without a chosen currency the site currency's symbol from
     * the currency contents is used, else its code ("USD 1,234.50").
     */
    public static String getCurrencyPrice(Context context, double price) {
        PreferenceManager pm = PreferenceManager.getInstance(context);
        String code = currentCurrencyCode();
        String symbol = pm.getString("currentCurrency");
        String position = pm.getString("currentCurrencyPosition");
        DecimalFormat format = new DecimalFormat(isWholeCurrency(code) ? "#,##0" : "#,##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        format.setRoundingMode(RoundingMode.DOWN);
        String amount = format.format(price);
        if (TextUtils.isEmpty(symbol) && !TextUtils.isEmpty(code)) {
            // no currency chosen yet: the site currency as the currency contents give it
            CurrencyDataHelper.CurrencyData data = CurrencyDataHelper.getInstance().getCurrencyData(code);
            symbol = data != null ? data.getSymbol() : code + " ";
            position = data != null ? data.getPosition() : "B";
        }
        if (TextUtils.isEmpty(symbol)) {
            return amount;
        }
        return "A".equals(position) ? amount + symbol : symbol + amount;
    }

    /** A price the server sent as text in the site's currency, shown as above; "" when there is none. */
    public static String getCurrencyPrice(Context context, String price) {
        return TextUtils.isEmpty(price) ? "" : getCurrencyPrice(context, exchange(context, QMathUtils.safeParseDouble(price)));
    }

    /**
     * Applies a currency change sent by a page: JSON {"currency_code", and optionally
     * "currency_symbol" and "symbol_position"}. Missing values come from the currency contents;
     * the code falls back to defaultCode. The exchange rate is then set for the new currency.
     */
    public static void changeCurrencyInfo(Context context, CurrencyDataHelper helper, String jsonString, String defaultCode) {
        String code = defaultCode;
        String symbol = null;
        String position = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            code = json.optString("currency_code", defaultCode);
            symbol = json.optString("currency_symbol", null);
            position = json.optString("symbol_position", null);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(code)) {
            return;
        }
        CurrencyDataHelper.CurrencyData data = helper.getCurrencyData(code);
        if (TextUtils.isEmpty(symbol)) {
            symbol = data != null ? data.getSymbol() : code;
        }
        if (TextUtils.isEmpty(position)) {
            position = data != null ? data.getPosition() : "B";
        }
        PreferenceManager pm = PreferenceManager.getInstance(context);
        pm.setString("currentCurrencyCode", code);
        pm.setString("currentCurrency", symbol);
        pm.setString("currentCurrencyPosition", position);
        helper.applyExchangeRate();
    }

    private static double exchange(Context context, double price) {
        float rate = PreferenceManager.getInstance(context).getFloat("currencyExchangeRate");
        if (rate != 1 && rate != 0) {
            return priceCuttingCurrency(price * rate, currentCurrencyCode(), 2);
        }
        return price;
    }

    private static String currentCurrencyCode() {
        return CommApplication.sApplicationInfo != null ? CommApplication.sApplicationInfo.getCurrencyCode() : null;
    }

    private static boolean isWholeCurrency(String code) {
        return code != null && ("JPY".equals(code) || "KRW".equals(code) || "IDR".equals(code)
                || "VND".equals(code) || "TWD".equals(code));
    }
}
