/*
 * Outcome of a status fetch: code stays 0 on success, and UserManager sets it to -1000 on failure.
 */
package com.quanorel.seaweed.common.user.response;

import com.quanorel.android.init.identity.TypeIdentity;

public class UserStatusResponse extends TypeIdentity {
    public int code = 0;
    public String message = null;
}
