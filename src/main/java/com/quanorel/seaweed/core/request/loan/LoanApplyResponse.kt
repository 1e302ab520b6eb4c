package com.quanorel.seaweed.core.request.loan

import com.quanorel.android.init.identity.TypeIdentity
import com.quanorel.seaweed.common.core.base.ApiRequest

/**
 * Code 0 and 15000 are successes; data holds the lines the success screen shows.
 */
class LoanApplyResponse : TypeIdentity() {
    var code: Int = -1
    var message: String? = null
    var data: ArrayList<String>? = null

    @Suppress("UNCHECKED_CAST")
    class Request(amount: Int, term: Int, termUnit: Int) :
        ApiRequest<ArrayList<String>>("loan", "apply", ArrayList::class.java as Class<ArrayList<String>>) {
        init {
            addParam("amount", amount)
            addParam("term", term)
            addParam("term_unit", termUnit)
            setSecurityLevel(1)
        }
    }
}
