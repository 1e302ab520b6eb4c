/*
 * Holds the outcome of loading the app configs, as a code and a message.
 */
package com.quanorel.seaweed.common.result.home;

import com.quanorel.android.init.identity.TypeIdentity;

/**
 * Code 0 means the configs were loaded and stored; otherwise the server's code and message.
 */
public class ConfigResult extends TypeIdentity {
    public int code;
    public String message;
}
