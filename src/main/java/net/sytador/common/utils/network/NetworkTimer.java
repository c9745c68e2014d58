package net.sytador.common.utils.network;

import android.os.Handler;
import android.os.Looper;

/**
 * Throttles the network error dialog: after one is shown, no other shows for DIALOG_INTERVAL_MS.
 */
public class NetworkTimer {

    private static final long DIALOG_INTERVAL_MS = 3000L;

    public static boolean canVisibleNetworkDialog = true;

    public static void startTimer() {
        canVisibleNetworkDialog = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                canVisibleNetworkDialog = true;
            }
        }, DIALOG_INTERVAL_MS);
    }
}
