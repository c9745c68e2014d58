package net.sytador.qlibrary.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.AppResourceInfoData;

/**
 * Tests one URL against hosts, paths, queries and the page patterns of the app info.
 */
public class UriChecker {

    private final Uri mUri;

    public UriChecker(String url) {
        mUri = Uri.parse(url == null ? "" : url);
    }

    /**
     * @return true when the URL's path is the path of the app info login URL
     */
    public boolean isLoginWebView() {
        AppResourceInfoData info = CommApplication.sApplicationInfo;
        if (info == null || TextUtils.isEmpty(info.getLoginUrl())) {
            return false;
        }
        String loginPath = Uri.parse(info.getLoginUrl()).getPath();
        return !TextUtils.isEmpty(loginPath) && hasTargetPath(loginPath);
    }

    /**
     * @param domain a host such as "127.0.0.1" or a domain such as ".example.com"
     * @return true when the URL's host is the domain or one of its sub-domains
     */
    public boolean hasTargetHost(String domain) {
        String host = mUri.getHost();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        String target = domain.startsWith(".") ? domain.substring(1) : domain;
        host = host.toLowerCase();
        target = target.toLowerCase();
        return host.equals(target) || host.endsWith("." + target);
    }

    /**
     * @return true when the URL's path equals the path, ignoring case
     */
    public boolean hasTargetPath(String path) {
        return mUri.getPath() != null && mUri.getPath().equalsIgnoreCase(path);
    }

    /**
     * @param patterns path fragments, e.g. the app info's ItemPagePattern list (may be null)
     * @return true when the URL's path contains one of them, ignoring case
     */
    public boolean hasTargetPatternPath(List<String> patterns) {
        String path = mUri.getPath();
        if (patterns == null || TextUtils.isEmpty(path)) {
            return false;
        }
        path = path.toLowerCase();
        for (String pattern : patterns) {
            if (!TextUtils.isEmpty(pattern) && path.contains(pattern.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param query one "name=value" pair, e.g. "bargain_item=Y"
     */
    public boolean hasTargetQuery(String query) {
        String q = mUri.getQuery();
        if (TextUtils.isEmpty(q) || TextUtils.isEmpty(query)) {
            return false;
        }
        for (String pair : q.split("&")) {
            if (pair.equalsIgnoreCase(query)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasTargetQueryKey(String key) {
        return mUri.isHierarchical() && mUri.getQueryParameter(key) != null;
    }

    public boolean isWebProtocol() {
        String scheme = mUri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * @return true for http, https and the app's own sytador scheme
     */
    public boolean containHttpOrHttpsOrSytador() {
        return isWebProtocol() || "sytador".equalsIgnoreCase(mUri.getScheme());
    }
}
