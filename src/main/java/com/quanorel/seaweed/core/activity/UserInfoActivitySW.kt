/*
 * Loads the user's saved personal details into the form, checks that every field is filled, then
 * uploads them. onCreate wires the submit button, registers the event handler and starts the load.
 * The handler then either switches the state layout or finishes the screen. The loaded UserInfo
 * lives in binding.userInfo, which both the form and the upload read, so the upload sends whatever
 * the fields hold at that moment.
 */
package com.quanorel.seaweed.core.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quanorel.android.init.identity.BaseEventHandler
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.common.core.view.labelview.RequiredValidator
import com.quanorel.seaweed.common.user.manager.UserManager
import com.quanorel.seaweed.common.user.response.UploadResponse
import com.quanorel.seaweed.common.user.response.UserInfoResponse
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.userinfo.UserInfoActivityBinding

/**
 * The personal information form, bound two-way to the UserInfo the server holds. Submitting
 * uploads it, which marks the step done, and returns OK.
 */
class UserInfoActivitySW : SWBaseActivity("personal_info") {

    /**
     * Holds the activity. It is registered in onCreate and unregistered in onDestroy, so it stops
     * delivering once the screen is destroyed.
     */
    private val mHandler = UserInfoEventHandler(this)
    private lateinit var binding: UserInfoActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_user_info)
        binding = UserInfoActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.stepView.setStep(1)
        binding.userInfoCommit.setOnClickListener {
            val required = RequiredValidator()
            val fields = binding.run { listOf(sexView, maritalStatusView, educationView, religionView, monthIncomeView, loanPurposeView,
                homeAddressView, detailAddressView, emailView, workTypeView, companyNameView, companyAddressView) }
            // Clears every old error first, so after a second tap only the current first empty
            // field is marked.
            fields.forEach { it.showErrorMessage("") }
            // Checks the fields in list order and stops at the first miss: with sex and email both
            // empty, only sex shows the error.
            val empty = fields.firstOrNull { !required.validate(it.valueText) }
            if (empty != null) {
                empty.showErrorMessage(required.errorMessage())
                return@setOnClickListener
            }
            // Dismissed in onUserInfoUploaded on every outcome.
            showLoadingCancelable(false)
            UserManager.getInstance().uploadUserInfo(binding.userInfo)
        }
        // Registered before the load starts so that the loaded event has a receiver.
        mHandler.register()
        loadUserInfo()
    }

    private fun loadUserInfo() {
        setStateLayoutId(STATE_LOADING)
        UserManager.getInstance().requestUserInfo()
    }

    /**
     * Reached from the error state that a failed load sets; repeats the whole load.
     */
    override fun onRetry() {
        loadUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.unregister()
    }

    /**
     * A nested, not inner, class, so it reaches the screen only through the activity it was given.
     */
    class UserInfoEventHandler(val activity: UserInfoActivitySW) : BaseEventHandler() {

        fun onUserInfoLoaded(response: UserInfoResponse) {
            if (response.code == 0) {
                activity.setStateLayoutId(STATE_CONTENT)
                // Setting the binding puts the server's values into the form; submit later sends
                // this same object back.
                activity.binding.userInfo = response.info
            } else {
                activity.setStateLayoutId(STATE_ERROR)
                activity.showSnackbarText(response.message)
            }
        }

        fun onUserInfoUploaded(response: UploadResponse) {
            activity.dismissLoadingDialog()
            if (response.code == 0) {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                // On failure the form stays open with its edits and shows the response's reference
                // text.
                activity.showSnackbarText(response.reference)
            }
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, UserInfoActivitySW::class.java)
        }
    }
}
