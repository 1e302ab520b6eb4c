/*
 * Holds the user's basic info as the server returns it, filled by Gson into private fields under
 * their JSON names. It comes with the request that fetches it at security level 1.
 */
package com.quanorel.seaweed.common.user.request;

import com.google.gson.annotations.SerializedName;
import com.quanorel.seaweed.common.core.base.ApiRequest;

import java.io.Serializable;

public class SWUserBasicInfo implements Serializable {
    private String mobile;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("id_card")
    private String idCard;
    @SerializedName("is_old")
    private int old;

    public static class BasicInfoRequest extends ApiRequest<SWUserBasicInfo> {
        public BasicInfoRequest() {
            super("user", "basicInfo", SWUserBasicInfo.class);
            setSecurityLevel(1);
        }
    }

    public String getMobile() { return mobile; }

    public String getUserName() { return userName; }

    public String getIdCard() { return idCard; }

    /**
     * Returns the raw is_old value as an int, not as a boolean, so callers compare it themselves.
     */
    public int isOld() { return old; }
}
