package com.quanorel.seaweed.core.activity

import com.quanorel.seaweed.core.R
import d.a.a.c.a.BaseSectionQuickAdapter
import d.a.a.c.a.BaseViewHolder

class RepayGuideAdapter(data: List<SWRepayGuideSection>?) :
    BaseSectionQuickAdapter<SWRepayGuideSection, BaseViewHolder>(
        R.layout.view_repay_guide_content_item,
        R.layout.view_repay_guide_title_item,
        data
    ) {
    override fun convert(helper: BaseViewHolder?, item: SWRepayGuideSection?) {
        // The !! throws if a null section reaches a content row.
        val content = item!!.t
        // Index 1 is shown as "a. ", 2 as "b. " and so on
        helper?.B0(R.id.tv_content, content.content)
            ?.B0(R.id.tv_index, (96 + content.index).toChar().toString() + ". ")
    }

    override fun convertHead(helper: BaseViewHolder?, item: SWRepayGuideSection?) {
        // Header indexes print as plain numbers, while content indexes under them print as
        // letters.
        helper?.B0(R.id.tv_index, "${item?.index!!}. ")?.B0(
            R.id.tv_title, item.header
        )
    }
}
