/*
 * Fetches the loan records in the background and posts a RecordEvent. It carries code 0 with the
 * list, which may be null, or the ServerException's code and message.
 */
package com.quanorel.seaweed.core.request.mine

import com.quanorel.seaweed.base.exception.ServerException
import com.quanorel.seaweed.common.core.base.BaseManager
import com.quanorel.seaweed.net.ApiClient

object LoanRecordRequest : BaseManager() {

    fun requestRecords() = runTask(Runnable {
        val event = RecordEvent()
        try {
            event.recordList = ApiClient.execute(LoanRecordList.Request()).list
            event.code = 0
        } catch (e: ServerException) {
            event.code = e.code
            event.message = e.message
        }
        postEvent(event)
    })
}
