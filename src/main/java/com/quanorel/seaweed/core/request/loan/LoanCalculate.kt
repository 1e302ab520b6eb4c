/*
 * The five strings are filled from the calculate reply and default to null. Request sends one
 * amount and term at security level 1.
 */
package com.quanorel.seaweed.core.request.loan

import com.quanorel.seaweed.common.core.base.ApiRequest

/**
 * The fees of one amount and term, as the server computes them (amounts already formatted).
 */
class LoanCalculate {
    var adminAmount: String? = null
    var interestAmount: String? = null
    var repayTotalAmount: String? = null
    var actualAmount: String? = null
    var expireTime: String? = null

    class Request(amount: Int, term: Int) :
        ApiRequest<LoanCalculate>("loan", "calculate", LoanCalculate::class.java) {
        init {
            addParam("amount", amount)
            addParam("term", term)
            setSecurityLevel(1)
        }
    }
}
