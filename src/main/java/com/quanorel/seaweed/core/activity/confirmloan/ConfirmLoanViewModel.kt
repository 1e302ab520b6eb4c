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

    override fun onCleared() {
        handler.unregister()
    }

    inner class LoanEventHandler : BaseEventHandler() {
        fun onHome(response: LoanHomeResponse) {
            homeLiveData.value = response
        }

        fun onCalculate(response: LoanCalculateResponse) {
            calculateLiveData.value = response
        }

        fun onApply(response: LoanApplyResponse) {
            applyLiveData.value = response
        }
    }
}
