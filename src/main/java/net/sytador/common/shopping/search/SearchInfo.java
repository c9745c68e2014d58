package net.sytador.common.shopping.search;

import java.io.Serializable;

/**
 * What a search screen is opened with (intent extra "searchHistory"): the category path (codes
 * with their display names, top level first), an optional keyword and, for image searches, the
 * image.
 */
public class SearchInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mGroupPosition;
    private String[] mCategoryCodes;
    private String[] mCategoryNames;
    private String mKeyword;
    private String mImageUrl;

    /**
     * A category search started from a group list; groupPosition "-1" means no group.
     */
    public SearchInfo(String groupPosition, String categoryCode, String categoryName) {
        mGroupPosition = groupPosition;
        mCategoryCodes = new String[]{categoryCode};
        mCategoryNames = new String[]{categoryName};
    }

    public SearchInfo(String[] categoryCodes, String[] categoryNames) {
        this(categoryCodes, categoryNames, null);
    }

    public SearchInfo(String[] categoryCodes, String[] categoryNames, String keyword) {
        mCategoryCodes = categoryCodes;
        mCategoryNames = categoryNames;
        mKeyword = keyword;
    }

    public String[] getCategoryCodes() {
        return mCategoryCodes;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }
}
