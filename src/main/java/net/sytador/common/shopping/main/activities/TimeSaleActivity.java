package net.sytador.common.shopping.main.activities;

import android.os.Bundle;

import net.sytador.common.CommApplication;
import net.sytador.common.newweb.ShoppingWebActivity;

/**
 * Time sale tab (deep link moveTab index 1): the site's time sale page.
 */
public class TimeSaleActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mLoadUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/deal/timesale.aspx";
        super.onCreate(savedInstanceState);
    }
}
