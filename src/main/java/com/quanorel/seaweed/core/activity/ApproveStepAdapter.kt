/*
 * Draws a vertical list of approval steps, each with a title, a two-digit step number, a status
 * icon and a circle joined to its neighbours by a top and a bottom line. The caller sets curStep,
 * and convert compares each row's layout position with it to style that row as done, current or
 * pending. The first row hides its top line and the last row hides its bottom line, so the
 * connectors only run between rows.
 */
package com.quanorel.seaweed.core.activity

import android.view.View
import android.widget.TextView
import com.quanorel.seaweed.core.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ApproveStepAdapter : BaseQuickAdapter<SWMessageApproveItem, BaseViewHolder>(R.layout.view_msg_approve_item) {
    /**
     * Zero-based position of the current step: with curStep = 2, rows 0 and 1 are done, row 2 is
     * current and rows 3 and up are pending. It is a plain field, so changing it alters only rows
     * bound afterwards unless the list is rebound.
     */
    var curStep = 0
    override fun convert(helper: BaseViewHolder, item: SWMessageApproveItem) {
        helper.getView<TextView>(R.id.tv_title).setText(item.nameId)
        // status chooses the done or the not-done icon, and clickable chooses the enabled or the
        // gray version, giving four possible icons.
        if (item.status) {
            if (item.clickable) {
                helper.setImageResource(R.id.iv_status, R.drawable.ic_msg_auth_done_green)
            } else {
                helper.setImageResource(R.id.iv_status, R.drawable.ic_msg_auth_done_gray)
            }
        } else {
            if (item.clickable) {
                helper.setImageResource(R.id.iv_status, R.drawable.ic_msg_auth_undo_enable)
            } else {
                helper.setImageResource(R.id.iv_status, R.drawable.ic_msg_auth_undo_disable)
            }
        }

        // Formats helper.layoutPosition + 1 to at least two digits: 0 gives "01" and 9 gives "10". Longer
        // numbers are not cut.
        helper.setText(
            R.id.tv_step, String.format("%02d", helper.layoutPosition + 1)
        )

        val topLine = helper.getView<View>(R.id.line_top)
        val bottomLine = helper.getView<View>(R.id.line_bottom)
        val circle = helper.getView<View>(R.id.circle)
        // The current row keeps its top line at full colour and fades its bottom line, so the
        // connector fades from the current step downward: with curStep = 1, row 1 has a primary
        // top line and a faded bottom line.
        if (helper.layoutPosition < curStep) {
            circle.setBackgroundResource(R.drawable.line_approve_step)
            topLine.setBackgroundResource(R.color.colorPrimary)
            bottomLine.setBackgroundResource(R.color.colorPrimary)
        } else if (helper.layoutPosition == curStep) {
            circle.setBackgroundResource(R.drawable.line_approve_step_cur)
            topLine.setBackgroundResource(R.color.colorPrimary)
            bottomLine.setBackgroundResource(R.color.colorPrimary_88)
        } else if (helper.layoutPosition > curStep) {
            circle.setBackgroundResource(R.drawable.line_approve_step_undo)
            topLine.setBackgroundResource(R.color.colorPrimary_88)
            bottomLine.setBackgroundResource(R.color.colorPrimary_88)
        }
        // Recycled holders may have hidden lines, so visibility is set for every position
        if (helper.layoutPosition == 0) {
            helper.getView<View>(R.id.line_top).visibility = View.INVISIBLE
        } else {
            helper.getView<View>(R.id.line_top).visibility = View.VISIBLE
        }
        // Only the last position hides the bottom line, so a one-row list hides both lines.
        if (helper.layoutPosition == itemCount - 1) {
            helper.getView<View>(R.id.line_bottom).visibility = View.INVISIBLE
        } else {
            helper.getView<View>(R.id.line_bottom).visibility = View.VISIBLE
        }
    }
}
