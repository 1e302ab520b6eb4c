/*
 * Event from a login page config fetch. On success code is 0 and pageConfig is set; on failure it
 * holds the server code and message. -1000 means unset.
 */
package com.quanorel.seaweed.common.event;

import com.quanorel.android.init.identity.TypeIdentity;
import com.quanorel.seaweed.common.account.request.SWLoginPageConfig;

public class LoginPageConfigResult extends TypeIdentity {

    public int code = -1000;

    public String message = null;

    public SWLoginPageConfig pageConfig = null;
}
