package net.sytador.common.jsonentity;

import android.text.TextUtils;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.ContentsAppResource;

/**
 * The app-info resource (bundle "ContentsAppInfo") as the app uses it: the developer test URL and
 * test API preferences replace the site and open API addresses, the chosen currency replaces the
 * default one, and an affiliate code set by a page replaces the configured one.
 */
public class AppResourceInfoData extends ContentsAppResource {

    private transient String mCurrentJaehuId;

    /** The test URL when one is set (developer screen), else the site from the bundle. */
    @Override
    public String getWebSiteUrl() {
        String testUrl = getPreference() != null ? getPreference().getCurrentTestUrl() : null;
        return TextUtils.isEmpty(testUrl) ? super.getWebSiteUrl() : trimSlash(testUrl);
    }

    /** The test API when one is set (developer screen), else the open API from the bundle. */
    @Override
    public String getOpenApiUrl() {
        String testApi = getPreference() != null ? getPreference().getCurrentTestApi() : null;
        return TextUtils.isEmpty(testApi) ? super.getOpenApiUrl() : trimSlash(testApi);
    }

    /** The currency chosen by the user (preference "currentCurrencyCode"), else the site's. */
    @Override
    public String getCurrencyCode() {
        String code = getPreference() != null ? getPreference().getString("currentCurrencyCode") : null;
        return TextUtils.isEmpty(code) ? super.getCurrencyCode() : code;
    }

    /** The affiliate code a page set for this session, else the configured one. */
    @Override
    public String getAffiliateCd() {
        return TextUtils.isEmpty(mCurrentJaehuId) ? super.getAffiliateCd() : mCurrentJaehuId;
    }

    public void setCurrentJaehuId(String jaehuId) {
        mCurrentJaehuId = jaehuId;
    }

    private PreferenceManager getPreference() {
        return CommApplication.sAppContext != null ? PreferenceManager.getInstance(CommApplication.sAppContext) : null;
    }
}
