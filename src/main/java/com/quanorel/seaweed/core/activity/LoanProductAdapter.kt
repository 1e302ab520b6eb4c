package com.quanorel.seaweed.core.activity

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.request.loan.LoanProduct
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Each item field is passed with its view id into view_loan_product; item.button goes to the link
 * view.
 */
class LoanProductAdapter: BaseQuickAdapter<LoanProduct.Product, BaseViewHolder>(R.layout.view_loan_product) {
    override fun convert(helper: BaseViewHolder, item: LoanProduct.Product) {
        helper.setText(R.id.name,item.name)
            .setText(R.id.amount,item.amount)
            .setText(R.id.term,item.term)
            .setText(R.id.describe,item.describe)
            .setText(R.id.link,item.button)

        // Loaded into the row's view, so a recycled row's earlier load is cancelled and a failed
        // load clears the logo.
        Glide.with(context).load(item.logoUrl).into(helper.getView<ImageView>(R.id.logo))
    }
}
