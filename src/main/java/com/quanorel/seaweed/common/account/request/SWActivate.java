/*
 * Calls the account activate action with no parameters. SWActivate declares no fields, so the
 * reply body fills nothing.
 */
package com.quanorel.seaweed.common.account.request;

import com.quanorel.seaweed.common.core.base.ApiRequest;

import java.io.Serializable;

/**
 * Reply to the first-launch activation; LoginManager only needs it to arrive.
 */
public class SWActivate implements Serializable {

    public static class ActivateRequest extends ApiRequest<SWActivate> {
        public ActivateRequest() {
            super("account", "activate", SWActivate.class);
        }
    }
}
