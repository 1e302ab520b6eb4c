/*
 * Holds one int per verification step, filled by Gson from the server's status reply, together
 * with the request that fetches it. Callers get getters only, so only deserialization sets the
 * values.
 */
package com.quanorel.seaweed.common.user.request;

import com.google.gson.annotations.SerializedName;
import com.quanorel.seaweed.common.core.base.ApiRequest;

import java.io.Serializable;

/**
 * The status of each verification step, as the server holds it (0 until the step is done).
 */
public class SWUserStatus implements Serializable {
    private int order;
    private int contact;
    @SerializedName("id_card")
    private int idCard;
    @SerializedName("bank_card")
    private int bankCard;
    @SerializedName("base_info")
    private int baseInfo;
    @SerializedName("face_photo")
    private int facePhoto;
    @SerializedName("real_name")
    private int realName;

    /**
     * Unlike the basic-info and personal-info requests, this one sets no security level.
     */
    public static class UserStatusRequest extends ApiRequest<SWUserStatus> {
        public UserStatusRequest() {
            super("user", "status", SWUserStatus.class);
        }
    }

    public int getOrder() { return order; }

    public int getContact() { return contact; }

    public int getIdCard() { return idCard; }

    public int getBankCard() { return bankCard; }

    public int getBaseInfo() { return baseInfo; }

    public int getFacePhoto() { return facePhoto; }

    public int getRealName() { return realName; }
}
