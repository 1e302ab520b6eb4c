/*
 * Declares the response type for the user/savePersonalInfo call, whose request turns a UserInfo
 * object into flat request parameters.
 */
package com.quanorel.seaweed.common.user.request

import com.quanorel.seaweed.common.core.base.ApiRequest
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.Serializable
import java.lang.reflect.Modifier

class SWUserInfoUpload : Serializable {

    class SavePersonalInfoRequest(userInfo: UserInfo) :
        ApiRequest<SWUserInfoUpload>("user", "savePersonalInfo", SWUserInfoUpload::class.java)
    {
        init {
            // Final, transient and static fields are left out of the request params
            val json = GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .create()
                .toJson(userInfo)
            // Round-trips through JSON to get a map of the object's top-level properties, where
            // nested objects become Gson maps and numbers become Double.
            addParams(Gson().fromJson(json, HashMap<String, Any>().javaClass))
            securityLevel = 1
        }
    }
}
