/*
 * Checks under Robolectric that DeviceIds gives a 32-character lowercase hex id that repeats on a
 * second call, and a fingerprint that starts with "48" followed by Build.BOARD and Build.BRAND. It
 * also checks that AppUtils reports the "google" channel and an invalid signature in this test
 * build.
 */
package com.quanorel.seaweed.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {

    @Test
    public void requestDeviceValuesAreDerivedStableAndStored() {
        String id = DeviceIds.getDeviceId();
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(id, DeviceIds.getDeviceId());
        assertTrue(DeviceIds.getFingerprint().startsWith("48" + Build.BOARD + Build.BRAND));

        assertEquals("google", AppUtils.getChannel());
        assertFalse(AppUtils.isSignatureValid());
    }
}
