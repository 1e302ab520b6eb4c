/*
 * Resolves device identifiers and caches them in static fields, with GAID, Android ID and device
 * id also saved through Prefs so later launches reuse them. getDeviceId hashes the Android ID,
 * else the GAID, else a build fingerprint with AppUtils.md5Hex and stores the result. The GAID
 * comes from a background thread, so an early call may see it empty.
 */
package com.quanorel.seaweed.device;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;


public class DeviceIds {
    private static String gaid = "";
    private static String androidId = "";
    private static String fingerprint = "";
    private static String adjustId = "";
    private static String deviceId = "";

    /**
     * getDeviceId treats a stored copy of this value as unset and derives the id again; this value
     * itself is never written to Prefs.
     */
    private static final String FALLBACK_DEVICE_ID = "59d33829fbcbef43059e827a8fb5cd13";

    /**
     * Cached only once non-empty; an empty or null result from Adjust.getAdid is requested again
     * on the next call.
     */
    public static String getAdjustId() {
        if (TextUtils.isEmpty(adjustId)) {
            adjustId = Adjust.getAdid();
        }
        return adjustId;
    }

    /**
     * Looks in memory, then Prefs, then the system setting, saving the setting's value to Prefs so
     * later launches skip the lookup.
     */
    public static String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            androidId = Prefs.getValue(Prefs.KEY_ANDROID_ID);
        }

        if (TextUtils.isEmpty(androidId)) {
            try {
                androidId = Settings.Secure.getString(AppUtils.getContext()
                        .getContentResolver(), Settings.Secure.ANDROID_ID);
                Prefs.putValue(Prefs.KEY_ANDROID_ID, androidId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return androidId;
    }

    /**
     * Rebuilt on every call from Build fields; the literal prefix means the result is never empty.
     */
    public static String getFingerprint() {
        fingerprint = "48"
                + Build.BOARD
                + Build.BRAND
                + Build.CPU_ABI
                + Build.DEVICE
                + Build.DISPLAY
                + Build.HOST
                + Build.ID
                + Build.MANUFACTURER
                + Build.MODEL
                + Build.PRODUCT
                + Build.TAGS
                + Build.TYPE
                + Build.USER;

        return fingerprint;
    }

    /**
     * Returns the memory or Prefs value at once; otherwise it starts a thread and returns the
     * current, usually empty, value. The thread later fills both, and every call made while the
     * value is still empty starts another thread.
     */
    public static String getGaid() {
        if (TextUtils.isEmpty(gaid)) {
            gaid = Prefs.getValue(Prefs.KEY_GAID);
        }

        if (!TextUtils.isEmpty(gaid)) {
            return gaid;
        }

        Thread mThread = new Thread() {
            @Override
            public void run() {
                try {
                    // getAdvertisingIdInfo blocks and must not run on the main thread, which is
                    // why it runs in its own thread.
                    gaid = AdvertisingIdClient.getAdvertisingIdInfo(AppUtils.getContext()).getId();
                    Prefs.putValue(Prefs.KEY_GAID, gaid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        mThread.start();

        return gaid;
    }

    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Prefs.getValue(Prefs.KEY_DEVICE_ID);
        }

        if (!TextUtils.isEmpty(deviceId) && !deviceId.equals(FALLBACK_DEVICE_ID)) {
            return deviceId;
        }

        // getAndroidId also fills the androidId field that the next line reads.
        if (!TextUtils.isEmpty(getAndroidId())) {
            deviceId = AppUtils.md5Hex(androidId.getBytes());
            Prefs.putValue(Prefs.KEY_DEVICE_ID, deviceId);
        } else if (!TextUtils.isEmpty(gaid)) {
            deviceId = AppUtils.md5Hex(gaid.getBytes());
            Prefs.putValue(Prefs.KEY_DEVICE_ID, deviceId);
        } else if (!TextUtils.isEmpty(getFingerprint())) {
            deviceId = AppUtils.md5Hex(fingerprint.getBytes());
            Prefs.putValue(Prefs.KEY_DEVICE_ID, deviceId);
        } else {
            deviceId = FALLBACK_DEVICE_ID;
        }

        return deviceId;
    }
}
