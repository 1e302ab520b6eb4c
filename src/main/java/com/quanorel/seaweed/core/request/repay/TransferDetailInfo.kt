/*
 * Holds the payment code, channel, bank, deadline and amount from the reply. transactionCode
 * defaults to an empty string and amount to 0, while the others default to null.
 */
package com.quanorel.seaweed.core.request.repay

import com.quanorel.seaweed.common.core.base.ApiRequest

/**
 * The payment code the server issued, with where to pay and how much.
 */
class TransferDetailInfo {
    var transactionCode: String = ""
    var repayChannel: String? = null
    var bankName: String? = null
    var endTime: String? = null
    var amount: Long = 0

    /** repayType: 1 repays the loan, 2 pays for an extension. */
    class Request(method: RepayMethodInfo, repayType: Int) :
        ApiRequest<TransferDetailInfo>("repay", "transfer", TransferDetailInfo::class.java) {
        init {
            // Sends only the method's repayType; its checked flag and image stay on the device.
            addParam("repay_method", method.repayType)
            addParam("repay_type", repayType)
            setSecurityLevel(1)
        }
    }
}
