/*
 * Builds the device location call with latitude and longitude as parameters and security level 1.
 * DeviceDataUploader sends it through ApiClient.
 */
package com.quanorel.seaweed.common.device.request;

import com.quanorel.seaweed.common.core.base.ApiRequest;

import java.io.Serializable;

/**
 * Reply of the location upload; it carries no data.
 */
public class SWLocationUpload implements Serializable {

    public static class Request extends ApiRequest<SWLocationUpload> {
        public Request(double latitude, double longitude) {
            super("device", "location", SWLocationUpload.class);
            addParam("latitude", latitude);
            addParam("longitude", longitude);
            setSecurityLevel(1);
        }
    }
}
