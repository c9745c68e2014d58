package net.sytador.common.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.webkit.WebSettings;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.push.TotalMessageHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.utils.UriChecker;

/**
 * Static helpers of the app: device and package checks, intents, notifications, login state and
 * the values sent to the web pages.
 */
public class AppUtils {

    private static final String PUSH_CHANNEL_ID = "push";

    private AppUtils() { }

    /** The app's own deep-link scheme, as in the manifest filter. */
    public static String getSchemeString(Context context) {
        return context.getString(R.string.app_scheme);
    }

    public static int dipToPx(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /** False for a null or empty package name. */
    public static boolean isInstalledApplication(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when some installed app can open the URI. */
    public static boolean canOpenIntent(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Opens the URI in whatever app handles it; nothing happens when none does. */
    public static void sendIntentActionView(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the store page of the package, in the store app or else in the browser. */
    public static void movePlayStoreForQShoppingAppDownload(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            sendIntentActionView(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /** Builds of the China or Hong Kong site (package ending in .cn or .hk). */
    public static boolean getPackageCNorHK(Context context) {
        String pkg = context.getPackageName();
        return pkg.endsWith(".cn") || pkg.endsWith(".hk");
    }

    /** Builds of the Singapore or Japan site (package ending in .sg or .jp). */
    public static boolean getPackageSGOrJP(Context context) {
        String pkg = context.getPackageName();
        return pkg.endsWith(".sg") || pkg.endsWith(".jp");
    }

    /** The default WebView agent followed by the app's name, version and language. */
    public static String getCustomUserAgent(Context context) {
        String agent;
        try {
            agent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            agent = System.getProperty("http.agent", "");
        }
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return agent + " SytadorAndroid/" + version + " (" + context.getPackageName() + "; " + getLangCodeByDeviceSetting(context) + ")";
    }

    /** A device id derived from ANDROID_ID, stable for the install. */
    public static String getUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = context.getPackageName();
        }
        return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
    }

    /**
     * The saved language, else the device's: "en", "ja", or for Chinese "zh-cn", "zh-tw", "zh-hk".
     */
    public static String getLangCodeByDeviceSetting(Context context) {
        String saved = PreferenceManager.getInstance(context).getLanguageType();
        if (!TextUtils.isEmpty(saved)) {
            return saved;
        }
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage()) && !TextUtils.isEmpty(locale.getCountry())) {
            return "zh-" + locale.getCountry().toLowerCase(Locale.ENGLISH);
        }
        return locale.getLanguage();
    }

    /** "latitude,longitude" of the last known location, or "" without permission or fix. */
    public static String getLocationInfo(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return "";
            }
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best == null ? "" : best.getLatitude() + "," + best.getLongitude();
        } catch (SecurityException e) {
            return "";
        }
    }

