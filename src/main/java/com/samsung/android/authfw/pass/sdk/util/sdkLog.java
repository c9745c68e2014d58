/*
 * Static wrapper over android.util.Log that adds a fixed SDK prefix to every tag and replaces null
 * messages with the text "null". Verbose and debug output depend on compile-time constants, so
 * with the values shown only info, warning and error calls reach the log. showByteArray writes a
 * hex dump through the verbose path.
 */
package com.samsung.android.authfw.pass.sdk.util;

import android.util.Log;

public class sdkLog {
    public static final boolean DEBUG = false;
    private static final int sLogLevel = 4;
    private static final String TAG = "AuthFW_PS_SDK_";

    /**
     * Throws even when reached through reflection, so the class cannot be instantiated.
     */
    private sdkLog() {
        throw new AssertionError();
    }

    public static void v(String TAG, String msg) {
        if (DEBUG) {
            Log.v(concatTAG(TAG), msg == null ? "null" : msg);
        }
    }

    public static void d(String TAG, String msg) {
        // sLogLevel is 4, so the level test fails and this logs only when DEBUG is true.
        if (DEBUG || sLogLevel <= 3) {
            Log.d(concatTAG(TAG), msg == null ? "null" : msg);
        }
    }

    public static void i(String TAG, String msg) {
        Log.i(concatTAG(TAG), msg == null ? "null" : msg);
    }

    public static void w(String TAG, String msg) {
        Log.w(concatTAG(TAG), msg == null ? "null" : msg);
    }

    public static void e(String TAG, String msg) {
        Log.e(concatTAG(TAG), msg == null ? "null" : msg);
    }

    /**
     * String.concat would throw on a null argument, so a null sub-tag yields the bare prefix
     * instead.
     */
    private static String concatTAG(String subTAG) {
        if (subTAG != null) {
            return TAG.concat(subTAG);
        }
        return TAG;
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * Prints 16 bytes per row under a 00 to 0F header row. For example, 20 bytes print one full
     * row inside the loop and the last 4 in the trailing check. All output goes through v, so it
     * appears only when DEBUG is true.
     */
    public static void showByteArray(String TAG, String title, byte[] buff) {
        if (buff == null) {
            v(TAG, "=================== " + title + " is null.  ===================");
            v(TAG, "====================================================");
            return;
        }
        int cnt = 0;
        StringBuffer sb = new StringBuffer();
        // column header row: |00||01|...|0F|
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("|%02X|", Integer.valueOf(i)));
        }
        v(TAG, "=================== " + title + " ===================");
        v(TAG, title + " length = " + buff.length);
        v(TAG, sb.toString());
        sb.delete(0, sb.length());
        for (byte value : buff) {
            sb.append(String.format("[%02X]", Byte.valueOf(value)));
            cnt++;
            if (cnt % 16 == 0) {
                v(TAG, sb.toString());
                sb.delete(0, sb.length());
            }
        }
        if (sb.length() > 0) {
            v(TAG, sb.toString());
        }
        v(TAG, "====================================================");
    }
}
