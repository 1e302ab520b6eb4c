/*
 * Shows the bank-transfer repayment code for either a repayment or a deferral, along with the
 * channel's step-by-step payment guide. onCreate registers the nested event handler, sets up the
 * hotline and reads the repay type. It then calls initRepayMethod, which shows the loading state
 * and asks DeferPayRepository for the transfer detail. When that result arrives, the handler
 * stores it, fills the views and requests the guide, whose result becomes numbered sections in a
 * RecyclerView. A failed result from either request switches to the error state and shows its
 * message, and onRetry repeats the detail request.
 */
package com.quanorel.seaweed.core.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanorel.android.init.identity.BaseEventHandler
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.common.core.constant.AppConfig
import com.quanorel.seaweed.common.util.MoneyFormat
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.request.repay.DeferPayRepository
import com.quanorel.seaweed.core.request.repay.RepayGuide
import com.quanorel.seaweed.core.request.repay.RepayGuideEvent
import com.quanorel.seaweed.core.request.repay.TransferDetailEvent
import com.quanorel.seaweed.core.request.repay.TransferDetailInfo

/**
 * 发起还款-银行还款
 * 生成还款码并显示详情
 */
class TransferAccountDetailActivitySW @JvmOverloads constructor(
    page: String = "repayment_code"
) : SWBaseActivity(page) {

    private var transferDetailInfo: TransferDetailInfo? = null
    /**
     * Read from the intent in onCreate and defaulting to 1 when absent, it chooses the logged
     * success event and is sent with the detail request.
     */
    private var repayType = 1 /* 1、还款，2、展期 */

    /**
     * Registered in onCreate before the first request is sent and unregistered in onDestroy, so
     * results are handled only between those two calls.
     */
    private val mHandler = RepayEventHandler(this)

    override fun onInitView() {
        // Starts whatever activity handles this action; back presses also come here instead of the
        // default back handling.
        val intent = Intent("com.rich.seaweed.action.MAIN")
        startActivity(intent)
    }

    override fun onRetry() {
        initRepayMethod()
    }

    override fun onBackPressed() {
        onInitView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.title_repay_transfer_detail)
        setContentView(R.layout.activity_transfer_account_detail)

        mHandler.register()

        // 我要还款 - 银行还款
        logEvent("open")

        setupCustomerService()

        repayType = intent.getIntExtra(EXTRA_REPAY_TYPE, 1)
        initRepayMethod()
    }

    override fun onDestroy() {
        super.onDestroy()

        mHandler.unregister()
    }

    private fun fillTransferDetail() {
        setStateLayoutId(STATE_CONTENT)

        // A repay type of 1 logs repay_success; any other value logs extension_success.
        val event: String
        if (repayType == 1) {
            event = "repay_success"
        } else {
            event = "extension_success"
        }
        logEventArgs(event)
        logEvent(event)

        // Inserts a space after every group of four characters, so 1234567890 becomes "1234 5678
        // 90"; a length that is a multiple of four leaves a trailing space.
        val transferCode = transferDetailInfo!!.transactionCode.replace(Regex("(.{4})"), "$1 ")
        findViewById<TextView>(R.id.tv_transcode_value).text = transferCode
        findViewById<TextView>(R.id.tv_transobject_value).text =
            "${transferDetailInfo!!.repayChannel}  ${transferDetailInfo!!.bankName}".trim()
        findViewById<TextView>(R.id.tv_transcode_endtime_value).text =
            "Kode expired setelah ${transferDetailInfo!!.endTime}"

        val amount = MoneyFormat.formatAmount(transferDetailInfo!!.amount.toInt())
        findViewById<TextView>(R.id.tv_money).text = "Rp.$amount"
    }

    /**
     * 设置客服电话
     */
    private fun setupCustomerService() {
        findViewById<TextView>(R.id.tv_customer).text = AppConfig.serviceHotline
        findViewById<TextView>(R.id.tv_customer).setOnClickListener {
            val intent = Intent()
            intent.setAction("android.intent.action.DIAL")
            intent.setData(Uri.parse("tel:${AppConfig.serviceHotline}"))
            startActivity(intent)
        }
    }

    private fun initRepayMethod() {
        setStateLayoutId(STATE_LOADING)

        // The extra must be present and hold an SWRepayMethod, as createIntent puts it; otherwise
        // this cast throws.
        val repayMethod = intent.getSerializableExtra(EXTRA_REPAY_METHOD) as SWRepayMethod
        DeferPayRepository.requestTransferDetail(repayMethod, repayType)
    }

    fun showRepayGuide(repayGuide: RepayGuide?) {
        val rvGuideView = findViewById<RecyclerView>(R.id.rv_guide)
        val layoutManager = LinearLayoutManager(this)

        rvGuideView.layoutManager = layoutManager
        rvGuideView.adapter = RepayGuideAdapter(buildGuideSections(repayGuide!!))
    }

    private fun buildGuideSections(repayGuide: RepayGuide): List<SWRepayGuideSection> {
        val repayGuideList = arrayListOf<SWRepayGuideSection>()
        var titleIndex = 0
        repayGuide.data!!.forEach {
            // Each group gets a header numbered from 1, and its steps are numbered again from 1;
            // two groups with two steps and one step give header 1, step 1, step 2, header 2, step
            // 1.
            repayGuideList.add(SWRepayGuideSection(++titleIndex, it.title))
            var stepIndex = 0
            it.content!!.forEach {
                repayGuideList.add(SWRepayGuideSection(SWRepayGuideInfo(++stepIndex, it)))
            }
        }
        return repayGuideList
    }

    class RepayEventHandler(val activity: TransferAccountDetailActivitySW) : BaseEventHandler() {

        fun onTransferDetailEvent(event: TransferDetailEvent) {
            // Success needs both code 0 and non-null data; a null payload is treated as a failure.
            if (event.code == 0 && event.data != null) {
                activity.apply {
                    transferDetailInfo = event.data
                    fillTransferDetail()

                    // The guide is requested only after the detail has been shown, using that
                    // detail's channel and bank name.
                    DeferPayRepository.requestRepayGuide(
                        transferDetailInfo?.repayChannel,
                        transferDetailInfo?.bankName
                    )
                }
            } else {
                activity.apply {
                    setStateLayoutId(STATE_ERROR)
                    showSnackbarText(event.message)
                }
            }
        }

        fun onRepayGuideEvent(event: RepayGuideEvent) {
            if (event.code == 0) {
                activity.apply {
                    showRepayGuide(event.data)
                }
            } else {
                activity.apply {
                    setStateLayoutId(STATE_ERROR)
                    showSnackbarText(event.message)
                }
            }
        }
    }

    companion object {
        private const val EXTRA_REPAY_METHOD = "extra_repay_method"
        private const val EXTRA_REPAY_TYPE = "repay_type"

        /**
         * repayType defaults to 1, matching the default read back in onCreate.
         */
        fun createIntent(context: Context, repayMethod: SWRepayMethod, repayType: Int = 1): Intent {
            return Intent(context, TransferAccountDetailActivitySW::class.java)
                .putExtra(EXTRA_REPAY_METHOD, repayMethod)
                .putExtra(EXTRA_REPAY_TYPE, repayType)
        }
    }
}
