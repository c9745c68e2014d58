package net.sytador.common.shopping.search.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import net.sytador.common.CommApplication;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.utils.managers.PreferenceManager;

/**
 * Image search result: the site's image search page for the image and categories of extra
 * "searchHistory" ({@link SearchInfo}); extra "imagePV" is the page number the search came from.
 */
public class ImageSearchResultActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri.Builder builder = Uri.parse(CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Search/ImageSearch.aspx").buildUpon();
        SearchInfo search = (SearchInfo) getIntent().getSerializableExtra("searchHistory");
        if (search != null) {
            SearchCategoryActivity.appendParameter(builder, "image_url", search.getImageUrl());
            SearchCategoryActivity.appendCategories(builder, search);
        }
        String imagePV = getIntent().getStringExtra("imagePV");
        if (!TextUtils.isEmpty(imagePV)) {
            // The page is tracked as reached from that page, like the other referer-tracked screens.
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(imagePV, "");
        }
        mLoadUrl = builder.toString();
        super.onCreate(savedInstanceState);
    }
}
