/*
 * Gson maps the snake_case reply keys onto the four fields. Request reads the bound card, and
 * SubmitRequest binds a new one from its three values. Both send at security level 1 and parse the
 * reply as an SWBankCardInfo.
 */
package com.quanorel.seaweed.core.request.bankcard

import com.quanorel.seaweed.common.core.base.ApiRequest
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The bank card bound to the user.
 */
class SWBankCardInfo : Serializable {
    @SerializedName("user_name")
    var userName: String? = null
    @SerializedName("bank_name")
    var bankName: String? = null
    @SerializedName("bank_code")
    var bankCode: String? = null
    /**
     * Defaults to an empty string instead of null, unlike the other three fields.
     */
    @SerializedName("bank_card_no")
    var bankCardNo: String = ""

    class Request : ApiRequest<SWBankCardInfo>("bank", "bankcard", SWBankCardInfo::class.java) {
        init {
            setSecurityLevel(1)
        }
    }

    class SubmitRequest(owner: String, bankCode: String?, cardNo: String) :
        ApiRequest<SWBankCardInfo>("bank", "bindcard", SWBankCardInfo::class.java) {
        init {
            addParam("user_name", owner)
            addParam("bank_code", bankCode)
            addParam("bank_card_no", cardNo)
            setSecurityLevel(1)
        }
    }
}
