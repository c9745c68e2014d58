package net.sytador.common.shopping.main;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import net.sytador.qlibrary.utils.UriChecker;

/**
 * Tells the site's deal pages (today's sale and its time sale, daily deal and group buy parts)
 * apart by their URL path.
 */
public class DealPageUtil {
    public static final String TYPE_TODAYS_SALE = "todayssale";
    public static final String TYPE_TIME_SALE = "timesale";
    public static final String TYPE_DAILY_DEAL = "dailydeal";
    public static final String TYPE_GROUP_BUY = "groupbuy";

    /** Page number of today's sale, the same the native screen records. */
    private static final String PAGE_NO_TODAYS_SALE = "1102";

    /**
     * @return one of the TYPE_ values, or null when the URL is no deal page
     */
    public static String getDealPageType(UriChecker uriChecker) {
        if (uriChecker == null) {
            return null;
        }
        String[] types = {TYPE_TODAYS_SALE, TYPE_TIME_SALE, TYPE_DAILY_DEAL, TYPE_GROUP_BUY};
        for (String type : types) {
            if (uriChecker.hasTargetPatternPath(getPatterns(type))) {
                return type;
            }
        }
        return null;
    }

    /**
     * @return the referer page number for a deal page URL, "" for any other URL
     */
    public static String getRefererPageNoByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return getDealPageType(new UriChecker(url)) != null ? PAGE_NO_TODAYS_SALE : "";
    }

    private static List<String> getPatterns(String type) {
        if (TYPE_TODAYS_SALE.equals(type)) {
            return Arrays.asList("/deal/todayssale");
        } else if (TYPE_TIME_SALE.equals(type)) {
            return Arrays.asList("/deal/timesale");
        } else if (TYPE_DAILY_DEAL.equals(type)) {
            return Arrays.asList("/deal/dailydeal");
        }
        return Arrays.asList("/groupbuy");
    }
}
