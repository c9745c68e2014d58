package net.sytador.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date text as the contents and the pages use it: "yyyy-MM-dd HH:mm:ss".
 */
public class QDateUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private QDateUtil() { }

    /**
     * Milliseconds of a local date "yyyy-MM-dd HH:mm:ss" (or "yyyyMMddHHmmss", or just
     * "yyyy-MM-dd" for its start); 0 for empty or unreadable text.
     */
    public static long getMSTime(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        String text = date.trim();
        for (String pattern : new String[]{DATE_FORMAT, "yyyyMMddHHmmss", "yyyy-MM-dd"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setLenient(false);
            try {
                if (text.length() == pattern.length()) {
                    return format.parse(text).getTime();
                }
            } catch (ParseException e) {
                // tries the next pattern
            }
        }
        return 0;
    }

    /** Now in GMT as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentGMTTime() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
