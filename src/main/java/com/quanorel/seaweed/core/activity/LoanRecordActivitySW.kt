/*
 * Shows the user's loan records as a list that moves between loading, content, empty and error
 * states. onCreate registers the event handler, sets up the views and RecyclerView, and then calls
 * loadRecords, which shows the loading state and sends the request. The result comes back as a
 * RecordEvent to RecordEventHandler, which either passes the list to showRecords or sets the error
 * state. RecordAdapter binds each record row and reads the activity's resources for text and
 * colours.
 */
package com.quanorel.seaweed.core.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanorel.android.init.identity.BaseEventHandler
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.core.R.color as ColorRes
import com.quanorel.seaweed.core.R.id as IdRes
import com.quanorel.seaweed.core.R.layout as LayoutRes
import com.quanorel.seaweed.core.R.string as StringRes
import com.quanorel.seaweed.core.request.mine.LoanRecordList
import com.quanorel.seaweed.core.request.mine.LoanRecordRequest
import com.quanorel.seaweed.core.request.mine.RecordEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LoanRecordActivitySW : SWBaseActivity("loan_record") {

    /**
     * Holds this activity so events can update it. It is registered in onCreate and unregistered
     * in onDestroy.
     */
    private val eventHandler = RecordEventHandler(this)
    private var recordAdapter =
        RecordAdapter(
            this
        )

    /**
     * The result does not come back from this call. It arrives later as a RecordEvent handled by
     * eventHandler, which replaces the loading state.
     */
    private fun loadRecords() {
        setStateLayoutId(STATE_LOADING)
        LoanRecordRequest.requestRecords()
    }

    /**
     * Reuses the same load path, so a retry shows the loading state again before the new request.
     */
    override fun onRetry() {
        loadRecords()
    }

    fun showRecords(recordList: ArrayList<LoanRecordList.RecordItem>?) {
        // A null list and an empty list both fall to STATE_EMPTY, the state bound to the empty view
        // in onCreate.
        if (recordList != null && recordList.isNotEmpty()) {
            setStateLayoutId(STATE_CONTENT)
            recordAdapter.setList(recordList)
        } else {
            setStateLayoutId(STATE_EMPTY)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before loadRecords is called below, so a handler is in place for the first
        // request's event.
        eventHandler.register()

        setToolbarTitle(resources.getString(StringRes.label_mine_loan_record))
        setContentView(LayoutRes.activity_loan_record)
        // Binds the empty layout to STATE_EMPTY, which showRecords switches to for a null or empty
        // list.
        setStateView(LayoutRes.view_loan_record_empty, STATE_EMPTY)

        // The adapter attached here is the one that showRecords fills through setList.
        findViewById<RecyclerView>(IdRes.loan_record_view).apply {
            layoutManager = LinearLayoutManager(this@LoanRecordActivitySW)
            adapter = recordAdapter
        }

        loadRecords()
    }

    override fun onDestroy() {
        super.onDestroy()
        eventHandler.unregister()
    }

    private class RecordEventHandler(private val activity: LoanRecordActivitySW) :
        BaseEventHandler() {
        fun onRecordEvent(event: RecordEvent) {
            // Only code 0 counts as success; any other code sets STATE_ERROR and shows the event's
            // message.
            if (event.code == 0) {
                activity.showRecords(event.recordList)
            } else {
                activity.setStateLayoutId(STATE_ERROR)
                activity.showSnackbarText(event.message)
            }
        }
    }

    private class RecordAdapter(
        private val activity: LoanRecordActivitySW,
        layoutResId: Int = LayoutRes.view_loan_record_item
    ) :
        BaseQuickAdapter<LoanRecordList.RecordItem, BaseViewHolder>(layoutResId) {

        /**
         * The term text joins the number with a unit label. An applyTermUnit of 1 gives the day
         * label and any other value gives the month label, so a term of 7 with unit 1 shows 7
         * followed by the day label.
         */
        override fun convert(helper: BaseViewHolder, item: LoanRecordList.RecordItem) {
            helper.setText(IdRes.tv_apply_time, item.applyTime)
                .setText(IdRes.tv_loan_money, item.loanMoney)
                .setText(
                    IdRes.tv_loan_term,
                    "${item.applyTerm}${activity.resources
                        .getString(
                            if (item.applyTermUnit == 1) StringRes.str_label_unit_day else StringRes.label_unit_month
                        )}"
                )
                .setText(IdRes.tv_order_status, item.orderStatusDes)

            // A bright value equal to 1 colours the status with colorPrimary. Any other value uses
            // a fixed grey.
            if (item.bright == RECORD_STATUS_BRIGHT) {
                helper.setTextColor(
                    IdRes.tv_order_status,
                    ContextCompat.getColor(activity, ColorRes.colorPrimary)
                )
            } else {
                helper.setTextColor(IdRes.tv_order_status, Color.parseColor("#FF9E9E9E"))
            }
        }

        fun getActivity(): LoanRecordActivitySW {
            return activity
        }
    }

    companion object {
        private const val RECORD_STATUS_BRIGHT = 1

        /**
         * Builds an explicit intent that starts this screen from any context.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, LoanRecordActivitySW::class.java)
        }
    }
}
