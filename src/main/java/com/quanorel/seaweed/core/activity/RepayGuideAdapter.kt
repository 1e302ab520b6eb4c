/*
 * Shows a sectioned repayment guide where header rows show a numbered title and content rows show
 * a lettered line. The constructor passes a mutable copy of the given list, and a null list stays
 * null.
 */
package com.quanorel.seaweed.core.activity

import com.quanorel.seaweed.core.R
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RepayGuideAdapter(data: List<SWRepayGuideSection>?) :
    BaseSectionQuickAdapter<SWRepayGuideSection, BaseViewHolder>(
        R.layout.view_repay_guide_title_item,
        R.layout.view_repay_guide_content_item,
        data?.toMutableList()
    ) {
    override fun convert(helper: BaseViewHolder, item: SWRepayGuideSection) {
        val content = item.t
        // Index 1 is shown as "a. ", 2 as "b. " and so on
        helper.setText(R.id.tv_content, content.content)
            .setText(R.id.tv_index, (96 + content.index).toChar().toString() + ". ")
    }

    /**
     * item.index!! throws if a header row has no index.
     */
    override fun convertHeader(helper: BaseViewHolder, item: SWRepayGuideSection) {
        helper.setText(R.id.tv_index, "${item.index!!}. ").setText(
            R.id.tv_title, item.header
        )
    }
}
