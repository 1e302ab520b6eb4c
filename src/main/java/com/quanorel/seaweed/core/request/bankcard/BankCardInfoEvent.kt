/*
 * Carries the bound card; on failure bankCardInfo stays null and message holds the server's text.
 */
package com.quanorel.seaweed.core.request.bankcard

import com.quanorel.android.init.identity.TypeIdentity

/**
 * Result of BankCardManager.requestVerify. code is -1000 until filled in and 0 on success.
 */
class BankCardInfoEvent : TypeIdentity() {
    var code = -1000
    var message: String? = null
    var bankCardInfo: SWBankCardInfo? = null
}
