package com.quanorel.seaweed.core.activity

import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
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

        // The logo arrives through the target callback, so it is applied only once a load has
        // produced a resource.
        Glide.with(context).load(item.logoUrl).into(object : SimpleTarget<Drawable?>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                helper.setImageDrawable(R.id.logo,resource)
            }
        })
    }
}
