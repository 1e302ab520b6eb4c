/*
 * Event posted after a stored session is cleared. It carries the uid and ticket read before
 * clearing, and a type: TYPE_CLEARED from postLogout or TYPE_LOGOUT from logout(true).
 */
package com.quanorel.seaweed.common.event;

import com.quanorel.android.init.identity.TypeIdentity;

public class SessionChangedEvent extends TypeIdentity {

    public static final int TYPE_CLEARED = 0;

    public final static int TYPE_LOGOUT = 1;

    public long uid;

    public String ticket;

    public int type;

    public SessionChangedEvent(long uid, String ticket, int type) {
        this.uid = uid;
        this.ticket = ticket;
        this.type = type;
    }
}
