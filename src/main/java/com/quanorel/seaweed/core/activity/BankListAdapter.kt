/*
 * Lists banks by name. The given list is copied by toMutableList, so later changes to the caller's
 * list don't show in the adapter.
 */
package com.quanorel.seaweed.core.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.request.bankcard.SWBankInfo

class BankListAdapter(list: List<SWBankInfo>) :
    BaseQuickAdapter<SWBankInfo, BaseViewHolder>(R.layout.view_bank_list_item, list.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: SWBankInfo) {
        holder.setText(R.id.tv_bank_name, item.name)
    }
}
