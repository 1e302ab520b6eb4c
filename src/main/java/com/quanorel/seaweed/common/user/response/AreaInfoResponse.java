/*
 * Holds the result of an area or location lookup: a code, the address parts and coordinates.
 * cached starts false and level starts at 1 unless a caller changes them.
 */
package com.quanorel.seaweed.common.user.response;

import com.quanorel.android.init.identity.TypeIdentity;

public class AreaInfoResponse extends TypeIdentity {
    public int code;
    public String province;
    public String city;
    public String district;
    public String address;
    public boolean cached = false;
    public int level = 1;
    public double longitude;
    public double latitude;

    /**
     * Sets only the code, leaving the address fields null and the coordinates at 0.
     */
    public AreaInfoResponse(int code) {
        this.code = code;
    }

    public AreaInfoResponse() {
    }
}
