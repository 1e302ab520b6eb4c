/*
 * LoanRecordRequest sets code either way: 0 with recordList, or the server's error code.
 */
package com.quanorel.seaweed.core.request.mine

import com.quanorel.android.init.identity.TypeIdentity

class RecordEvent : TypeIdentity() {
    var code: Int = -1
    var message: String? = null
    var recordList: ArrayList<LoanRecordList.RecordItem>? = null
}
