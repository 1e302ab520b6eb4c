/*
 * Event from a send-vcode request. type echoes the request type, and code is 0 on success or the
 * server's code.
 */
package com.quanorel.seaweed.common.event;

import com.quanorel.android.init.identity.TypeIdentity;

public class VCodeResult extends TypeIdentity {

    public int status = 0;

    public int code = -1000;

    public String message = null;

    public int type = 0;
}
