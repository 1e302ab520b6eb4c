/*
 * Sends all contacts as one param holding the JSON array's text, at security level 1.
 */
package com.quanorel.seaweed.core.request.emergency

import com.quanorel.seaweed.common.core.base.ApiRequest
import org.json.JSONArray

/** Saves the emergency contacts; the reply carries no data. */
class UploadEmergency {

    class Request(contacts: JSONArray) : ApiRequest<UploadEmergency>("contact", "save", UploadEmergency::class.java) {
        init {
            // toString gives the whole array as one compact JSON string.
            addParam("contacts", contacts.toString())
            setSecurityLevel(1)
        }
    }
}
