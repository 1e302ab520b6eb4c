/*
 * Posted by LoanRequestApi.apply. Its Request also keeps the data of a 15000 reply, which the
 * normal parse would not return.
 */
package com.quanorel.seaweed.core.request.loan

import com.quanorel.android.init.identity.TypeIdentity
import com.quanorel.seaweed.common.core.base.ApiRequest
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Code 0 and 15000 are successes; data holds the lines the success screen shows.
 */
class LoanApplyResponse : TypeIdentity() {
    var code: Int = -1
    var message: String? = null
    var data: ArrayList<String>? = null

    @Suppress("UNCHECKED_CAST")
    class Request(amount: Int, term: Int, termUnit: Int) :
        ApiRequest<ArrayList<String>>("loan", "apply", ArrayList::class.java as Class<ArrayList<String>>) {
        init {
            addParam("amount", amount)
            addParam("term", term)
            addParam("term_unit", termUnit)
            setSecurityLevel(1)
        }

        /** The lines of a reply under review (15000), which the transport parses only for code 0. */
        var reviewLines: ArrayList<String>? = null

        override fun parseResponse(resp: Response): ArrayList<String>? {
            // peekBody reads a copy, so the original body stays readable for the last parse. A
            // body that is not JSON gives null and skips the rewrite.
            val reply = runCatching { JSONObject(resp.peekBody(Long.MAX_VALUE).string()) }.getOrNull()
            if (reply?.optInt("code") == 15000) {
                // Example: {code:15000, data:[a,b]} is parsed again as {code:0, data:[a,b]}, so
                // reviewLines becomes [a,b]. The original reply still goes through the normal
                // parse below.
                reviewLines = super.parseResponse(resp.newBuilder().body(ResponseBody.create(null, reply.put("code", 0).toString())).build())
            }
            return super.parseResponse(resp)
        }
    }
}
