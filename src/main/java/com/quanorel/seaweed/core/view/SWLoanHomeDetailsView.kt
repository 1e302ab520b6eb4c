/*
 * Inflates one layout into this vertical LinearLayout and fills its five text fields with values
 * that arrive already formatted.
 */
package com.quanorel.seaweed.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quanorel.seaweed.core.R

/**
 * The fees of the chosen amount and term, as the server formatted them.
 */
class SWLoanHomeDetailsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        // Passing this as the root attaches the layout's views directly to this view.
        View.inflate(context, R.layout.view_loan_home_details, this)
    }

    /**
     * Each call looks the views up again and replaces all five texts; a null argument leaves that
     * field empty.
     */
    fun setDetailsData(adminAmount: String?, interestAmount: String?, repayTotalAmount: String?,
                       actualAmount: String?, expireTime: String?) {
        findViewById<TextView>(R.id.tv_admin_amount).text = adminAmount
        findViewById<TextView>(R.id.tv_interest_amount).text = interestAmount
        findViewById<TextView>(R.id.tv_repay_total_amount).text = repayTotalAmount
        findViewById<TextView>(R.id.tv_actual_amount).text = actualAmount
        findViewById<TextView>(R.id.tv_expire_time).text = expireTime
    }
}
