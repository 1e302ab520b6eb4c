/*
 * Maps string paths to Activity classes through one shared instance that is created eagerly.
 * Callers register a path once and later look up the class to start.
 */
package com.quanorel.seaweed.common.router;

import android.app.Activity;

import java.util.HashMap;

public class ActivityRouter {

    //extension     module名         certification       path名
    public static final String CERTIFICATION_PATH = "/extension" + "/certification";

    private final HashMap<String, Class<? extends Activity>> routes;
    private static final ActivityRouter instance = new ActivityRouter();

    public static ActivityRouter getInstance() {
        return instance;
    }

    private ActivityRouter() {
        routes = new HashMap<>();
    }

    public Class<? extends Activity> getActivityClass(String path) {
        // Returns null for a path that was never registered.
        return routes.get(path);
    }

    public final void register(String path, Class<? extends Activity> clazz) {
        // A null class is dropped, and registering an existing path again replaces its class.
        if (clazz != null) {
            routes.put(path, clazz);
        }
    }
}
