/*
 * Opens the site's shared search page with the intent's "keyword" extra as its query, and sets
 * mLoadUrl before super.onCreate runs.
 */
package net.sytador.common.shopping.search.activity;

import android.net.Uri;
import android.os.Bundle;

import net.sytador.common.CommApplication;
import net.sytador.common.newweb.ShoppingWebActivity;

/**
 * Keyword search result: the site's search page for extra "keyword".
 */
public class SearchTotalActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri.Builder builder = Uri.parse(CommApplication.sApplicationInfo.getWebSiteUrl() + SearchCategoryActivity.SEARCH_PATH).buildUpon();
        // A missing or empty keyword adds no parameter, so the bare search page loads.
        SearchCategoryActivity.appendParameter(builder, "keyword", getIntent().getStringExtra("keyword"));
        mLoadUrl = builder.toString();
        super.onCreate(savedInstanceState);
    }
}
