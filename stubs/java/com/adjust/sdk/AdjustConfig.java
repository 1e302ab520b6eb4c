/*
 * Stand-in for the Adjust SDK's AdjustConfig (the SDK is not served): the app token and
 * environment that Adjust.onCreate starts with.
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;

    /**
     * The SDK keeps the context; this stub drops it.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }
}
