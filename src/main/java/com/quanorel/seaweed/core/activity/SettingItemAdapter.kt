/*
 * Binds settings rows, showing a title from titleRes and a right arrow only when showArrow is
 * true.
 */
package com.quanorel.seaweed.core.activity

import android.widget.TextView
import com.quanorel.seaweed.core.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SettingItemAdapter : BaseQuickAdapter<SWSettingItem, BaseViewHolder> {
    constructor() : super(R.layout.view_setting_item)

    override fun convert(helper: BaseViewHolder, item: SWSettingItem) {
        var tvContent = helper.getView<TextView>(R.id.item_name)
        tvContent.setText(item.titleRes)
        if (item.showArrow) {
            tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_right_arrow, 0)
        } else {
            // All zeros clear the arrow, because a recycled view may still show one from an
            // earlier row.
            tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }
}
