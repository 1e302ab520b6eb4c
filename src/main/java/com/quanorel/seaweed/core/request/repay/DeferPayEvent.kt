/*
 * Posted by DeferPayRepository.requestBillsDetail: code 0 with data, or the error's code and
 * message.
 */
package com.quanorel.seaweed.core.request.repay

import com.quanorel.android.init.identity.TypeIdentity

class DeferPayEvent : TypeIdentity() {
    var code: Int = -1
    var message: String? = null
    var data: DeferPayBillsDetail? = null
}
