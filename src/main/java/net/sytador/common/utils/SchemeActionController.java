package net.sytador.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Reads a deep link of the app ("&lt;scheme&gt;://&lt;action&gt;?&lt;parameters&gt;") and calls the
 * matching action. The action is the host, compared without case:
 * <ul>
 * <li>movetab (index, url): open a main tab (1 time sale, 2 daily deal, 3 group buy) and/or a page</li>
 * <li>search (keyword)</li>
 * <li>searchcategory (codes, names: comma separated, keyword)</li>
 * <li>execute (type, url): open a native screen ("category", "Qbox") and/or a page</li>
 * <li>scanqr</li>
 * </ul>
 * Subclasses add their own actions in onAction.
 */
public abstract class SchemeActionController {

    /** The categories of a category search, from the codes and names parameters. */
    public static class CategoryInfoEntity {
        private final String[] mCategoryCodes;
        private final String[] mCategoryNames;
        private final String mKeyword;

        public CategoryInfoEntity(String[] categoryCodes, String[] categoryNames, String keyword) {
            mCategoryCodes = categoryCodes;
            mCategoryNames = categoryNames;
            mKeyword = keyword;
        }

        public String[] getCategoryCodes() {
            return mCategoryCodes;
        }

        public String[] getCategoryNames() {
            return mCategoryNames;
        }

        public String getKeyword() {
            return mKeyword;
        }
    }

    /** Reads the deep link and runs its action; unknown actions and empty data do nothing. */
    public void init(String schemeData) {
        if (TextUtils.isEmpty(schemeData)) {
            return;
        }
        Uri uri = Uri.parse(schemeData.trim());
        String action = uri.getHost();
        if (action == null || !uri.isHierarchical()) {
            return;
        }
        onAction(action.toLowerCase(Locale.ENGLISH), uri);
    }

    /**
     * Runs the action (the host in lower case) and tells whether it was known.
     */
    protected boolean onAction(String action, Uri uri) {
        switch (action) {
            case "movetab":
                _moveTab(uri.getQueryParameter("index"), uri.getQueryParameter("url"));
                return true;
            case "search":
                _search(uri.getQueryParameter("keyword"));
                return true;
            case "searchcategory":
                _searchCategory(new CategoryInfoEntity(split(uri.getQueryParameter("codes")),
                        split(uri.getQueryParameter("names")), uri.getQueryParameter("keyword")));
                return true;
            case "execute":
                _execute(uri.getQueryParameter("type"), uri.getQueryParameter("url"));
                return true;
            case "scanqr":
                _executeScanQR();
                return true;
            default:
                return false;
        }
    }

    private static String[] split(String value) {
        return TextUtils.isEmpty(value) ? new String[0] : value.split(",");
    }

    public abstract void _moveTab(String index, String url);

    public abstract void _search(String keyword);

    public abstract void _searchCategory(CategoryInfoEntity entity);

    public abstract void _execute(String moveType, String moveUrl);

    public abstract void _executeScanQR();
}
