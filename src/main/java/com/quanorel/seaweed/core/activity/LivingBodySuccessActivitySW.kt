/*
 * Confirms the accepted face photo. Only the next button sets RESULT_OK; leaving with back gives
 * the caller the default RESULT_CANCELED.
 */
package com.quanorel.seaweed.core.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.core.R

/**
 * Shown after the face photo is accepted; its button returns OK to the liveness step.
 */
class LivingBodySuccessActivitySW : SWBaseActivity("liveness_success") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_living_body_success)
        setTitle(R.string.title_face_id)
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // SWFaceIDActivity finishes with OK only when this result reaches it for request 1001.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, LivingBodySuccessActivitySW::class.java)
    }
}
