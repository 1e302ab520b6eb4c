/*
 * Binds each deferral-record entity to one row of the view_defer_pay_record layout. The title
 * comes from a formatted string resource filled with the record's periods. The apply time, amount,
 * delay term and due time are written into their views unchanged.
 */
package com.quanorel.seaweed.core.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.request.repay.DeferPayRecordList

/**
 * 展期申请记录
 */
class DeferPayRecordAdapter @JvmOverloads constructor(
    layoutId: Int = R.layout.view_defer_pay_record
) : BaseQuickAdapter<DeferPayRecordList.DeferPayEntity, BaseViewHolder>(layoutId) {

    override fun convert(helper: BaseViewHolder, item: DeferPayRecordList.DeferPayEntity) {
        helper.setText(R.id.defer_pay_record_item_title,
            context.getString(R.string.defer_pay_record_item_title, item.periods))
                .setText(R.id.defer_pay_record_item_apply_date_value, item.applyTime)
                .setText(R.id.defer_pay_record_item_repay_amount_value, item.amount)
                .setText(R.id.defer_pay_record_item_delay_term_value, item.delayTerm)
                .setText(R.id.defer_pay_record_item_due_date_value, item.dueTime)
    }
}
