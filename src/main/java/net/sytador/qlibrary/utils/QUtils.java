package net.sytador.qlibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Small app-wide helpers: language code, push landing URL and mail.
 */
public class QUtils {

    /** Site page a push message opens; it shows the message and logs the open. */
    private static final String PUSH_PAGE_PATH = "/gmkt.inc/Mobile/Push/PushMessage.aspx";

    private QUtils() {
    }

    /**
     * Language code of the context's locale as the site names it: ko, ja, en, id, zh-cn
     * (simplified), zh-hk (Hong Kong), zh (other traditional); any other language by its ISO code.
     */
    public static String getLangCodeByDeviceSetting(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if ("in".equals(language)) {
            return "id";
        }
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            if ("CN".equals(country) || "SG".equals(country) || "Hans".equals(locale.getScript())) {
                return "zh-cn";
            }
            return "HK".equals(country) ? "zh-hk" : "zh";
        }
        return language;
    }

    /**
     * @return the site page for a push message, e.g. {siteUrl}/gmkt.inc/Mobile/Push/PushMessage.aspx?msg_no=1&seq_no=2;
     * empty values are left out
     */
    public static String getPushUrl(String siteUrl, String msgNo, String seqNo, String key) {
        Uri.Builder builder = Uri.parse(siteUrl + PUSH_PAGE_PATH).buildUpon();
        if (!TextUtils.isEmpty(msgNo)) {
            builder.appendQueryParameter("msg_no", msgNo);
        }
        if (!TextUtils.isEmpty(seqNo)) {
            builder.appendQueryParameter("seq_no", seqNo);
        }
        if (!TextUtils.isEmpty(key)) {
            builder.appendQueryParameter("key_value", key);
        }
        return builder.build().toString();
    }

    /**
     * Opens the mail app chooser with the given recipients (may be null), subject and body.
     */
    public static void sendEmail(Context context, String[] to, String[] cc, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        }
        if (cc != null) {
            intent.putExtra(Intent.EXTRA_CC, cc);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        Intent chooser = Intent.createChooser(intent, subject);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
