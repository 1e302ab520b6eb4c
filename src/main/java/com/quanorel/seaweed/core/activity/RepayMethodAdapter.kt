/*
 * Binds repayment-method rows: a label from repayType, a check-box icon from checked, and an image
 * from imageUrl. The divider is gone only on the first row, so the dividers sit between rows.
 */
package com.quanorel.seaweed.core.activity

import android.widget.ImageView
import com.quanorel.seaweed.common.util.ImageLoader
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.request.repay.RepayMethodInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RepayMethodAdapter : BaseQuickAdapter<RepayMethodInfo, BaseViewHolder> {
    constructor(data: MutableList<RepayMethodInfo>?) : super(
        R.layout.view_repay_method_item,
        data
    )

    override fun convert(helper: BaseViewHolder, item: RepayMethodInfo) {
        helper?.let {
            it.setGone(R.id.divider, it.layoutPosition == 0)
        }
        item?.let {
            // repayType 1 gets the VA label. Every other value, including 0, gets the other label.
            helper.setText(R.id.tv, (if (it.repayType == 1) context.getString(R.string.str_va_repay) else context.getString(R.string.str_alfmart_repay)))
                .setImageResource(R.id.cb_check, if (it.checked) R.drawable.ic_check_box_checked else R.drawable.ic_check_box_normal)
            ImageLoader.loadImageWithoutContext(it.imageUrl, helper.getView<ImageView>(R.id.iv))
        }
    }
}
