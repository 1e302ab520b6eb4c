/*
 * Request always sends both params, a null channel or bank name as an empty string; data defaults
 * to null.
 */
package com.quanorel.seaweed.core.request.repay

import com.quanorel.seaweed.common.core.base.ApiRequest

/**
 * How to pay through one channel: titled groups of steps.
 */
class RepayGuide {
    var data: List<Item>? = null

    class Item(var title: String? = null, var content: List<String>? = null)

    class Request(repayChannel: String?, bankName: String?) :
        ApiRequest<RepayGuide>("repay", "guide", RepayGuide::class.java) {
        init {
            addParam("repay_channel", repayChannel ?: "")
            addParam("bank_name", bankName ?: "")
        }
    }
}
