/*
 * Shows the refusal result: the refuse title as both toolbar title and headline, the refuse icon,
 * the message passed in through createIntent, and the service hotline. The back-home button only
 * runs the back action, so it returns to whatever screen lies below rather than starting the home
 * screen.
 */
package com.quanorel.seaweed.core.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.common.core.constant.AppConfig
import com.quanorel.seaweed.core.R

/**
 * The refused application: the server's reason, and the way back.
 */
class ApplyRefuseActivity : SWBaseActivity("application_fail") {

    companion object {
        /**
         * The single extra that createIntent writes and onCreate reads; both must use this key.
         */
        private const val EXTRA_REFUSE_MSG = "extra_refuse_msg"

        fun createIntent(context: Context, message: String): Intent {
            return Intent(context, ApplyRefuseActivity::class.java).putExtra(EXTRA_REFUSE_MSG, message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_result)
        val title = resources.getString(R.string.label_apply_loan_result_refuse_title)
        setToolbarTitle(title)
        findViewById<TextView>(R.id.tvApplyResult).text = title
        findViewById<ImageView>(R.id.ivResultIcon).setImageResource(R.drawable.ico_apply_refuse)
        // Null when the activity is started without createIntent, which leaves the description
        // empty.
        findViewById<TextView>(R.id.tvResultDesc).text = intent.getStringExtra(EXTRA_REFUSE_MSG)
        findViewById<TextView>(R.id.tv_customer).text = AppConfig.serviceHotline
        findViewById<Button>(R.id.btnBackHome).setOnClickListener { onBackPressed() }
    }
}
