/*
 * Keeps its values through the getLong and putLong of BaseDatabaseHelperProvider. createHelper
 * supplies no SQLite helper.
 */
package com.quanorel.seaweed.common.device.store;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.quanorel.seaweed.base.exception.ServerException;
import com.quanorel.seaweed.common.adc.data.kv.SWDeviceDataPreference;
import com.quanorel.seaweed.common.device.request.SWLocationUpload;
import com.quanorel.seaweed.device.db.BaseDatabaseHelperProvider;
import com.quanorel.seaweed.net.ApiClient;

/**
 * The device-data store (keys SWDeviceDataPreference) and its uploads. A location is sent at most
 * once per LOCATION_UPLOAD_INTERVAL after LAST_UPLOAD_LOCATION_TIME; storing 0 there lets the next
 * one through.
 */
public class DeviceDataUploader extends BaseDatabaseHelperProvider<SQLiteOpenHelper> {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
     */
    private static final long LOCATION_UPLOAD_INTERVAL = 24 * 60 * 60 * 1000L;

    @Override
    protected SQLiteOpenHelper createHelper(Context context, long version) {
        return null;
    }

    /**
     * Sends the location unless one was sent within the interval. Runs on a background thread.
     */
    public void uploadLocation(double latitude, double longitude) throws ServerException {
        long now = System.currentTimeMillis();
        // Example: a last upload at 1,000,000 and now at 50,000,000 give 49,000,000 < 86,400,000,
        // so nothing is sent. The default of 0 lets the first call through.
        if (now - getLong(SWDeviceDataPreference.LAST_UPLOAD_LOCATION_TIME) < LOCATION_UPLOAD_INTERVAL) {
            return;
        }
        ApiClient.execute(new SWLocationUpload.Request(latitude, longitude));
        // The time is stored only after execute returns, so a ServerException leaves the old time
        // and the next call tries again.
        putLong(SWDeviceDataPreference.LAST_UPLOAD_LOCATION_TIME, now);
    }
}
