/*
 * Fetches home-screen data from the server inside Runnables passed to the inherited execute, and
 * hands each outcome to postResult. A result carries code 0 on success, or the code and message of
 * a caught ServerException; other exceptions are not caught here. loadConfigs also saves parts of
 * the config response into public preferences before posting. loadIndex copies its type argument
 * into the result unchanged, whether the call succeeds or fails.
 */
package com.quanorel.seaweed.common.main.controller

import com.quanorel.seaweed.base.exception.ServerException
import com.quanorel.seaweed.common.config.data.kv.SWAppPublicPreference
import com.quanorel.seaweed.common.core.base.BaseManager
import com.quanorel.seaweed.common.result.home.ConfigResult
import com.quanorel.seaweed.common.result.home.IndexResult
import com.quanorel.seaweed.common.result.home.LoanHomeResponse
import com.quanorel.seaweed.common.main.request.SWAppConfigs
import com.quanorel.seaweed.common.main.request.SWIndex
import com.quanorel.seaweed.common.main.request.SWLoanHome
import com.quanorel.seaweed.common.preference.PreferenceManager
import com.quanorel.seaweed.net.ApiClient

object HomeController : BaseManager() {
    /**
     * Saves configs.homePopupWindow and configs.upgrade under the notice-dialog and upgrade-dialog
     * public preference keys; it is reached only after a successful fetch.
     */
    private fun applyConfigs(configs: SWAppConfigs) {
        PreferenceManager.getInstance().apply {
            putPublicObject(SWAppPublicPreference.NOTICE_DIALOG_OBJ, configs.homePopupWindow)
            putPublicObject(SWAppPublicPreference.UPGRADE_DIALOG_OBJ, configs.upgrade)
        }
    }

    fun loadConfigs() = execute(Runnable {
        val result = ConfigResult()
        try {
            val configs: SWAppConfigs = ApiClient.execute(SWAppConfigs.Request())
            // The code is set before applyConfigs, so a ServerException from the fetch skips both
            // the code and the preference writes.
            result.code = 0
            applyConfigs(configs)
        } catch (e: ServerException) {
            result.code = e.code
            result.message = e.message
        }
        postResult(result)
    })

    fun loadIndex(type: Int) = execute(Runnable {
        val result = IndexResult()
        result.type = type
        try {
            val index: SWIndex = ApiClient.execute(SWIndex.Request())
            result.code = 0
            result.data = index
        } catch (e: ServerException) {
            result.code = e.code
            result.message = e.message
        }
        postResult(result)
    })

    fun loadLoanHome() = execute(Runnable {
        val result = LoanHomeResponse()
        try {
            val home: SWLoanHome = ApiClient.execute(SWLoanHome.Request())
            result.code = 0
            result.data = home
        } catch (e: ServerException) {
            result.code = e.code
            result.message = e.message
        }
        postResult(result)
    })
}
