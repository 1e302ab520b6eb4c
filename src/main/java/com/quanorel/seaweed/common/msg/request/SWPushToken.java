/*
 * Declares the request that sends the push token to the server's "msg" module under the parameter
 * push_token; the reply is read into an SWPushToken, which has no fields of its own.
 */
package com.quanorel.seaweed.common.msg.request;

import com.quanorel.seaweed.common.core.base.ApiRequest;

import java.io.Serializable;

public class SWPushToken implements Serializable {

    /**
     * Sends this device's push token, so that the server can address messages to it.
     */
    public static class SaveTokenRequest extends ApiRequest<SWPushToken> {
        public SaveTokenRequest(String token) {
            super("msg", "saveToken", SWPushToken.class);
            addParam("push_token", token);
        }
    }
}
