/*
 * Calls the account loginPageConfig action without parameters. The reply class has no fields, so
 * the object carries nothing from the body.
 */
package com.quanorel.seaweed.common.account.request;

import com.quanorel.seaweed.common.core.base.ApiRequest;

import java.io.Serializable;

/**
 * Login page settings, handed on in LoginPageConfigResult.pageConfig.
 */
public class SWLoginPageConfig implements Serializable {

    public static class LoginPageConfigRequest extends ApiRequest<SWLoginPageConfig> {
        public LoginPageConfigRequest() {
            super("account", "loginPageConfig", SWLoginPageConfig.class);
        }
    }
}
