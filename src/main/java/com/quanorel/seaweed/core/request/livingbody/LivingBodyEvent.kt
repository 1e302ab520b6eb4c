/*
 * Unlike LivingBodyResultEvent, a failure here passes only the message and leaves code unchanged.
 */
package com.quanorel.seaweed.core.request.livingbody

import com.quanorel.android.init.identity.TypeIdentity

/**
 * Result of LivingBodyRequestManager.uploadImage. code is -1000 until filled in and 0 on success.
 */
class LivingBodyEvent : TypeIdentity() {
    var code = -1000
    var message: String? = null
}
