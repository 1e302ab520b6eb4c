/*
 * Gson reads name, phone and relation under the emergs_ keys; kinship has no SerializedName, so it
 * uses its own field name.
 */
package com.quanorel.seaweed.core.request.emergency

import com.google.gson.annotations.SerializedName

/**
 * One emergency contact, under the keys the upload sends. relation 0 means none chosen; kinship
 * is the relation's label, filled in on the device.
 */
class ContactInfo {
    @SerializedName("emergs_name")
    var name: String? = null

    @SerializedName("emergs_phone")
    var phone: String? = null

    @SerializedName("emergs_relation")
    var relation: Int = 0

    var kinship: String? = null
}
