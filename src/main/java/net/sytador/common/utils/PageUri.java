package net.sytador.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;

/**
 * An app page URI, as the native screens give it in getPageUri: "&lt;scheme&gt;://home...",
 * "&lt;scheme&gt;://bestseller", "&lt;scheme&gt;://todayssale". The page is told by the host alone.
 */
public class PageUri {

    private final String mHost;

    public PageUri(String uri) {
        String host = TextUtils.isEmpty(uri) ? null : Uri.parse(uri.trim()).getHost();
        mHost = host == null ? "" : host.toLowerCase(Locale.ENGLISH);
    }

    /** The intent that opens the page's screen, or null when the page is not a known one. */
    public Intent getTargetIntent(Context context) {
        switch (mHost) {
            case "home":
                Intent home = new Intent(context, ShoppingMainActivity.class);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                return home;
            case "bestseller":
                return new Intent(context, BestSellerActivity.class);
            case "todayssale":
                return new Intent(context, TodaysSaleActivity.class);
            default:
                return null;
        }
    }
}
