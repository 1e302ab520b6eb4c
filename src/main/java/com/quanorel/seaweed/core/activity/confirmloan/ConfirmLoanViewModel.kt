/*
 * loadHome and calculate only start requests. Their results come back through LoanEventHandler,
 * registered when the model is built, which writes each result into its matching LiveData.
 * applyLiveData is filled the same way from LoanRequestApi.apply, which this model never calls
 * itself.
 */
package com.quanorel.seaweed.core.activity.confirmloan

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quanorel.android.init.identity.BaseEventHandler
import com.quanorel.seaweed.common.main.controller.HomeController
import com.quanorel.seaweed.common.result.home.LoanHomeResponse
import com.quanorel.seaweed.core.request.loan.LoanApplyResponse
import com.quanorel.seaweed.core.request.loan.LoanCalculateResponse
import com.quanorel.seaweed.core.request.loan.LoanRequestApi

/**
 * Hands the loan home, fee and apply results that the managers post on to the confirmation
 * screen as LiveData.
 */
class ConfirmLoanViewModel : ViewModel() {
    val homeLiveData = MutableLiveData<LoanHomeResponse>()
    val calculateLiveData = MutableLiveData<LoanCalculateResponse>()
    val applyLiveData = MutableLiveData<LoanApplyResponse>()

    private val handler = LoanEventHandler()

    init {
        handler.register()
    }

    fun loadHome() {
        HomeController.loadLoanHome()
    }

    fun calculate(amount: Int, term: Int) {
        LoanRequestApi.calculate(amount, term)
    }

    inner class LoanEventHandler : BaseEventHandler() {
        fun onHome(response: LoanHomeResponse) = hand(homeLiveData, response)

        fun onCalculate(response: LoanCalculateResponse) = hand(calculateLiveData, response)

        fun onApply(response: LoanApplyResponse) = hand(applyLiveData, response)

        /**
         * The screen builds its model outside a ViewModelStore, so onCleared never runs: once the
         * screen is gone (no observer left), the model stops listening instead.
         */
        private fun <T> hand(liveData: MutableLiveData<T>, value: T) {
            // All three results depend on homeLiveData having observers. A screen that observes
            // only calculateLiveData gets nothing, and the handler unregisters on the first event.
            if (homeLiveData.hasObservers()) liveData.value = value else unregister()
        }
    }
}
