/*
 * Rebuilds its children from a fee list each time data is set, one inflated row per item.
 */
package com.quanorel.seaweed.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.request.repay.DeferPayBillsDetail

/**
 * One row per fee: its name, and its value in the given colour.
 */
class SWRepayFeeDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setData(list: List<DeferPayBillsDetail.FeeItem>?, @ColorInt valueColor: Int) {
        // Old rows are dropped first, so repeated calls replace the list; a null list leaves the
        // view empty.
        removeAllViews()
        list?.forEach {
            // Inflated without a parent, so the row's own layout attributes are dropped and
            // addView gives it this layout's defaults.
            val row = View.inflate(context, R.layout.view_repay_fee_item, null)
            row.findViewById<TextView>(R.id.tv_fee_name).text = it.name
            row.findViewById<TextView>(R.id.tv_fee_value).apply {
                text = it.value
                setTextColor(valueColor)
            }
            addView(row)
        }
    }
}
