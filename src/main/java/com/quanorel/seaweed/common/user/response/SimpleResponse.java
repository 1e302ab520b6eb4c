/*
 * Event result that carries only an outcome code, 0 by default, and an optional message.
 */
package com.quanorel.seaweed.common.user.response;

import com.quanorel.android.init.identity.TypeIdentity;

public class SimpleResponse extends TypeIdentity {
    public int code = 0;
    public String message = null;
}
