/*
 * Runs each bank card call in the background through runTask, turns the ApiClient result or a
 * ServerException into an event, and posts it. Errors differ by event. The bank list keeps the
 * server's code with an empty list. Verify and submit leave code at its initial value and pass
 * only the message.
 */
package com.quanorel.seaweed.core.request.bankcard

import com.quanorel.seaweed.base.exception.ServerException
import com.quanorel.seaweed.common.core.base.BaseManager
import com.quanorel.seaweed.common.core.constant.SWVerifyStatus
import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem
import com.quanorel.seaweed.common.user.manager.UserManager
import com.quanorel.seaweed.net.ApiClient

/**
 * 银行卡业务处理器: bank list, the bound card and the card submit, each reported as an event.
 */
object BankCardManager : BaseManager() {

    fun requestBankList() {
        runTask(Runnable {
            val event = try {
                BankListEvent(0, ApiClient.execute(LoadBankList.Request()))
            } catch (e: ServerException) {
                // An empty list, not null, so the receiver can read bankList() without a null
                // check.
                BankListEvent(e.code, emptyList())
            }
            postEvent(event)
        })
    }

    fun requestVerify() {
        runTask(Runnable {
            val event = BankCardInfoEvent()
            try {
                event.bankCardInfo = ApiClient.execute(SWBankCardInfo.Request())
                event.code = 0
            } catch (e: ServerException) {
                event.message = e.message
            }
            postEvent(event)
        })
    }

    fun submitBankCard(owner: String, bankCode: String?, cardNo: String) {
        runTask(Runnable {
            val event = BankCardVerifyEvent()
            try {
                // Throws on failure. The step is therefore marked done only after the server
                // accepted the card, and before the event is posted.
                ApiClient.execute(SWBankCardInfo.SubmitRequest(owner, bankCode, cardNo))
                // Marked done so that the verification steps list refreshes.
                UserManager.getInstance().setVerifyItem(SWVerifyItem.BANK_CARD, SWVerifyStatus.STATUS_VERIFY_SUCCESS)
                event.code = 0
            } catch (e: ServerException) {
                event.message = e.message
            }
            postEvent(event)
        })
    }
}
