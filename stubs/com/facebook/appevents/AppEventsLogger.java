// Stand-in for the Facebook app-events (analytics) SDK: there is no analytics service here, so the
// activation ping is dropped.
package com.facebook.appevents;

import android.content.Context;

/**
 * App-event logging.
 */
public class AppEventsLogger {

    private AppEventsLogger() {
    }

    /** Marks the app as activated for the given Facebook app id; nothing is sent. */
    public static void activateApp(Context context, String applicationId) {
    }
}
