/*
 * Sends analytics events to the Adjust SDK by turning a caller's stat and event name into a fixed
 * event token. trackEvent joins the two strings into a lookup key and builds an AdjustEvent from
 * the matching token. It then attaches the device identifier as a callback parameter and hands the
 * event to Adjust.
 */
package com.quanorel.seaweed.base.log

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.quanorel.seaweed.device.DeviceIds

object AdjustTracker {

    // Maps "<stat>_<eventName>" keys to Adjust event tokens
    private val adjustLogMap: HashMap<String, String> = hashMapOf(
        "login_verificationcode_success_register" to "r5oycs",
        "login_verificationcode_success" to "d7teom",
        "splash_open" to "cffidi",
        "verify_realname_success" to "gyripu",
        "personal_info_success" to "9bqs34",
        "contacts_info_success" to "cpa692",
        "KTP_info_success" to "ddxdpm",
        "liveness_guide_success" to "7296gu",
        "bank_info_success" to "6i8mcg",
        "loan_confirm_success" to "ewmoq5",
        "login_verificationcode_open" to "3kf9n5",
        "home_open" to "141dxr",
        "home_apply_click" to "q6nh4k",
        "home_repay_click" to "b4lc9i",
        "banner_member_open" to "wozf9g",
        "verify_realname_open" to "bnu2zs",
        "personal_info_open" to "qyouwu",
        "contacts_info_open" to "ibqlyz",
        "KTP_info_open" to "x9hmiw",
        "KTP_info_KTP_click" to "lt22o5",
        "KTP_info_KTP_success" to "4r0l4c",
        "KTP_info_verify_success" to "qyk0py",
        "KTP_info_handheld_click" to "80opa3",
        "liveness_guide_open" to "o72ezu",

        "bank_info_open" to "tjyi6z",
        "loan_confirm_open" to "pup9e5",
        "repayment_open" to "fn2uom",
        "repayment_repay_click" to "o7kyyi",
        "repayment_extension_click" to "e5gw46",
        "repayment_code_open" to "xg9e74",
        "repayment_code_repay_success" to "ivf4ox",
        "repayment_code_extension_success" to "oqoj2z",
        "extension_open" to "22scb2",
        "extension_click" to "awndcx",
        "repayment_loan_agreement_click" to "z12t7r"
    )

    fun trackEvent(stat: String, eventName: String) {
        // The key is stat, an underscore, then eventName, so trackEvent("home", "open") looks up
        // "home_open". Keys are case-sensitive, so the "KTP_info" stats must keep their capitals.
        val adjustEvent = AdjustEvent(adjustLogMap[stat + "_" + eventName])
        // Every tracked event carries the current device identifier under the device_id callback
        // parameter.
        adjustEvent.addCallbackParameter("device_id", DeviceIds.getDeviceId())
        Adjust.trackEvent(adjustEvent)
    }

}
