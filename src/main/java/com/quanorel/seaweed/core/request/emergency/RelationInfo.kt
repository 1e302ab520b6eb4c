/*
 * key defaults to 0 and value to null.
 */
package com.quanorel.seaweed.core.request.emergency

/** One choice of the relation picker: the key sent to the server and the label shown. */
class RelationInfo {
    var key: Int = 0
    var value: String? = null
}
