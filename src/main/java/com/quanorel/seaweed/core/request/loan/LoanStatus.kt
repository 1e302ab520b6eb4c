/*
 * Serves as both reply model and event: the reply fills the loan fields and LoanRequestApi sets
 * code. A failed request posts a fresh one whose status is 0, so check code first.
 */
package com.quanorel.seaweed.core.request.loan

import com.quanorel.android.init.identity.TypeIdentity
import com.quanorel.seaweed.common.core.base.ApiRequest

/**
 * The state of the user's latest loan (0 when there is none, 1 in review, 2 running) and how often
 * it was and may be extended, posted as an event.
 */
class LoanStatus : TypeIdentity() {
    var code: Int = -1
    var message: String? = null
    var status: Int = 0
    var statusDes: String? = null
    var rolloverTotalNum: Int = 0
    var rolloverMaxNum: Int = 0

    class Request : ApiRequest<LoanStatus>("loan", "status", LoanStatus::class.java)
}
