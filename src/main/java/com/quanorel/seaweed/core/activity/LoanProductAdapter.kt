package com.quanorel.seaweed.core.activity

import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.request.loan.LoanProduct
import d.a.a.c.a.BaseQuickAdapter
import d.a.a.c.a.BaseViewHolder

/**
 * Each item field is passed with its view id into view_loan_product; item.button goes to the link
 * view.
 */
class LoanProductAdapter: BaseQuickAdapter<LoanProduct.Product, BaseViewHolder>(R.layout.view_loan_product) {
    override fun convert(helper: BaseViewHolder, item: LoanProduct.Product) {
        helper.B0(R.id.name,item.name)
            .B0(R.id.amount,item.amount)
            .B0(R.id.term,item.term)
            .B0(R.id.describe,item.describe)
            .B0(R.id.link,item.button)

        // The logo arrives through the target callback, so it is applied only once a load has
        // produced a resource.
        Glide.with(mContext).q(item.logoUrl).f1(object : SimpleTarget<Drawable?>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                helper.j0(R.id.logo,resource)
            }
        })
    }
}
