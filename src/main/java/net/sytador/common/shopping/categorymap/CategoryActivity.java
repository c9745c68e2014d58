package net.sytador.common.shopping.categorymap;

import android.os.Bundle;

import net.sytador.common.CommApplication;
import net.sytador.common.newweb.ShoppingWebActivity;

/**
 * All categories (deep link execute type "category"): the site's category page.
 */
public class CategoryActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mLoadUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Category/Default.aspx";
        super.onCreate(savedInstanceState);
    }
}
