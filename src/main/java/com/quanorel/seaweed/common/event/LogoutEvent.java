/*
 * Event with no fields that LoginManager.logout posts, leaving the stored session untouched.
 */
package com.quanorel.seaweed.common.event;

import com.quanorel.android.init.identity.TypeIdentity;

public class LogoutEvent extends TypeIdentity {
    // 非静默退出
}
