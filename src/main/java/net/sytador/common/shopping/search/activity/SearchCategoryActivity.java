package net.sytador.common.shopping.search.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import net.sytador.common.CommApplication;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.SearchInfo;

/**
 * Category search result: the site's search page for the category path (and keyword) of extra
 * "searchHistory" ({@link SearchInfo}).
 */
public class SearchCategoryActivity extends ShoppingWebActivity {
    /** Site search page, after the site URL */
    static final String SEARCH_PATH = "/gmkt.inc/Mobile/Search/Default.aspx";
    /** Query names of the category levels, top level first */
    private static final String[] CATEGORY_PARAMS = {"gdlc_cd", "gdmc_cd", "gdsc_cd", "gddc_cd"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri.Builder builder = Uri.parse(CommApplication.sApplicationInfo.getWebSiteUrl() + SEARCH_PATH).buildUpon();
        SearchInfo search = (SearchInfo) getIntent().getSerializableExtra("searchHistory");
        if (search != null) {
            appendParameter(builder, "keyword", search.getKeyword());
            appendCategories(builder, search);
        }
        mLoadUrl = builder.toString();
        super.onCreate(savedInstanceState);
    }

    /** Adds the category codes of search, one query parameter a level. */
    static void appendCategories(Uri.Builder builder, SearchInfo search) {
        String[] codes = search.getCategoryCodes();
        for (int i = 0; codes != null && i < codes.length && i < CATEGORY_PARAMS.length; i++) {
            appendParameter(builder, CATEGORY_PARAMS[i], codes[i]);
        }
    }

    /** Adds name=value unless value is empty. */
    static void appendParameter(Uri.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(name, value);
        }
    }
}
