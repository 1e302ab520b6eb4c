/*
 * Event from a login attempt. code is 0 on success, and isNew comes from the server response.
 */
package com.quanorel.seaweed.common.event;

import com.quanorel.android.init.identity.TypeIdentity;

public class LoginResult extends TypeIdentity {

    public int code = 0;

    public String message = null;

    public boolean isNew = false;

}
