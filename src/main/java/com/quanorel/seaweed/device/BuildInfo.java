/*
 * Fixed build constants; a non-empty FLAVOR is what AppUtils.getChannel returns before reading the
 * APK.
 */
package com.quanorel.seaweed.device;

public final class BuildInfo {

    public static final String APPLICATION_ID = "com.quanorel.seaweed.base";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "google";
    public static final boolean DEBUG = false;
}
