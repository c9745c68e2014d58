package net.sytador.qlibrary.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads and edits the parts of one URL.
 */
public class UriHelper {

    private Uri mUri;

    public UriHelper(String url) {
        mUri = Uri.parse(url == null ? "" : url);
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * @return the scheme, e.g. "https", or null for a relative URL such as "//host:port/a" or "/a"
     */
    public String getProtocol() {
        String scheme = mUri.getScheme();
        return scheme != null && scheme.matches("[A-Za-z][A-Za-z0-9+.-]*") ? scheme : null;
    }

    public String getHost() {
        return mUri.getHost();
    }

    /**
     * @return the first value of the query parameter, or defaultValue when it is absent
     */
    public String getParamterValue(String key, String defaultValue) {
        String value = mUri.isHierarchical() ? mUri.getQueryParameter(key) : null;
        return value == null ? defaultValue : value;
    }

    /**
     * Adds a query parameter. With isReplace an existing parameter of that name is dropped first;
     * otherwise an existing one is kept and the new value is not added.
     */
    public void addParameter(String key, String value, boolean isReplace) {
        if (TextUtils.isEmpty(key) || value == null || !mUri.isHierarchical()) {
            return;
        }
        boolean exists = mUri.getQueryParameter(key) != null;
        if (exists && !isReplace) {
            return;
        }
        Uri.Builder builder = mUri.buildUpon().clearQuery();
        for (String name : mUri.getQueryParameterNames()) {
            if (name.equals(key)) {
                continue;
            }
            for (String v : mUri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, v);
            }
        }
        builder.appendQueryParameter(key, value);
        mUri = builder.build();
    }
}
