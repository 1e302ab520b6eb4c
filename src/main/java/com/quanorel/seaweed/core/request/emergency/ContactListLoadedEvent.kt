/*
 * Carries the loaded contacts and both relation lists; contactList starts empty while the relation
 * lists stay null until filled.
 */
package com.quanorel.seaweed.core.request.emergency

import com.quanorel.android.init.identity.TypeIdentity

/** The result of loading the contacts; code stays -1000 unless the load succeeded. */
class ContactListLoadedEvent : TypeIdentity() {
    var code: Int = -1000
    var message: String? = null
    var contactList: List<ContactInfo> = ArrayList()
    var relationList1: List<RelationInfo>? = null
    var relationList2: List<RelationInfo>? = null
}
