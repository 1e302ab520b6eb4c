/*
 * Shared by the licence and upload requests, so it does not say which one it answers.
 */
package com.quanorel.seaweed.core.request.idcard

import com.quanorel.android.init.identity.TypeIdentity

/**
 * Result of IdCardRepository's requests. code is -1000 until filled in and 0 on success.
 */
class IdCardEvent : TypeIdentity() {
    var code = -1000
    var message: String? = null
}
