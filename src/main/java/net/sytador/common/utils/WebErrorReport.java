package net.sytador.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import net.sytador.common.utils.managers.PreferenceLoginManager;

/**
 * The text of web error reports, and the checks for uncaught script errors in a page's console.
 */
public class WebErrorReport {

    private WebErrorReport() { }

    /**
     * Report details: app, device, network and login state, then the error code, its description
     * and the page.
     */
    public static String getDetailMsg(Context context, int errorCode, String description, String url) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        StringBuilder sb = new StringBuilder();
        sb.append("[App] ").append(context.getPackageName()).append(' ').append(info.versionName).append('\n');
        sb.append("[Device] ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(" / Android ").append(Build.VERSION.RELEASE).append('\n');
        sb.append("[Network] ").append(AppUtils.getNetworkState(context)).append('\n');
        sb.append("[Login] ").append(PreferenceLoginManager.getInstance(context).isLogin() ? "YES" : "NO").append('\n');
        sb.append("[Time] ").append(QDateUtil.getCurrentGMTTime()).append(" GMT\n");
        sb.append("[ErrorCode] ").append(errorCode).append('\n');
        sb.append("[Description] ").append(description).append('\n');
        sb.append("[Url] ").append(url);
        return sb.toString();
    }

    /** Console messages are checked only while online, since offline errors are not the page's. */
    public static boolean checkScriptError(Context context) {
        return !"None".equals(AppUtils.getNetworkState(context));
    }

    /** True for an uncaught script error, e.g. "Uncaught TypeError: x is not a function". */
    public static boolean checkConsoleMessage(String consoleMessage) {
        return !TextUtils.isEmpty(consoleMessage) && consoleMessage.contains("Uncaught");
    }
}
