/*
 * Sends the mobile number and code to the account login action. Gson fills uid, ticket and isNew
 * from the reply and leaves 0, null or false for absent keys.
 */
package com.quanorel.seaweed.common.account.request;

import com.google.gson.annotations.SerializedName;
import com.quanorel.seaweed.common.core.base.ApiRequest;

import java.io.Serializable;

/**
 * Login reply: the account's uid and its ticket, whose first 16 characters are the AES key.
 */
public class SWLogin implements Serializable {

    private long uid;

    private String ticket;

    /**
     * The JSON key is is_new, while uid and ticket use their field names.
     */
    @SerializedName("is_new")
    private boolean isNew;

    public long getUid() {
        return uid;
    }

    public String getTicket() {
        return ticket;
    }

    public boolean isNew() {
        return isNew;
    }

    public static class LoginRequest extends ApiRequest<SWLogin> {
        public LoginRequest(String mobile, String vCode) {
            super("account", "login", SWLogin.class);
            addParam("mobile", mobile);
            // The code goes out under the all-lowercase name vcode.
            addParam("vcode", vCode);
        }
    }
}
