/*
 * amount and both fee lists are filled from the reply, the lists null by default; each FeeItem is
 * a name and a value string. Request sets no security level.
 */
package com.quanorel.seaweed.core.request.repay

import com.quanorel.seaweed.common.core.base.ApiRequest

/**
 * The extension bill of the running loan: the amount to pay now, its fees and the new terms.
 */
class DeferPayBillsDetail {
    var amount: Int = 0
    var chargeList: List<FeeItem>? = null
    var rolloverList: List<FeeItem>? = null

    class FeeItem(var name: String? = null, var value: String? = null)

    class Request : ApiRequest<DeferPayBillsDetail>("rollover", "bill", DeferPayBillsDetail::class.java)
}
