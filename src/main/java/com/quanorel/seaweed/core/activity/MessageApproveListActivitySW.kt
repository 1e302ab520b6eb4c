/*
 * Shows the loan applicant's verification steps, opens the screen for whichever step the user
 * taps, and enables the apply button only when every step is approved. onCreate registers an event
 * handler, asks UserManager to request the user status, then fills the list and button state from
 * MessageApproveManager. When a step screen returns RESULT_OK, onActivityResult asks the manager
 * for the next step's intent and starts it, or moves on to the loan application when there is
 * none. The handler refreshes the list, current step and button whenever a verify response
 * mentions any of the six step types.
 */
package com.quanorel.seaweed.core.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.quanorel.android.init.identity.BaseEventHandler
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem
import com.quanorel.seaweed.common.user.manager.UserManager
import com.quanorel.seaweed.common.user.response.VerifyItemsResponse
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.activity.confirmloan.ApplyLoanActivitySW
import com.quanorel.seaweed.core.manager.approve.MessageApproveManager
import com.quanorel.seaweed.core.request.loan.LoanRequestApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import kotlinx.android.synthetic.main.activity_msg_approve_list.*

class MessageApproveListActivitySW : SWBaseActivity("information") {
    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, MessageApproveListActivitySW::class.java)
        }
    }

    // Holds a reference to this activity; it is registered in onCreate and unregistered in
    // onDestroy, so the two calls must stay paired.
    private val mHandler = ApproveEventHandler(this)

    // Kept as a field because ApproveEventHandler replaces its list and curStep when a verify
    // event arrives.
    private var mMessageApproveAdapter=ApproveStepAdapter()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_msg_approve_list)
        setTitle(R.string.title_msg_approve)

        // Registering before requestUserStatus lets a response to that request reach the handler.
        mHandler.register()
        UserManager.getInstance().requestUserStatus()
        initList()
        initApplyButton()

    }

    override fun onDestroy() {
        super.onDestroy()

        mHandler.unregister()
    }

    private fun initList(){
        rv_list.layoutManager=LinearLayoutManager(this)


        // curStep is computed from the same list that is handed to the adapter, so the highlighted
        // step matches the items shown.
        val lst=MessageApproveManager.getApproveItems()
        mMessageApproveAdapter.setList(lst)

        mMessageApproveAdapter.curStep = MessageApproveManager.getCurStep(lst)

        rv_list.adapter = mMessageApproveAdapter

        mMessageApproveAdapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The cast assumes every adapter item is an SWMessageApproveItem; items with
                // clickable false are ignored.
                val itm=adapter.getItem(position) as SWMessageApproveItem
                if(itm.clickable){//可以点击
                    // Each branch logs its page event and starts its screen with request code
                    // 1001; a nameId that matches no branch does nothing.
                    when(itm.nameId){
                        R.string.label_auth_user_info->{
                            logPageEvent("personal_info")
                            UserInfoActivitySW.createIntent(this@MessageApproveListActivitySW).run {
                                startActivityForResult(this,1001)
                            }
                        }
                        R.string.label_auth_contact->{
                            logPageEvent("contacts_info")
                            EmergencyContactListActivitySW.createIntent(this@MessageApproveListActivitySW).run {
                                startActivityForResult(this,1001)
                            }
                        }

                        R.string.label_auth_idcard->{
                            logPageEvent("KTP_info")
                            IDCardActivitySW.createIntent(this@MessageApproveListActivitySW).run {
                                startActivityForResult(this,1001)
                            }
                        }

                        R.string.label_auth_live_body->{
                            logPageEvent("liveness")
                            SWFaceIDActivity.createIntent(this@MessageApproveListActivitySW).run {
                                startActivityForResult(this,1001)
                            }
                        }

                        R.string.label_auth_bankcard->{
                            logPageEvent("bankcard")
                            BankCardActivitySW.createIntent(this@MessageApproveListActivitySW).run {
                                startActivityForResult(this,1001)
                            }
                        }

                    }
                }
            }
        })

        // Reads a fresh item list rather than reusing lst, and disables the button until every
        // step is approved.
        btn_apply_now.isEnabled= MessageApproveManager.isAllApproved(MessageApproveManager.getApproveItems())

    }

    private fun initApplyButton(){
        btn_apply_now.setOnClickListener (object :View.OnClickListener{
            override fun onClick(view: View?) {
                logPageEvent("apply")
                goToApplyLoan()

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // requestCode is not checked, so any step screen that returns RESULT_OK advances the flow;
        // any other result code only reaches super.
        if( resultCode==Activity.RESULT_OK){
           // A non-null intent opens the next unfinished step; null means no step is left, so the
           // user goes straight to the loan application.
           val intent= MessageApproveManager.getNextStepIntent(this)
            if(intent!=null){
                startActivityForResult(intent,1001)
            }else{
                goToApplyLoan()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    // Starts the apply screen and finishes this one so it is removed from the back stack, then
    // requests the loan status.
    private fun goToApplyLoan() {
        ApplyLoanActivitySW.createIntent(this@MessageApproveListActivitySW).run {
            this@MessageApproveListActivitySW.startActivity(this)
            this@MessageApproveListActivitySW.finish()
            LoanRequestApi.requestLoanStatus()
        }

    }



    class ApproveEventHandler(val activity: MessageApproveListActivitySW) :
        BaseEventHandler() {
        /**
         * Refreshes only when the response includes at least one of the six step types; any other
         * response leaves the list and button unchanged.
         */
        fun onVerifyEvent(response: VerifyItemsResponse) {
            if (response.hasAnyVerifyItem(SWVerifyItem.PERSON_INFO)
                || response.hasAnyVerifyItem(SWVerifyItem.CONTACT)
                || response.hasAnyVerifyItem(SWVerifyItem.ID_CARD)
                || response.hasAnyVerifyItem(SWVerifyItem.REAL_NAME)
                || response.hasAnyVerifyItem(SWVerifyItem.LIVING_BODY)
                || response.hasAnyVerifyItem(SWVerifyItem.BANK_CARD)
            ) {
                val lst=MessageApproveManager.getApproveItems()

                activity.mMessageApproveAdapter.setList(lst)
                activity.mMessageApproveAdapter.curStep = MessageApproveManager.getCurStep(lst)
                // Reuses lst, so the button state matches the list that was just shown.
                activity.btn_apply_now.isEnabled = MessageApproveManager.isAllApproved(lst)
            }
        }
    }


}
