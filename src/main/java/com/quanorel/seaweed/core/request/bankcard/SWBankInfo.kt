/*
 * Holds a bank's code and name, both nullable and null by default.
 */
package com.quanorel.seaweed.core.request.bankcard

import java.io.Serializable

/**
 * One bank of the bank list; handed back from the bank list screen as an Intent extra.
 */
class SWBankInfo : Serializable {
    var code: String? = null
    var name: String? = null
}
