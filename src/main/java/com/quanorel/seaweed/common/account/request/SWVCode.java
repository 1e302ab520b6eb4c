/*
 * Asks the account sendVCode action to send a code for the mobile number, passing type as a
 * number. The reply class has no fields.
 */
package com.quanorel.seaweed.common.account.request;

import com.quanorel.seaweed.common.core.base.ApiRequest;

import java.io.Serializable;

/**
 * Reply to a verification-code request; the code itself goes to the phone.
 */
public class SWVCode implements Serializable {

    public static class SendVCodeRequest extends ApiRequest<SWVCode> {
        public SendVCodeRequest(String mobile, int type) {
            super("account", "sendVCode", SWVCode.class);
            addParam("mobile", mobile);
            addParam("type", type);
        }
    }
}
