/*
 * Runs four repay calls in the background through runTask and posts one event per call. The event
 * has code 0 on success, or the ServerException's code and message. The bill, transfer and guide
 * calls fill separate event objects. The records call posts the parsed DeferPayRecordList itself,
 * or a new empty one on failure.
 */
package com.quanorel.seaweed.core.request.repay

import com.quanorel.seaweed.base.exception.ServerException
import com.quanorel.seaweed.common.core.base.BaseManager
import com.quanorel.seaweed.net.ApiClient

/**
 * Extension bill, extension records, payment code and repay guide requests; each posts its event.
 */
object DeferPayRepository : BaseManager() {

    fun requestBillsDetail() = runTask(Runnable {
        val event = DeferPayEvent()
        try {
            event.data = ApiClient.execute(DeferPayBillsDetail.Request())
            event.code = 0
        } catch (e: ServerException) {
            event.code = e.code
            event.message = e.message
        }
        postEvent(event)
    })

    fun requestRecordList() = runTask(Runnable {
        val event: DeferPayRecordList = try {
            // Overwrites whatever code the parse left, so success always reads as 0.
            ApiClient.execute(DeferPayRecordList.Request()).apply { code = 0 }
        } catch (e: ServerException) {
            DeferPayRecordList().apply {
                code = e.code
                message = e.message
            }
        }
        postEvent(event)
    })

    fun requestTransferDetail(method: RepayMethodInfo, repayType: Int) = runTask(Runnable {
        val event = TransferDetailEvent()
        try {
            // Two numbers: method.repayType picks where to pay, and repayType says what the
            // payment is for.
            event.data = ApiClient.execute(TransferDetailInfo.Request(method, repayType))
            event.code = 0
        } catch (e: ServerException) {
            event.code = e.code
            event.message = e.message
        }
        postEvent(event)
    })

    fun requestRepayGuide(repayChannel: String?, bankName: String?) = runTask(Runnable {
        val event = RepayGuideEvent()
        try {
            // Takes a channel and bank name of the kind a TransferDetailInfo carries.
            event.data = ApiClient.execute(RepayGuide.Request(repayChannel, bankName))
            event.code = 0
        } catch (e: ServerException) {
            event.code = e.code
            event.message = e.message
        }
        postEvent(event)
    })
}
