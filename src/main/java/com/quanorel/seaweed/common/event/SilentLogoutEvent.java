package com.quanorel.seaweed.common.event;

import com.quanorel.android.init.identity.TypeIdentity;

// 静默退出
public class SilentLogoutEvent extends TypeIdentity {
}
