/*
 * Application subclass that sets up process-wide state at startup: a language-wrapped context, a
 * running flag and app resource data, then hands the context to AppInitializer. It also keeps a
 * static, ordered list of live activities that callers add to and remove from, with lookups for
 * the top entry and the one below it. Static flags and error counters are shared with the rest of
 * the app. On termination it stops the Volley request queue and drops the activity list, after
 * which every stack method falls back to -1, null or no effect.
 */
package net.sytador.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.web.QooJsBridge;

public class CommApplication extends MultiDexApplication {

    public static Context sAppContext;
    public static AppResourceInfoData sApplicationInfo;

    /**
     * Ordered oldest to newest, and the last element is treated as the current activity. Holds
     * strong references until they are removed, and is set to null in onTerminate.
     */
    private static ArrayList<Activity> sActivityStack = new ArrayList<Activity>();

    public static boolean stopTimer = false;
    public static boolean mainStopTime = false;

    public static boolean sIsAppRunning;

    public static int sJavascriptErrorCount = 0;
    public static int sScriptUncaughtErrorCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        QooJsBridge.sIsShowLogCat = false;

        // Must be set before the static image-loader accessors below are used, since they pass it
        // to AppInitializer.
        sAppContext = LanguageContextWrapper.wrap(getApplicationContext());
        // True when either the shopping main activity or the intro activity is reported running by
        // AppUtils.isBaseActivityRunning for this package.
        sIsAppRunning = AppUtils.isBaseActivityRunning(this, getPackageName(), ShoppingMainActivity.class.getName()) || AppUtils.isBaseActivityRunning(this,
                getPackageName(), CommIntroActivity.class.getName());

        sApplicationInfo = new AppResourceInfoData();

        AppInitializer appInitializer = AppInitializer.getInstance(sAppContext);
        appInitializer.initContentsAppResource(sAppContext);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PreferenceManager preferenceManager = PreferenceManager.getInstance(this);
        String languageType = preferenceManager.getLanguageType();

        // Reapplies a locale only when a language has been stored; otherwise the system
        // configuration change stands.
        if (languageType != null) {
            CommApplicationUtils.setLocale(this, languageType);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        stopVolleyManager();
        clearAllActivityStack();
    }

    private void clearAllActivityStack() {
        if (sActivityStack != null) {
            sActivityStack.clear();
            // Nulling the list makes the later null checks in every stack method turn into no-ops
            // or return -1 or null.
            sActivityStack = null;
        }
    }

    /**
     * Appends a non-null activity and returns the new top index. A null activity is not added, but
     * the current top index is still returned. The result is -1 when the list is empty or has been
     * dropped.
     */
    public static int addStack(Activity activity) {
        int curIndex = -1;

        if (sActivityStack != null) {
            if (activity != null) {
                sActivityStack.add(activity);
            }
            if (sActivityStack.size() > 0) {
                curIndex = sActivityStack.size() - 1;
            }
        }

        return curIndex;
    }

    public static void removeStack(Activity activity) {
        if (sActivityStack != null)
            sActivityStack.remove(activity);
    }

    /**
     * Only negative indices are rejected here; an index past the end makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public static void removeStack(int index) throws Exception {
        if (index < 0) {
            throw new Exception("Activity Stack의 인덱스가 0보다 작을 수 없다.");
        }

        if (sActivityStack != null) {
            sActivityStack.remove(index);
        }
    }

    public static Activity getParentActivity() {
        Activity parentActivity = null;
        // Takes the entry one below the top. With 3 entries the top is 2 and the parent is 1. With
        // one entry the index is -1, so null is returned.
        int parentIndex = getCurrentActivityStackIndex() - 1;
        if (sActivityStack != null && sActivityStack.size() > parentIndex && parentIndex > -1) {
            parentActivity = sActivityStack.get(parentIndex);
        }
        return parentActivity;
    }

    public static Activity getParentActivityFromWebFragment() {
        Activity parentActivity = null;
        // Uses the top index itself, so this returns the current activity, for example index 2 of
        // 3 entries.
        int parentIndex = getCurrentActivityStackIndex();
        if (sActivityStack != null && sActivityStack.size() > parentIndex && parentIndex > -1) {
            parentActivity = sActivityStack.get(parentIndex);
        }
        return parentActivity;
    }

    public static Activity getChildActivity() {
        Activity childActivity = null;
        int childIndex = getCurrentActivityStackIndex();
        // The check childIndex > 0 requires at least two entries, so a lone activity is never
        // returned as a child.
        if (sActivityStack != null && sActivityStack.size() > childIndex && childIndex > 0) {
            childActivity = sActivityStack.get(childIndex);
        }
        return childActivity;
    }

    public static int getCurrentActivityStackIndex() {
        int currIndex = -1;

        if (sActivityStack != null && sActivityStack.size() > 0) {
            currIndex = sActivityStack.size() - 1;
        }
        return currIndex;
    }

    public static DisplayImageOptions getUniversalDisplayImageOptions() {
        AppInitializer appInitializer = AppInitializer.getInstance(sAppContext);
        return appInitializer.getUniversalDisplayImageOptions();
    }

    public static Qoo10ImageLoader getUniversalImageLoader() {
        AppInitializer appInitializer = AppInitializer.getInstance(sAppContext);
        return appInitializer.getUniversalImageLoader();
    }

    private void stopVolleyManager() {
        RequestQueue requestQueue = VolleyRequestHelper.getVolleyRequestQueue();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Builds "[isLogin:NO]" when no login is stored, or else
     * "[isLogin:YES//Name:<name>//Email:<email>]" from the stored login data.
     */
    private String getUserInfo() {
        PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(this);
        LoginInfoData loginInfoData = loginManager.getLoginInfoValue();
        StringBuilder loadUrl = new StringBuilder();

        loadUrl.append("[");
        if (loginInfoData == null) {
            loadUrl.append("isLogin:").append("NO");
        } else {
            loadUrl.append("isLogin:").append("YES").append("//");
            loadUrl.append("Name:").append(loginInfoData.getUserName()).append("//");
            loadUrl.append("Email:").append(loginInfoData.getUserEmail());
        }
        loadUrl.append("]");
        return loadUrl.toString();
    }

    /**
     * Sets only the shared mainStopTime flag; stopTimer is a separate flag and is left untouched.
     */
    public static void setMainTimeSaleTimer(boolean timer) {
        mainStopTime = timer;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}
