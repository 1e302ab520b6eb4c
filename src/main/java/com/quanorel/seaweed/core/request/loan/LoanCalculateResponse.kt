/*
 * Posted by LoanRequestApi.calculate: code 0 with data, or the error's code and message.
 */
package com.quanorel.seaweed.core.request.loan

import com.quanorel.android.init.identity.TypeIdentity

class LoanCalculateResponse : TypeIdentity() {
    var code: Int = -1
    var message: String? = null
    var data: LoanCalculate? = null
}
