package com.quanorel.seaweed.core.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quanorel.android.init.identity.BaseEventHandler
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.common.util.MoneyFormat
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.request.repay.DeferPayBillsDetail
import com.quanorel.seaweed.core.request.repay.DeferPayEvent
import com.quanorel.seaweed.core.request.repay.DeferPayRepository
import com.quanorel.seaweed.core.view.SWRepayFeeDetailView
import com.quanorel.seaweed.device.AppUtils

/**
 * Screen that shows the bill for deferring a repayment: it requests the detail, fills in fees and
 * rollover counts when the reply arrives, and opens the rollover history or the transfer screen.
 */
class DeferPayBillDetailActivitySW(page: String = "extension") :
    SWBaseActivity(page) {

    /**
     * Set from the intent in onCreate before the first request is made; bindBillDetail
     * dereferences it with !!, so it must be set by then.
     */
    private var rolloverInfo: SWRolloverInfo? = null

    companion object {

        private const val EXTRA_REPAY_METHOD = "extra_repay_method"

        private const val EXTRA_ROLLOVER_INFO = "extra_rollover_info"

        /**
         * onCreate reads the rollover extra with a non-null cast, and the pay button does the same
         * with the repay method extra.
         */
        fun createIntent(
            context: Context,
            repayMethod: SWRepayMethod?,
            rolloverInfo: SWRolloverInfo?
        ): Intent {
            return Intent(context, DeferPayBillDetailActivitySW::class.java)
                .putExtra(EXTRA_REPAY_METHOD, repayMethod)
                .putExtra(EXTRA_ROLLOVER_INFO, rolloverInfo)
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reaches the activity while
     * the activity is alive.
     */
    private val deferPayHandler = DeferPayEventHandler(this)

    private class DeferPayEventHandler(
        private val activity: DeferPayBillDetailActivitySW
    ) : BaseEventHandler() {

        // The loading dialog is dismissed on both branches. A code of 0 counts as success and
        // binds the data; any other code switches to the error state and shows the event's
        // message.
        fun handleEvent(event: DeferPayEvent) {
            activity.dismissLoadingDialog()
            if (event.code == 0) {
                activity.bindBillDetail(event.data)
            } else {
                activity.setStateLayoutId(STATE_ERROR)
                activity.showSnackbarText(event.message)
            }
        }
    }

    private fun bindBillDetail(billsDetail: DeferPayBillsDetail?) {

        // STATE_EMPTY stays when the event carries no data; STATE_CONTENT is set only once a detail
        // object arrived.
        setStateLayoutId(STATE_EMPTY)
        billsDetail?.let {
            setStateLayoutId(STATE_CONTENT)

            val tvNeedRepayMoney = findViewById<TextView>(R.id.tvNeedRepayMoney)
            tvNeedRepayMoney.text = MoneyFormat.formatRupiah(it.amount)

            val feeContainerView =
                findViewById<SWRepayFeeDetailView>(R.id.repayFeeContainer)
            feeContainerView.setData(
                it.chargeList,
                ContextCompat.getColor(this, R.color.load_txt_color_6)
            )

            val overFeeContainerView =
                findViewById<SWRepayFeeDetailView>(R.id.overFeeContainer)
            overFeeContainerView.setData(
                it.rolloverList,
                ContextCompat.getColor(this, R.color.load_txt_color_6)
            )

            // The rollover count decides the record row's look. For example, a total of 0 disables
            // the row, hides the arrow and sets the value's right margin to 0, while a total of 3
            // enables the row, shows the arrow and leaves 12dp of margin for it.
            val isDeferPayRecordExist = rolloverInfo!!.rolloverTotalNum > 0
            val recordLayout = findViewById<FrameLayout>(R.id.defer_pay_record)
            recordLayout.isEnabled = isDeferPayRecordExist
            val recordValue = findViewById<TextView>(R.id.defer_pay_record_value)
            val valueParams = recordValue.layoutParams as FrameLayout.LayoutParams
            valueParams.rightMargin = if (isDeferPayRecordExist) AppUtils.dipToPx(12f) else 0
            val recordIcon = findViewById<ImageView>(R.id.defer_pay_record_arrow)
            recordIcon.visibility = if (isDeferPayRecordExist) View.VISIBLE else View.GONE
            val recordLabel = findViewById<TextView>(R.id.defer_pay_record_label)
            // A maximum of 10000 or more is shown as unlimited
            val recordText = if (rolloverInfo!!.rolloverMaxNum < 10000) {
                resources.getString(R.string.label_defer_repay_record, "${rolloverInfo?.rolloverMaxNum}")
            } else {
                resources.getString(R.string.label_defer_repay_record_infinite)
            }

            recordLabel.text = recordText

            recordValue.text = resources.getString(
                R.string.str_label_defer_repay_record_value,
                "${rolloverInfo?.rolloverTotalNum}"
            )

            // Because the row is disabled when there are no records, taps on it are not delivered
            // and this listener does not open the list.
            recordLayout.setOnClickListener { _ ->
                logEventArgs("extend_record_click")
                startActivity(DeferPayRecordListActivitySW.createIntent(this))
            }

            val deferPayBtn = findViewById<Button>(R.id.defer_pay_btn)
            deferPayBtn.setOnClickListener { _ ->
                logPageEvent("click")
                // The repay method is read from the intent only when the button is tapped, not
                // when the screen is created.
                val repayMethod = intent.getSerializableExtra(
                    EXTRA_REPAY_METHOD
                ) as SWRepayMethod
                startActivity(
                    TransferAccountDetailActivitySW.createIntent(
                        this,
                        repayMethod,
                        2
                    )
                )
            }
        }
    }

    /**
     * The reply is not returned here. The screen leaves the loading state only when
     * deferPayHandler receives a DeferPayEvent.
     */
    private fun loadBillDetail() {
        setStateLayoutId(STATE_LOADING)
        DeferPayRepository.requestBillsDetail()
    }

    /**
     * Sends the same request again, for example after the error state was shown.
     */
    override fun onRetry() {
        loadBillDetail()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The handler is registered before loadBillDetail sends the request, so the reply has a
        // receiver.
        deferPayHandler.register()

        setContentView(R.layout.activity_defer_pay_bill_details)

        setToolbarTitle(resources.getString(R.string.defer_repay_bills_title))

        logPageEvent("open")

        // This must run before loadBillDetail, because the reply handling reads rolloverInfo.
        rolloverInfo =
            intent.getSerializableExtra(EXTRA_ROLLOVER_INFO) as SWRolloverInfo
        loadBillDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops delivery of events to this activity once it is destroyed.
        deferPayHandler.unregister()
    }
}
