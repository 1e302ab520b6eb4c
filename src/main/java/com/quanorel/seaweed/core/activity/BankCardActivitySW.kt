/*
 * Collects a bank card for the current user and submits it through BankCardManager: the owner
 * comes from the user profile, the bank comes from a list screen, and the number is typed in. In
 * onCreate the event handler is registered and, when the bank-card verify status is anything but
 * not-verified, a loading state is shown and BankCardManager is asked for data. The nested handler
 * turns info events into a filled form or the error state. It turns verify events into either a
 * RESULT_OK finish or a re-enabled submit button. The handler is unregistered in onDestroy.
 */
package com.quanorel.seaweed.core.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import com.quanorel.android.init.identity.BaseEventHandler
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.common.core.view.labelview.AbVLabelDataBindingView
import com.quanorel.seaweed.common.core.constant.SWVerifyStatus
import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem
import com.quanorel.seaweed.common.user.manager.UserManager
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.request.bankcard.BankCardInfoEvent
import com.quanorel.seaweed.core.request.bankcard.BankCardManager
import com.quanorel.seaweed.core.request.bankcard.BankCardVerifyEvent
import com.quanorel.seaweed.core.request.bankcard.SWBankCardInfo
import com.quanorel.seaweed.core.request.bankcard.SWBankInfo
import kotlinx.android.synthetic.main.activity_bankcard.*

class BankCardActivitySW : SWBaseActivity("bank_info") {
    private val mHandler = BankCardEventHandler(this)

    // The bank currently chosen. Its code gates the submit button and is sent with the submission.
    // It is replaced only by a bank-list pick with a different code, or its code is overwritten by
    // bound card info.
    private var bankInfo = SWBankInfo()

    private fun checkBankCardVerified() {
        // A user whose status is STATUS_NOT_VERIFY gets no loading state and no request, and keeps
        // the empty form built in onCreate.
        if (UserManager.getInstance().getVerifyValue(SWVerifyItem.BANK_CARD) != SWVerifyStatus.STATUS_NOT_VERIFY) {
            setStateLayoutId(STATE_LOADING)
            BankCardManager.requestVerify()
        }
    }

    // Called by the handler only when an info event has code 0 and carries card info, which
    // replaces the loading state with the form.
    private fun fillBankCardInfo(info: SWBankCardInfo) {
        setStateLayoutId(STATE_CONTENT)
        cltv_owner.valueText = info.userName
        cltv_bank_name.valueText = info.bankName
        // Keeps the bound bank code so the submit check and the submit call use it; set before
        // the number, whose text listener runs the submit check.
        bankInfo.code = info.bankCode
        clet_bankno.valueText = info.bankCardNo
    }

    private fun initOwnerField() {
        cltv_owner.labelText = getString(R.string.str_bankcard_owner)
        cltv_owner.valueText = UserManager.getInstance().user.username
    }

    private fun setupListeners() {
        cltv_bank_name.setOnClickListener {
            logEventArgs("bank_info_input")

            startActivityForResult(BankListActivitySW.createIntent(this),
                REQUEST_CODE_SELECT_BANK)
        }

        btn_submit.setOnClickListener {
            logEventArgs("bank_info_submit")

            // The button is disabled before the request so another tap cannot resend. The handler
            // turns it back on only for a non-zero verify code.
            showLoadingCancelable(false)
            btn_submit.isEnabled = false
            BankCardManager
                .submitBankCard(cltv_owner.valueText, bankInfo.code, clet_bankno.valueText.trim())
        }

        clet_bankno.setTextChangeListener(object : AbVLabelDataBindingView.TextChangeListener {
            override fun afterTextChanged(text: Editable) {
                updateSubmitButton()
            }
        })
    }

    override fun onBackPressed() {
        // Leaving from the form asks for confirmation first; from the loading or error state the
        // screen closes at once.
        if (stateLayoutType == STATE_CONTENT) {
            showTwoChoiceDialogCancelable("Selesaikan informasi rekening dan dapatkan limit",
                "Kembali",
                "Terus mengisi",
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // The labeled super is required because a plain super inside this lambda would
                    // not refer to the activity's onBackPressed.
                    super@BankCardActivitySW.onBackPressed()
                }
               ,null
               ,false
            )
        } else {
            super.onBackPressed()
        }
    }


    // From the error state this re-runs the status check, so a request is sent again only when the
    // user is not in the not-verified state.
    override fun onRetry() {
        checkBankCardVerified()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bankcard)

        logEvent("open")

        setTitle(R.string.title_bankcard)

        mHandler.register()

        initOwnerField()
        setupListeners()

        //start check if already verified
        checkBankCardVerified()
    }

    override fun onDestroy() {
        super.onDestroy()

        mHandler.unregister()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick, or one without data, leaves the form untouched.
        if (Activity.RESULT_OK == resultCode && null != data) {
            val newBankInfo = data.getSerializableExtra(BankListActivitySW.EXTRA_BANK_INFO) as SWBankInfo
            // Picking the same bank again keeps the typed number. A different bank clears it, so
            // the button turns off until ten characters are entered again.
            if (newBankInfo.code != bankInfo.code) {
                bankInfo = newBankInfo
                clet_bankno.valueText = ""
                //更新页面值
                cltv_bank_name.valueText = bankInfo.name
                updateSubmitButton()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun updateSubmitButton() {
        // For example, "123456789" (9 characters) leaves the button off, while "1234567890" with a
        // non-empty bank code turns it on.
        btn_submit.isEnabled = !TextUtils.isEmpty(clet_bankno.valueText) && clet_bankno.valueText.length >= 10 && !TextUtils.isEmpty(
            bankInfo.code)
    }

    class BankCardEventHandler(val activity: BankCardActivitySW) : BaseEventHandler() {

        // Result of submitting the bank card
        fun onBankCardVerifyEvent(event: BankCardVerifyEvent) {
            activity.dismissLoadingDialog()
            activity.logEventArgs("bank_verify", "result", event.code)
            // Code 0 is success; any other code leaves the user on the form with the server
            // message.
            if (event.code == 0) {
                activity.logEvent("success")
                activity.logEventArgs("bind_success")
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                activity.btn_submit.isEnabled = true
                activity.showSnackbarText(event.message)
            }
        }

        // Previously bound bank card info
        fun onBankCardInfoEvent(event: BankCardInfoEvent) {
            // The non-null check on bankCardInfo is what makes the following !! hold.
            if (event.code == 0 && null != event.bankCardInfo) {
                activity.fillBankCardInfo(event.bankCardInfo!!)
            } else {
                activity.setStateLayoutId(STATE_ERROR)
                activity.showSnackbarText(event.message)
            }
        }
    }

    companion object {
        /**
         * Sent with the bank list launch in setupListeners.
         */
        const val REQUEST_CODE_SELECT_BANK = 1001

        fun createIntent(context: Context): Intent {
            return Intent(context, BankCardActivitySW::class.java)
        }
    }
}
