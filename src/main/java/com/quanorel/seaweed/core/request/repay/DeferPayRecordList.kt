/*
 * Serves as reply model and event. DeferPayRepository.requestRecordList sets code 0 on the parsed
 * list, or posts a new one with list null on failure.
 */
package com.quanorel.seaweed.core.request.repay

import com.quanorel.android.init.identity.TypeIdentity
import com.quanorel.seaweed.common.core.base.ApiRequest

/**
 * The extensions applied for on the running loan, posted as an event.
 */
class DeferPayRecordList : TypeIdentity() {
    var code: Int = -1
    var message: String? = null
    var list: ArrayList<DeferPayEntity>? = null

    class DeferPayEntity {
        var periods: Int = 0
        var applyTime: String? = null
        var amount: String? = null
        var delayTerm: String? = null
        var dueTime: String? = null
    }

    class Request : ApiRequest<DeferPayRecordList>("rollover", "records", DeferPayRecordList::class.java)
}
