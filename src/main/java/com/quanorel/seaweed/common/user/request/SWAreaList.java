/*
 * Declares the area list reply and its request. The reply is a JSON array, read directly into this
 * ArrayList of Area entries.
 */
package com.quanorel.seaweed.common.user.request;

import com.google.gson.annotations.SerializedName;
import com.quanorel.seaweed.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The areas one level below the area of the requested code (the top level for an empty code).
 */
public class SWAreaList extends ArrayList<SWAreaList.Area> implements Serializable {

    public static class Area implements Serializable {
        /**
         * The code of this area; passing it back to AreaListRequest fetches the level below it.
         */
        @SerializedName("ad_code")
        public String adCode;
        public String name;
    }

    public static class AreaListRequest extends ApiRequest<SWAreaList> {
        public AreaListRequest(String adCode) {
            super("user", "areaList", SWAreaList.class);
            addParam("ad_code", adCode);
        }
    }
}
