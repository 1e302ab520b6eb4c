/*
 * Stand-in for the Adjust SDK's AdjustEvent (the SDK is not served): an event token and its
 * callback parameters.
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    public final String eventToken;
    public final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addCallbackParameter(String key, String value) {
        // Unlike the SDK, keeps null or empty keys and values.
        callbackParameters.put(key, value);
    }
}
