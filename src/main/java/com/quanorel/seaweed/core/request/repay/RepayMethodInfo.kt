package com.quanorel.seaweed.core.request.repay

import java.io.Serializable

/**
 * A way to pay: repayType 1 is a bank virtual account, any other value Alfamart.
 */
class RepayMethodInfo(
    var repayType: Int = 1,
    var checked: Boolean = false,
    var imageUrl: String? = null
) : Serializable
