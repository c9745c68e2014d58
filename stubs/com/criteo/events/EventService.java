// Stand-in for the Criteo events (ad retargeting) SDK: there is no ad network here, so events are
// accepted and dropped.
package com.criteo.events;

import android.content.Context;

import java.util.Map;

/**
 * Sends app events to the ad network.
 */
public class EventService {

    public EventService(Context context) {
    }

    /** @param eventType event name, e.g. "viewProduct"; @param data its values. Nothing is sent. */
    public void send(String eventType, Map<String, Object> data) {
    }
}
