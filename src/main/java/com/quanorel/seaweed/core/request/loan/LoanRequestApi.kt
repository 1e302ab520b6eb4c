/*
 * Runs each loan call in the background through runTask and posts one event per call. The event
 * has code 0 on success, or the ServerException's code and message. calculate and apply fill a new
 * response object; requestLoanStatus posts the parsed LoanStatus itself, or a new one on failure.
 */
package com.quanorel.seaweed.core.request.loan

import com.quanorel.seaweed.base.exception.ServerException
import com.quanorel.seaweed.common.core.base.BaseManager
import com.quanorel.seaweed.net.ApiClient

/**
 * Loan requests: each runs in the background and posts its response event.
 */
object LoanRequestApi : BaseManager() {

    fun calculate(amount: Int, term: Int) = runTask(Runnable {
        val response = LoanCalculateResponse()
        try {
            response.data = ApiClient.execute(LoanCalculate.Request(amount, term))
            response.code = 0
        } catch (e: ServerException) {
            response.code = e.code
            response.message = e.message
        }
        postEvent(response)
    })

    fun apply(amount: Int, term: Int, termUnit: Int) = runTask(Runnable {
        val response = LoanApplyResponse()
        // Built outside the try so its reviewLines can still be read in the catch.
        val request = LoanApplyResponse.Request(amount, term, termUnit)
        try {
            response.data = ApiClient.execute(request)
            response.code = 0
        } catch (e: ServerException) {
            response.code = e.code
            response.message = e.message
            // Set only for a 15000 reply; any other error leaves data null.
            response.data = request.reviewLines
        }
        postEvent(response)
    })

    fun requestLoanStatus() = runTask(Runnable {
        val response: LoanStatus = try {
            // Overwrites whatever code the parse left, so success always reads as 0.
            ApiClient.execute(LoanStatus.Request()).apply { code = 0 }
        } catch (e: ServerException) {
            LoanStatus().apply {
                code = e.code
                message = e.message
            }
        }
        postEvent(response)
    })
}
