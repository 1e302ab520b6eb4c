/*
 * Stand-in for the Adjust SDK's Adjust (the SDK is not served, and its attribution server can't
 * be had). It keeps the events it is given, as the SDK queues them: only once started and only
 * with an event token; a test reads them from trackedEvents. No adid is ever assigned.
 */
package com.adjust.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        // Replaces any earlier config; the SDK ignores a second call.
        config = adjustConfig;
    }

    public static void trackEvent(AdjustEvent event) {
        if (config != null && event.eventToken != null && !event.eventToken.isEmpty()) {
            trackedEvents.add(event);
        }
    }

    public static String getAdid() {
        return null;
    }
}
