package net.sytador.common.utils;

import android.os.Handler;
import android.os.Looper;

import net.sytador.qlibrary.eventbus.EventBus;

/**
 * The app's events on the qlibrary EventBus: each event is a named QshoppingEventObj.
 */
public class EventBusUtils {

    private EventBusUtils() { }

    /** An event the subscribers tell apart by its name, e.g. "refresh_login_info". */
    public static class QshoppingEventObj {
        private final String mEventMethodName;

        public QshoppingEventObj(String eventMethodName) {
            mEventMethodName = eventMethodName;
        }

        public String getmEventMethodName() {
            return mEventMethodName;
        }
    }

    public static class EventBusPostHelper {

        private EventBusPostHelper() { }

        /**
         * Posts the named event on the main thread, since the subscribers update views; from the
         * main thread it is delivered at once.
         */
        public static void postEvent(String eventMethodName) {
            final QshoppingEventObj event = new QshoppingEventObj(eventMethodName);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                EventBus.getDefault().post(event);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(event));
            }
        }
    }
}
