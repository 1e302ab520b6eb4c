/*
 * Builds a fixed home-screen loan configuration by parsing a constant JSON string into SWLoanHome
 * through AppUtils.parseJson, so the screen can be filled without a server call; each call parses
 * the string again.
 */
package com.quanorel.seaweed.mock.home

import com.quanorel.seaweed.common.main.request.SWLoanHome
import com.quanorel.seaweed.device.AppUtils

object LoanHomeMockData {
    //自定义输入 进行解析
    fun getLoanHome(): SWLoanHome {
        // The three term choices share one term_unit; amount limits and step are plain integers,
        // while fee and total fields are preformatted display strings.
        val responseStr = """
                {
                    "loan_amount_min":500000,
                    "loan_amount_max":1000000,
                    "loan_increase":100000,
                    "loan_term":[
                        7,
                        14,
                        30
                    ],
                    "term_unit":1,
                    "interest_amount":"Rp.20.000",
                    "admin_amount":"Rp.50.000",
                    "actual_amount":"Rp.450.000",
                    "repay_total_amount":"Rp.500.000"
                }
                """
        return AppUtils.parseJson(responseStr, SWLoanHome::class.java)
    }
}
