/*
 * Static helpers for app-wide tasks: two exit prompts that end the app through requestKillProcess,
 * clearing WebView session cookies and cache, and applying a language code to the locale and, for
 * one package, to stored currency settings. Of the two exit dialogs, only the plain one registers
 * the GDMServiceRestarter alarm before ending the process. setLocale changes the process default
 * Locale and the given Context's resource configuration, while setDefaultCurrency writes three
 * PreferenceManager strings. The two take the same kind of language code, but neither calls the
 * other.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.push.GDMServiceRestarter;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.RoundedDrawable;

public class CommApplicationUtils {

    /**
     * The private constructor keeps the class from being instantiated; callers use only its static
     * methods.
     */
    private CommApplicationUtils() { }

    /**
     * Ending app.
     *
     * @param act the act
     */
    public static void showExitDialog(final Activity act) {
        String appName = act.getApplicationContext().getString(R.string.app_name);

        // For every package other than the one compared here, the app name is cut to its first
        // five characters, so the app_name string must hold at least five characters or substring
        // throws.
        if (!act.getApplicationContext().getPackageName().equals("com.m18.mobile.android")) {
            appName = appName.substring(0, 5);
        }

        // The possibly shortened name fills the format placeholder in shopping_quit_message.
        String totalString = String.format(act.getApplicationContext().getString(R.string.shopping_quit_message),
                appName);

        new AlertDialog.Builder(act).setMessage(totalString).setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The alarm is registered first because requestKillProcess ends the process, and
                // nothing after it can be relied on to run.
                GDMServiceRestarter.registerRestartAlram(act);
                requestKillProcess(act);
            }
        }).setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        }).show();

    }

    /**
     * Builds a custom exit dialog from shopping_view_exit_dialog_ad. When exitBannerBit is null,
     * the banner image and message keep whatever the layout defines and no banner click is wired.
     * The two buttons are set up in either case.
     */
    public static void showExitDialogWithAd(final Activity act, final Bitmap exitBannerBit, final View.OnClickListener listener) {

        View contentView = LayoutInflater.from(act).inflate(R.layout.shopping_view_exit_dialog_ad, null, true);

        final Dialog exitDialog = new Dialog(act);
        if (exitBannerBit != null) {
            ImageView imageView = (ImageView) contentView.findViewById(R.id.contentImageView);
            TextView textView = (TextView) contentView.findViewById(R.id.contentTextView);
            String appName = act.getApplicationContext().getString(R.string.app_name);
            if (!act.getApplicationContext().getPackageName().equals("com.m18.mobile.android")) {
                appName = appName.substring(0, 5);
            }
            String totalString = String.format(act.getApplicationContext().getString(R.string.shopping_quit_message), appName);
            textView.setText(totalString);
            RoundedDrawable drawable = new RoundedDrawable(exitBannerBit, 10, 0);
            imageView.setImageDrawable(drawable);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the banner closes the dialog before handing the click to the
                    // caller's listener, so listener must be non-null whenever a bitmap is passed.
                    exitDialog.dismiss();
                    listener.onClick(v);
                }
            });
        }

        Button leftButton = (Button) contentView.findViewById(R.id.btnLeft);
        Button rightButton = (Button) contentView.findViewById(R.id.btnRight);

        leftButton.setText(R.string.cancel_text);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        rightButton.setText(R.string.ok_text);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike showExitDialog, confirming here ends the app without registering the
                // GDMServiceRestarter alarm.
                requestKillProcess(act);
            }
        });

        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content has been added.
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(contentView);
        exitDialog.show();
    }

    /**
     * Request kill process.
     *
     * @param act the act
     */
    public static void requestKillProcess(Activity act) {
        // Sends the task to the back and finishes the activity before killing the current process
        // by its pid. It then asks ActivityManager to kill background processes of this package.
        act.moveTaskToBack(true);
        act.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        ActivityManager am = (ActivityManager) act.getApplicationContext().getSystemService(Activity.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(act.getPackageName());
    }

    /**
     * Session cookie clear.
     */
    public static void removeSessionCookie() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // Reads the cookie for the site domain taken from CommApplication.sApplicationInfo,
            // then removes all session cookies. Any exception thrown along the way is printed and
            // swallowed, so callers never see a failure.
            cookieManager.getCookie("http://" + CommApplication.sApplicationInfo.getSiteCookieDomain());
            cookieManager.removeSessionCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clear web view cache.
     *
     * @param webView the web view
     */
    public static void clearWebViewCache(WebView webView) {
        // A null WebView is ignored. Otherwise history, cache (disk files included, because of
        // true) and the displayed content are cleared, and the two named databases are then
        // deleted through the WebView's Context.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearView();

            webView.getContext().deleteDatabase("webview.db");
            webView.getContext().deleteDatabase("webviewCache.db");
        }
    }

    public static void setLocale(Context con, String lan) {
        String countryCode = "";
        // lan must be non-null. Any code starting with "zh" forces the language to "zh" and picks
        // the country from the code: "zh" or "zh-hk" gives zh_TW, and any other zh code, e.g.
        // "zh-cn", gives zh_CN.
        if (lan.startsWith("zh")) {
            if (lan.equals("zh") || lan.equals("zh-hk")) {
                countryCode = "TW";
            } else {
                countryCode = "CN";
            }
            lan = "zh";
        } else {
            // For other languages lan is kept as given and the country comes from the current
            // resource configuration; e.g. "en" on a device set to Korea yields en_KR.
            Configuration config = con.getResources().getConfiguration();
            countryCode = config.locale.getCountry();
        }

        Locale locale = new Locale(lan, countryCode);
        // The JVM default is set as well as the resource configuration below, so both
        // Locale.getDefault() and resource lookups through con follow the new language.
        Locale.setDefault(locale);

        // A fresh Configuration carries only the locale, and updateConfiguration applies it to
        // con's Resources with the current display metrics.
        Configuration config = new Configuration();
        config.locale = locale;
        con.getResources().updateConfiguration(config, con.getResources().getDisplayMetrics());
    }

    public static void setDefaultCurrency(Context con, String lan) {
        // Only the package compared here stores currency settings; in any other app the method
        // does nothing.
        if (con.getPackageName().equals("net.sytador.shopping.hub")) {
            // These defaults are kept when lan is null, empty or matches no branch, giving US$,
            // USD and position "B".
            String currency = "US$";
            String position = "B";
            String currencyCode = "USD";
            if (!TextUtils.isEmpty(lan)) {
                // Branch order matters: "en-ph" also starts with "en", so it is excluded here to
                // reach its own branch further down, which yields P, PHP and "B". Example: "ja-jp"
                // skips this branch and the "ko" branch and lands on 円, JPY, "A".
                if (lan.startsWith("en") && !lan.startsWith("en-ph")) {
                    currency = "US$";
                    currencyCode = "USD";
                    position = "B";
                } else if (lan.startsWith("ko")) {
                    currency = "원";
                    currencyCode = "KRW";
                    position = "A";
                } else if (lan.startsWith("ja")) {
                    currency = "円";
                    currencyCode = "JPY";
                    position = "A";
                } else if (lan.startsWith("zh-cn")) {
                    currency = "元";
                    currencyCode = "CNY";
                    position = "A";
                } else if (lan.startsWith("zh-hk")) {
                    currency = "HK$";
                    currencyCode = "HKD";
                    position = "B";
                } else if (lan.startsWith("sg")) {
                    currency = "S$";
                    currencyCode = "SGD";
                    position = "B";
                } else if (lan.startsWith("id")) {
                    currency = "US$";
                    currencyCode = "USD";
                    position = "B";
                } else if (lan.startsWith("ms")) {
                    currency = "RM";
                    currencyCode = "MYR";
                    position = "B";
                } else if (lan.startsWith("en-ph")) {
                    currency = "P";
                    currencyCode = "PHP";
                    position = "B";
                } else if (lan.startsWith("zh-tw")) {
                    currency = "NT$";
                    currencyCode = "TWD";
                    position = "B";
                }
            }

            // The three values are written under fixed keys, and each call fetches the
            // PreferenceManager instance for con.
            PreferenceManager.getInstance(con).setString("currentCurrencyCode", currencyCode);
            PreferenceManager.getInstance(con).setString("currentCurrencyPosition", position);
            PreferenceManager.getInstance(con).setString("currentCurrency", currency);
        }
    }
}
