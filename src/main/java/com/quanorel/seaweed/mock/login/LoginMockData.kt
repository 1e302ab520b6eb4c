/*
 * Supplies canned login and basic-profile responses, each made by parsing its own constant JSON
 * string with AppUtils.parseJson into the matching model. Every call parses again rather than
 * reusing an earlier result.
 */
package com.quanorel.seaweed.mock.login

import com.quanorel.seaweed.common.account.request.SWLogin
import com.quanorel.seaweed.common.user.request.SWUserBasicInfo
import com.quanorel.seaweed.device.AppUtils

object LoginMockData {
    //自定义输入 进行解析
    fun getLogin(): SWLogin {
        val responseStr = """
                {
                    "uid":"58374892798",
                    "ticket":"hjkdasdhuasisdkaskfhgfajkhdjaskdkdkajhd"
                }
                """
        return AppUtils.parseJson(responseStr, SWLogin::class.java)
    }

    /**
     * Gives the profile fields user_name, id_card and mobile, all as strings.
     */
    fun getUserBasicInfo() : SWUserBasicInfo {
        val responseStr = """
                {
                    "user_name" :"mkmkmk",
                    "id_card" : "34678364782138126",
                    "mobile": "8444463633"
                }"""
        return AppUtils.parseJson(responseStr, SWUserBasicInfo::class.java)
    }
}
