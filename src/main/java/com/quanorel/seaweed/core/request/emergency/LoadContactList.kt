/*
 * The three lists are filled from the contact list reply and start empty; Request fetches them at
 * security level 1.
 */
package com.quanorel.seaweed.core.request.emergency

import com.quanorel.seaweed.common.core.base.ApiRequest

/** The saved contacts and the relation choices of the first and of the later contacts. */
class LoadContactList {
    var contactList: List<ContactInfo> = ArrayList()
    var relationList1: List<RelationInfo> = ArrayList()
    var relationList2: List<RelationInfo> = ArrayList()

    class Request : ApiRequest<LoadContactList>("contact", "list", LoadContactList::class.java) {
        init {
            setSecurityLevel(1)
        }
    }
}
