package net.sytador.common.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import net.sytador.common.utils.managers.PreferenceManager;

/**
 * A named log (e.g. the push log): lines go to logcat while "show logcat" is on and to the file
 * files/logs/&lt;name&gt;.log while file logging is on (developer settings).
 */
public class LogHelper {

    private static final HashMap<String, LogHelper> sInstances = new HashMap<>();

    private final Context mContext;
    private final File mFile;

    private LogHelper(Context context, String name) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mFile = new File(new File(mContext.getFilesDir(), "logs"), name + ".log");
    }

    public static synchronized LogHelper getInstance(Context context, String name) {
        LogHelper helper = sInstances.get(name);
        if (helper == null) {
            helper = new LogHelper(context, name);
            sInstances.put(name, helper);
        }
        return helper;
    }

    /**
     * Writes String.format(format, args) at the android.util.Log level, to logcat when toLogcat
     * and to the file when toFile, each only while its developer setting is on.
     */
    public synchronized void writeLog(boolean toLogcat, boolean toFile, String tag, int level, String format, Object... args) {
        String msg = args == null || args.length == 0 ? format : String.format(format, args);
        PreferenceManager pm = PreferenceManager.getInstance(mContext);
        if (toLogcat && pm.isShowLogcat()) {
            Log.println(level, tag, msg);
        }
        if (toFile && pm.getFileLogOnOff()) {
            mFile.getParentFile().mkdirs();
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
            try (FileWriter writer = new FileWriter(mFile, true)) {
                writer.write(time + " [" + tag + "] " + msg + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
