/*
 * list is filled from the records reply and defaults to null; Request sets no security level.
 */
package com.quanorel.seaweed.core.request.mine

import com.quanorel.seaweed.common.core.base.ApiRequest

/**
 * The user's loans, newest first.
 */
class LoanRecordList {
    var list: ArrayList<RecordItem>? = null

    class RecordItem {
        var applyTime: String? = null
        var loanMoney: String? = null
        /**
         * Counted in applyTermUnit: 14 with unit 1 reads as 14 days.
         */
        var applyTerm: Int = 0
        /** 1 = days, otherwise months. */
        var applyTermUnit: Int = 1
        var orderStatusDes: String? = null
        /** 1 while the loan is still running. */
        var bright: Int = 0
    }

    class Request : ApiRequest<LoanRecordList>("loan", "records", LoanRecordList::class.java)
}
