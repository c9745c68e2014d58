package net.sytador.common.shopping.main.activities;

import android.os.Bundle;

import net.sytador.common.CommApplication;
import net.sytador.common.newweb.ShoppingWebActivity;

/**
 * Group buy tab (deep link moveTab index 3): the site's group buy page.
 */
public class GroupBuyActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mLoadUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/deal/groupbuy.aspx";
        super.onCreate(savedInstanceState);
    }
}
