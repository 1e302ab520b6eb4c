/*
 * Result of a user-info fetch: info is set only when the call succeeds, and code and message
 * describe a failure.
 */
package com.quanorel.seaweed.common.user.response;

import com.quanorel.android.init.identity.TypeIdentity;
import com.quanorel.seaweed.common.user.request.UserInfo;

public class UserInfoResponse extends TypeIdentity {
    public int code = 0;
    public String message = null;
    public UserInfo info;
    public int flag;
}
