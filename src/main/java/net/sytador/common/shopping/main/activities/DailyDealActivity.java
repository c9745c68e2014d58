package net.sytador.common.shopping.main.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import net.sytador.common.CommApplication;
import net.sytador.common.newweb.ShoppingWebActivity;

/**
 * Daily deal tab (deep link moveTab index 2): the site's daily deal page, narrowed to the
 * category of extra "CTG" when one is given.
 */
public class DailyDealActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri.Builder builder = Uri.parse(CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/deal/dailydeal.aspx").buildUpon();
        String ctg = getIntent().getStringExtra("CTG");
        if (!TextUtils.isEmpty(ctg)) {
            builder.appendQueryParameter("ctg", ctg);
        }
        mLoadUrl = builder.toString();
        super.onCreate(savedInstanceState);
    }
}
