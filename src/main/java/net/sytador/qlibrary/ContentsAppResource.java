package net.sytador.qlibrary;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * App information read from the "ContentsAppInfo" bundle (Contents.json): site and API addresses,
 * the contents server, language, currency and the URL path patterns the web screens test pages
 * against. Each pattern list holds path fragments; a missing list is null.
 */
public class ContentsAppResource {

    /** Pages whose screenshots are (valid) or are not (invalid) written to the page log. */
    public static class PageLogPattern {
        @SerializedName("ValidLogPattern")
        private ArrayList<String> validLogPattern;
        @SerializedName("InvalidLogPattern")
        private ArrayList<String> invalidLogPattern;

        public ArrayList<String> getValidLogPattern() {
            return validLogPattern;
        }

        public ArrayList<String> getInvalidLogPattern() {
            return invalidLogPattern;
        }
    }

    @SerializedName("SiteUrl")
    protected String siteUrl;
    @SerializedName("SiteSSLUrl")
    protected String siteSSLUrl;
    @SerializedName("LoginUrl")
    protected String loginUrl;
    @SerializedName("OpenApiUrl")
    protected String openApiUrl;
    @SerializedName("ApiKey")
    protected String apiKey;
    @SerializedName("ContentsUrl")
    protected String contentsUrl;
    @SerializedName("ReportUrl")
    protected String reportUrl;
    @SerializedName("SiteCookieDomain")
    protected String siteCookieDomain;
    @SerializedName("SiteLangCode")
    protected String siteLangCode;
    @SerializedName("CurrencyCode")
    protected String currencyCode;
    @SerializedName("ContentsSiteCode")
    protected String contentsSiteCode;
    @SerializedName("AppCode")
    protected String appCode;
    @SerializedName("AffiliateCode")
    protected String affiliateCode;
    @SerializedName("FacebookAppID")
    protected String facebookAppID;
    @SerializedName("TracePathErrorTypes")
    protected ArrayList<Integer> tracePathErrorTypes;
    @SerializedName("ItemPagePattern")
    protected ArrayList<String> itemPagePattern;
    @SerializedName("ItemDetailPagePattern")
    protected ArrayList<String> itemDetailPagePattern;
    @SerializedName("PopupPagePattern")
    protected ArrayList<String> popupPagePattern;
    @SerializedName("MinishopPagePattern")
    protected ArrayList<String> minishopPagePattern;
    @SerializedName("OrderFinishPagePattern")
    protected ArrayList<String> orderFinishPagePattern;
    @SerializedName("TodaysViewButtonPattern")
    protected ArrayList<String> todaysViewButtonPattern;
    @SerializedName("PageLogPattern")
    protected PageLogPattern pageLogPattern;

    /** Site address without a trailing "/", so callers can append "/path". */
    public String getWebSiteUrl() {
        return trimSlash(siteUrl);
    }

    public String getSiteSSLUri() {
        return trimSlash(siteSSLUrl);
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    /** Open API base; methods are "<base>/<Method>?key=<api key>". */
    public String getOpenApiUrl() {
        return trimSlash(openApiUrl);
    }

    public String getApiKey() {
        return apiKey;
    }

    /** Contents server base; serves "<base>/versions" and "<base>/<Bundle>/<file>". */
    public String getContentsUrl() {
        return trimSlash(contentsUrl);
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getSiteCookieDomain() {
        return siteCookieDomain;
    }

    public String getSiteLangCode() {
        return siteLangCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getContentsSiteCode() {
        return contentsSiteCode;
    }

    public String getSytadorAppCode() {
        return appCode;
    }

    public String getAffiliateCd() {
        return affiliateCode;
    }

    public String getFacebookAppID() {
        return facebookAppID;
    }

    /** True when a web error of this code is traced (TracePath) rather than only reported. */
    public boolean hasType(int errorCode) {
        return tracePathErrorTypes != null && tracePathErrorTypes.contains(errorCode);
    }

    public ArrayList<String> getItemPagePattern() {
        return itemPagePattern;
    }

    public ArrayList<String> getItemDetailPagePattern() {
        return itemDetailPagePattern;
    }

    public ArrayList<String> getPopupPagePattern() {
        return popupPagePattern;
    }

    public ArrayList<String> getMinishopPagePattern() {
        return minishopPagePattern;
    }

    public ArrayList<String> getOrderFinishPagePattern() {
        return orderFinishPagePattern;
    }

    public ArrayList<String> getTodaysViewButtonPattern() {
        return todaysViewButtonPattern;
    }

    public PageLogPattern getPageLogPattern() {
        return pageLogPattern;
    }

    /** "http://host/" gives "http://host"; null stays null. */
    protected static String trimSlash(String url) {
        if (url != null && url.endsWith("/")) {
            return url.substring(0, url.length() - 1);
        }
        return url;
    }
}