    /** "WIFI", "MOBILE", "ETC" for another connected type, or "None" when offline. */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "None";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        return "ETC";
    }

    /** {"hp_no": "<SIM phone number>"}; the number is "" without permission or SIM. */
    public static String getSimHpNoJson(Context context) {
        String number = "";
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String line = tm == null ? null : tm.getLine1Number();
                if (line != null) {
                    number = line;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("hp_no", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Adds the affiliate, language and currency parameters to a page of the shop's own site
     * opened in the outside browser; other URLs and parameters already present stay as they are.
     */
    public static String getWebBrowserUrlWithParams(Context context, String url) {
        if (TextUtils.isEmpty(url) || CommApplication.sApplicationInfo == null
                || !new UriChecker(url).hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain())) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        appendParam(uri, builder, "jaehuid", CommApplication.sApplicationInfo.getAffiliateCd());
        appendParam(uri, builder, "lang", getLangCodeByDeviceSetting(context));
        appendParam(uri, builder, "currency", CommApplication.sApplicationInfo.getCurrencyCode());
        return builder.build().toString();
    }

    private static void appendParam(Uri uri, Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value) && uri.getQueryParameter(key) == null) {
            builder.appendQueryParameter(key, value);
        }
    }

    public static void copyClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("url", text));
        }
    }

    /** Backslash-escapes regex meta characters, so the keyword can sit inside a pattern. */
    public static String escapeKeyword(String keyword) {
        if (keyword == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : keyword.toCharArray()) {
            if ("\\^$.|?*+()[]{}".indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** An average point on the 0-100 scale as 0 to 5 stars, e.g. 70 gives 4. */
    public static int getGoodsAvgPointToStarCount(int avgPoint) {
        int stars = Math.round(avgPoint / 20f);
        return Math.max(0, Math.min(5, stars));
    }

    /**
     * The label of the nation an item ships from: the domestic label when it is the site's own
     * nation, else the nation's name (or its code when unknown); "" without a code.
     */
    public static String getShippingFromNation(Context context, String shipFromNationCode, String siteNationCode) {
        if (TextUtils.isEmpty(shipFromNationCode)) {
            return "";
        }
        if (shipFromNationCode.equalsIgnoreCase(siteNationCode)) {
            return context.getString(R.string.shipping_domestic);
        }
        String name = NationHashMap.getInstance().get(shipFromNationCode.toUpperCase(Locale.ENGLISH));
        return name != null ? name : shipFromNationCode;
    }

    /**
     * Clears the local login state (key, info and the old store) and the cart and Qbox message
     * counts; the subscribers hear "refresh_login_info" and the two badge change events.
     */
    public static void appLogOut(Context context) {
        PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(context);
        loginManager.setLoginKeyValue("");
        loginManager.clearLoginInfoForOld();
        loginManager.setLoginInfoValue("", false);
        PreferenceManager.getInstance(context).setCurrentCartCount(0);
        PreferenceManager.getInstance(context).setQpostMessageCount(0);
    }

    /** Empties the cache directories and the image caches. */
    public static void clearApplicationCache(Context context) {
        deleteDirContents(context.getCacheDir());
        deleteDirContents(context.getExternalCacheDir());
        ImageLoader loader = Qoo10ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.clearMemoryCache();
            loader.clearDiskCache();
        }
    }

    private static void deleteDirContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteDirContents(f);
            }
            f.delete();
        }
    }

    /** Sends the launcher badge broadcast with the count for the app's launcher activity. */
    public static void broadcastBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }

    /** True when a task of this app has the given activity as its base. */
    public static boolean isBaseActivityRunning(Context context, String packageName, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())
                    && className.equals(task.baseActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** True when the app's process is no longer in the foreground. */
    public static boolean isAppBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == android.os.Process.myPid() || context.getPackageName().equals(info.processName)) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isScreenON(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? pm.isInteractive() : pm.isScreenOn();
    }

    /** The notification id of a push: its sequence number, or the number's hash when not numeric. */
    public static int getNotificationIdBySeqNm(String seqNo) {
        if (TextUtils.isEmpty(seqNo)) {
            return 0;
        }
        try {
            return Integer.parseInt(seqNo.trim());
        } catch (NumberFormatException e) {
            return seqNo.hashCode();
        }
    }

    public static void clearNofitication(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(id);
        }
    }

    /** Title and text only. */
    public static void setNotificationInfoDefault(Context context, TotalMessageHelper.MessageData data, Intent intent) {
        notify(context, data, newBuilder(context, data, intent).setStyle(new Notification.BigTextStyle().bigText(data.content)));
    }

    /** Title and text with the image, when given, as the large icon. */
    public static void setNotificationInfoNormal(Context context, TotalMessageHelper.MessageData data, Intent intent, Bitmap image) {
        Notification.Builder builder = newBuilder(context, data, intent);
        if (image != null) {
            builder.setLargeIcon(image);
        }
        notify(context, data, builder);
    }

    /** The small image as the large icon; expanding shows the whole text. */
    public static void setNotificationInfoExpandable(Context context, TotalMessageHelper.MessageData data, Intent intent, Bitmap image) {
        notify(context, data, newBuilder(context, data, intent).setLargeIcon(image)
                .setStyle(new Notification.BigTextStyle().bigText(data.content)));
    }

    /** The image shown full width when expanded. */
    public static void setNotificationInfoFullImage(Context context, TotalMessageHelper.MessageData data, Intent intent, Bitmap image) {
        notify(context, data, newBuilder(context, data, intent)
                .setStyle(new Notification.BigPictureStyle().bigPicture(image).setSummaryText(data.content)));
    }

    private static Notification.Builder newBuilder(Context context, TotalMessageHelper.MessageData data, Intent intent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, PUSH_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        PendingIntent pending = PendingIntent.getActivity(context, getNotificationIdBySeqNm(data.messageSeqNo), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return builder.setSmallIcon(data.iconResourceId)
                .setContentTitle(data.title)
                .setContentText(data.content)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
    }

    private static void notify(Context context, TotalMessageHelper.MessageData data, Notification.Builder builder) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(getNotificationIdBySeqNm(data.messageSeqNo), builder.build());
        }
    }
}
