package net.sytador.qlibrary.Log;

import android.util.Log;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.managers.PreferenceManager;

/**
 * Logcat output that is written only while the developer-mode logcat flag
 * (PreferenceManager isShowLogcat) is on.
 */
public class QLog {

    private QLog() {
    }

    /**
     * @return true when the developer screen has turned logcat output on
     */
    static boolean isEnabled() {
        try {
            return CommApplication.sAppContext != null
                    && PreferenceManager.getInstance(CommApplication.sAppContext).isShowLogcat();
        } catch (Exception e) {
            return false;
        }
    }

    static void println(int level, String tag, String msg) {
        if (isEnabled()) {
            Log.println(level, tag == null ? "QLog" : tag, msg == null ? "null" : msg);
        }
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }
}
