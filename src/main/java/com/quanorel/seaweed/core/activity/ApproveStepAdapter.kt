package com.quanorel.seaweed.core.activity

import android.view.View
import android.widget.TextView
import com.quanorel.seaweed.core.R
import d.a.a.c.a.BaseQuickAdapter
import d.a.a.c.a.BaseViewHolder

class ApproveStepAdapter : BaseQuickAdapter<SWMessageApproveItem, BaseViewHolder>(R.layout.view_msg_approve_item) {
    /**
     * Rows before curStep show as done, the curStep row as current, and later rows as pending. The
     * default 0 makes the first row current.
     */
    var curStep = 0
    override fun convert(helper: BaseViewHolder, item: SWMessageApproveItem) {
        (helper.Y(R.id.tv_title) as TextView).setText(item.nameId)
        // The icon depends only on status and clickable, never on curStep, so a done icon can sit
        // on a pending row.
        if (item.status) {
            if (item.clickable) {
                helper.k0(R.id.iv_status, R.drawable.ic_msg_auth_done_green)
            } else {
                helper.k0(R.id.iv_status, R.drawable.ic_msg_auth_done_gray)
            }
        } else {
            if (item.clickable) {
                helper.k0(R.id.iv_status, R.drawable.ic_msg_auth_undo_enable)
            } else {
                helper.k0(R.id.iv_status, R.drawable.ic_msg_auth_undo_disable)
            }
        }

        // Formats helper.j() + 1 to at least two digits: 0 gives "01" and 9 gives "10". Longer
        // numbers are not cut.
        helper.B0(
            R.id.tv_step, String.format("%02d", helper.j() + 1)
        )

        val topLine = helper.Y<View>(R.id.line_top)
        val bottomLine = helper.Y<View>(R.id.line_bottom)
        val circle = helper.Y<View>(R.id.circle)
        if (helper.j() < curStep) {
            circle.setBackgroundResource(R.drawable.line_approve_step)
            topLine.setBackgroundResource(R.color.colorPrimary)
            bottomLine.setBackgroundResource(R.color.colorPrimary)
        } else if (helper.j() == curStep) {
            circle.setBackgroundResource(R.drawable.line_approve_step_cur)
            topLine.setBackgroundResource(R.color.colorPrimary)
            bottomLine.setBackgroundResource(R.color.colorPrimary_88)
        } else if (helper.j() > curStep) {
            circle.setBackgroundResource(R.drawable.line_approve_step_undo)
            topLine.setBackgroundResource(R.color.colorPrimary_88)
            bottomLine.setBackgroundResource(R.color.colorPrimary_88)
        }
        // Recycled holders may have hidden lines, so visibility is set for every position
        if (helper.j() == 0) {
            helper.Y<View>(R.id.line_top).visibility = View.INVISIBLE
        } else {
            helper.Y<View>(R.id.line_top).visibility = View.VISIBLE
        }
        if (helper.j() == e() - 1) {
            helper.Y<View>(R.id.line_bottom).visibility = View.INVISIBLE
        } else {
            helper.Y<View>(R.id.line_bottom).visibility = View.VISIBLE
        }
    }
}
