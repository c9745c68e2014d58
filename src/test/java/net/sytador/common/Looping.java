package net.sytador.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Runs the main looper while background work (network, contents install) goes on in real time.
 */
public final class Looping {

    private Looping() {
    }

    /** Runs the main looper for the given seconds. */
    public static void run(double seconds) throws Exception {
        until(() -> false, seconds);
    }

    /** Runs the main looper until the condition holds or the seconds pass; returns the condition. */
    public static boolean until(Callable<Boolean> condition, double seconds) throws Exception {
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.call();
    }
}
