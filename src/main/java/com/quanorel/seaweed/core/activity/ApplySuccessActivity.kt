/*
 * Shows the loan application success screen with a fixed title and icon, a tappable service
 * hotline, and optional message lines passed in the launching intent. Callers build the intent
 * with createIntent so the messages sit under the extra key that setupViews reads. Leaving the
 * screen by the button or the back key finishes it and then calls
 * ActivityStack.finishAllExceptMain.
 */
package com.quanorel.seaweed.core.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.common.core.constant.AppConfig
import com.quanorel.seaweed.common.util.ActivityStack
import com.quanorel.seaweed.core.R
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory

class ApplySuccessActivity : SWBaseActivity("application_success"), View.OnClickListener {

    companion object {
        private const val EXTRA_SUCCESS_MSG = "extra_success_msg"

        /**
         * A null list is stored as a null extra, which setupViews treats like an empty list by
         * leaving the description text as the layout set it.
         */
        fun createIntent(context: Context, successMsgList: ArrayList<String>?): Intent {
            return Intent(context, ApplySuccessActivity::class.java)
                .putExtra(EXTRA_SUCCESS_MSG, successMsgList)
        }
    }

    override fun onClick(v: View) {
        // The back-home button is the only view wired to this listener; after logging, it reuses
        // the back-key path so both exits run the same cleanup.
        if (v.getId() == R.id.btnBackHome) {
            logEventArgs("get")
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_result)
        findViewById<Button>(R.id.btnBackHome).setOnClickListener(this)
        setupViews()
    }

    /**
     * super finishes this activity first, and the stack cleanup runs after it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        ActivityStack.finishAllExceptMain()
    }

    private fun setupViews() {
        findViewById<TextView>(R.id.tv_customer).apply {
            text = AppConfig.serviceHotline
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_DIAL
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed.
                    val data = Uri.parse("tel:" + AppConfig.serviceHotline)
                    intent.data = data
                    startActivity(intent)
                }
            })
        }
        setToolbarTitle(resources.getString(R.string.label_apply_loan_result_success_title))
        findViewById<ImageView>(R.id.ivResultIcon).setImageResource(R.drawable.ico_apply_success)
        findViewById<TextView>(R.id.tvApplyResult).text =
            resources.getString(R.string.label_apply_loan_result_success_title)
        val successMsgList = intent.getStringArrayListExtra(EXTRA_SUCCESS_MSG)
        // Each message gets a newline after it, so ["a", "b"] shows as two lines followed by a
        // trailing newline.
        if (successMsgList != null && successMsgList.isNotEmpty()) {
            val msg = StringBuilder()
            for (str in successMsgList) {
                msg.append(str)
                msg.append("\n")
            }
            findViewById<TextView>(R.id.tvResultDesc).apply {
                text = msg.toString()
            }
        }
    }

    private fun requestReview() {
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                manager.launchReviewFlow(this@ApplySuccessActivity, task.getResult())
            }
        }
    }
}
