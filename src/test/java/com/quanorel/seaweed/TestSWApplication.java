/*
 * Fills in the package signatures before the parent's onCreate reads them. Calling super first
 * would let it see none at all.
 */
package com.quanorel.seaweed;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

/**
 * Robolectric starts this in place of SWApplication (Test + the manifest's name). The test host
 * installs the app without a signing certificate; this gives it one, the host's own, which is not
 * the app's, so the integrity check fails as it does for any other build.
 */
public class TestSWApplication extends SWApplication {
    @Override
    public void onCreate() {
        // This edits the shadow package manager's own record, so later package-info lookups return
        // this array.
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature("3082")};
        super.onCreate();
    }
}
