/*
 * Fixed at construction and read through code() and bankList(); after a failure the list is empty
 * rather than null.
 */
package com.quanorel.seaweed.core.request.bankcard

import com.quanorel.android.init.identity.TypeIdentity

/**
 * Result of BankCardManager.requestBankList: code 0 with the banks, or the server's error code.
 */
class BankListEvent(private val code: Int, private val bankList: List<SWBankInfo>) : TypeIdentity() {
    fun code() = code

    fun bankList() = bankList
}
