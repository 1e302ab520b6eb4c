package com.quanorel.seaweed.server;

import java.util.ArrayList;
import java.util.List;

/**
 * The server stand-in's device-data endpoint (see StubServer): the locations each user sent, kept
 * in arrival order.
 */
public final class DeviceEndpoints {

    static void register(StubServer server) {
        server.on("/device/location", call -> {
            locations(call.user).add(new double[]{
                    call.params.getDouble("latitude"), call.params.getDouble("longitude")});
            return null;
        });
    }

    /** The locations this user sent so far, each {latitude, longitude}. */
    @SuppressWarnings("unchecked")
    public static List<double[]> locations(StubServer.User user) {
        return (List<double[]>) user.data.computeIfAbsent("locations", k -> new ArrayList<double[]>());
    }
}
