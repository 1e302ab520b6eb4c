/*
 * Holds only code and message; no data from the save is passed on.
 */
package com.quanorel.seaweed.core.request.emergency

import com.quanorel.android.init.identity.TypeIdentity

/** The result of saving the contacts; code stays -1000 unless the save succeeded. */
class ContactSubmitResultEvent : TypeIdentity() {
    var code: Int = -1000
    var message: String? = null
}
