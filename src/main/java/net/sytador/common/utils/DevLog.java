package net.sytador.common.utils;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.Log.QLog;

/**
 * Log lines meant for developers: written only while developer mode is on.
 */
public class DevLog {

    private DevLog() { }

    public static void devLog(String tag, String msg) {
        if (CommApplication.sAppContext != null && PreferenceManager.getInstance(CommApplication.sAppContext).isDeveloperMode()) {
            QLog.d(tag, msg);
        }
    }
}
