package com.quanorel.seaweed.common.util;

import android.content.Context;

import androidx.annotation.NonNull;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Helper to check permissions.
 */
public class PermissionUtils extends EasyPermissions {

    private final static boolean DEBUG_ENABLED = true;

    /**
     * Checks whether all given permissions are granted.
     */
    public static boolean allGranted(final Context context, @NonNull String... perms){
        return EasyPermissions.hasPermissions(context,perms);
    }

}
