/*
 * code is 0 on success or the ServerException's code; message is set only on failure.
 */
package com.quanorel.seaweed.core.request.livingbody

import com.quanorel.android.init.identity.TypeIdentity

/**
 * Result of LivingBodyRequestManager.reportResult: the server's code (0, 777 or an error).
 */
class LivingBodyResultEvent : TypeIdentity() {
    var code = -1000
    var message: String? = null
}
