/*
 * Hosts the liveness guide and waits for the success screen's result. onCreate adds the guide only
 * on a fresh start, because after recreation the fragment manager restores it. The result for
 * request 1001 arrives in onActivityResult: RESULT_OK is passed on to the caller, and anything
 * else leaves the screen open.
 */
package com.quanorel.seaweed.core.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.fragment.LivingBodyGuideFragment

/**
 * Liveness step: hosts LivingBodyGuideFragment and returns OK once the success screen is left.
 */
class SWFaceIDActivity : SWBaseActivity("liveness") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_id)
        setTitle(R.string.title_face_id)
        if (savedInstanceState == null) switchFragment(1)
    }

    /**
     * The guide is this screen's only fragment, so every index shows a fresh guide and the check
     * starts over.
     */
    fun switchFragment(index: Int) {
        // commitAllowingStateLoss lets the swap run even after state has been saved, but the swap
        // is then lost if the activity is recreated.
        supportFragmentManager.beginTransaction()
            .replace(R.id.face_id_container, LivingBodyGuideFragment.newInstance())
            .commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 is the success screen started by the fragment.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, SWFaceIDActivity::class.java)
    }
}
