package net.sytador.common.utils.network;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.shopping.main.floatingevent.FloatingEventView;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;

/**
 * The app-info request (open API GetAppInfo), made when the main screen starts and when the app
 * comes back from the background: it stores the latest app version for the settings screen and,
 * on the start, hands the running floating event (or none) to the main screen's event view.
 */
public class AppInformationManager {

    /**
     * Set by the activities when the whole app went to the background; cleared by the next
     * requestAppInfoData.
     */
    public static boolean isBackgroundState = false;

    private static AppInformationManager sInstance;

    private Context mContext;
    private FloatingEventView mEventView;
    private boolean mNeedToRequest = true;

    private AppInformationManager(Context context) {
        mContext = context;
    }

    public static synchronized AppInformationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppInformationManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setEventView(FloatingEventView eventView) {
        mEventView = eventView;
    }

    /**
     * False while a launch from a push runs; the push page sets it back once it closes.
     */
    public void setNeedToRequest(boolean needToRequest) {
        mNeedToRequest = needToRequest;
    }

    /**
     * @param isAppStart true on the main screen's start, false on the return from the background
     */
    public void requestAppInfoData(final boolean isAppStart) {
        isBackgroundState = false;
        if (!mNeedToRequest || CommApplication.sApplicationInfo == null) {
            return;
        }

        CommJsonObject jsonRequest = new CommJsonObject();
        jsonRequest.insert("app_version", getAppVersion());
        jsonRequest.insert("os_type", "A");
        jsonRequest.insert("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
        jsonRequest.insert("lang", PreferenceManager.getInstance(mContext).getLanguageType());
        jsonRequest.insert("key_value", PreferenceLoginManager.getInstance(mContext).getLoginKeyValue());

        VolleyRequestHelper.getVolleyRequestQueue().add(VolleyRequestHelper.getInstance().createGsonRequest(AppInfoData.class,
                VolleyRequestHelper.getOpenAPIFullUrl("GetAppInfo"), jsonRequest, new GsonResponseListener<AppInfoData>(null) {
                    @Override
                    public void onResult(AppInfoData result) {
                        if (result.isExistNotice()) {
                            return;
                        }
                        PreferenceManager.getInstance(mContext).setLatestVersion(result.latestVersion);
                        // On a return from the background a banner the user closed stays closed.
                        if (isAppStart && mEventView != null) {
                            FloatingEvent event = result.floatingEvent;
                            mEventView.setEventInfo(event == null ? null : event.imageUrl, event == null ? null : event.linkUrl);
                        }
                    }
                }, null));
    }

    private String getAppVersion() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    static class AppInfoData extends JsonBaseObject {
        @SerializedName("LatestVersion")
        private String latestVersion;

        /** Missing when no event runs. */
        @SerializedName("FloatingEvent")
        private FloatingEvent floatingEvent;
    }

    static class FloatingEvent {
        @SerializedName("ImageUrl")
        private String imageUrl;

        @SerializedName("LinkUrl")
        private String linkUrl;
    }
}
