/*
 * A single shared instance turns each startLocation call into one LocationEvent. The event comes
 * at once when location is off, and otherwise after the fix has gone through DeviceDataUploader.
 * The Android callback runs on the main looper and only hands the fix to runInBackground, where
 * the blocking upload runs.
 */
package com.quanorel.seaweed.common.location.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.quanorel.android.init.Init;
import com.quanorel.seaweed.base.exception.ServerException;
import com.quanorel.seaweed.common.core.base.BaseManager;
import com.quanorel.seaweed.common.device.store.DeviceDataUploader;
import com.quanorel.seaweed.common.location.event.LocationEvent;

/**
 * Gets one location fix from Android's location service and hands it to DeviceDataUploader; a
 * LocationEvent tells that the request has ended.
 */
public class LocationHelper extends BaseManager {
    private static final String TAG = "LocationHelper";
    private static final LocationHelper instance = new LocationHelper();

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return instance;
    }

    public boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The callers hold the location permission.
     */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        // Takes the application context, so the request holds no activity.
        Context context = Init.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!isLocationEnabled(context)) {
            postEvent(new LocationEvent());
            return;
        }
        // Network is chosen whenever it is on, and GPS is used only when it is the sole provider
        // on.
        String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        // One fix per call: calling startLocation twice asks twice and posts two events.
        manager.requestSingleUpdate(provider, location -> runInBackground(() -> upload(location)),
                Looper.getMainLooper());
    }

    private void upload(Location location) {
        try {
            // Within a day of the last upload the uploader sends nothing, but the event below is
            // still posted.
            obtainDataProvider(DeviceDataUploader.class)
                    .uploadLocation(location.getLatitude(), location.getLongitude());
        } catch (ServerException e) {
            Log.e(TAG, "upload location error", e);
        }
        postEvent(new LocationEvent());
    }
}
