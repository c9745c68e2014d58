// Stand-in for the outside GDM push service client: there is no push server here. Registering
// gives this install a registration id (made once, then kept in the stand-in's own preferences);
// deliver(...) hands a message to the app the way the service does, as a broadcast to its package.
package com.gdm.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Registers the device with the push service.
 */
public class GDMRegistrar {
    private static final String PREF_NAME = "gdm_push_stand_in";
    private static final String KEY_REGISTRATION_ID = "registrationId";
    /** Action and extra of a delivered message. */
    public static final String ACTION_RECEIVE = "com.gdm.push.intent.RECEIVE";
    public static final String EXTRA_MESSAGE = "message";

    private GDMRegistrar() {
    }

    /** @return this install's registration id */
    public static synchronized String register(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        String id = pref.getString(KEY_REGISTRATION_ID, "");
        if (id.length() == 0) {
            id = "gdm-" + UUID.randomUUID().toString();
            pref.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }

    /** Delivers one push message (its JSON text) to the app's receiver. */
    public static void deliver(Context context, String message) {
        context.sendBroadcast(new Intent(ACTION_RECEIVE).setPackage(context.getPackageName()).putExtra(EXTRA_MESSAGE, message));
    }
}
