/*
 * The button starts the landscape camera screen with a cache file to write into. A RESULT_OK from
 * that screen uploads the file through IdCardRepository behind a loading dialog. The handler's
 * IdCardEvent then either finishes this screen with RESULT_OK or shows the server's message and
 * stays. Any other camera result does nothing, unless the camera screen set is_camera_permission.
 */
package com.quanorel.seaweed.core.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.quanorel.android.init.identity.BaseEventHandler
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.request.idcard.IdCardEvent
import com.quanorel.seaweed.core.request.idcard.IdCardRepository
import java.io.File

/**
 * KTP step: takes the KTP photo with the camera screen, uploads it and returns OK.
 */
class IDCardActivitySW : SWBaseActivity("KTP_info") {
    private val handler = IdCardEventHandler(this)

    /**
     * The same path serves every capture, so a new photo overwrites the last one. It is lazy
     * because cacheDir needs the activity's context, which a property initializer runs too early
     * to have.
     */
    private val photoFile by lazy { File(cacheDir, "ktp.jpg") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_idcard)
        setTitle(R.string.title_idcard)
        handler.register()
        findViewById<Button>(R.id.btn_take_photo).setOnClickListener {
            startActivityForResult(LandScapeCameraActivitySW.createLandscapeIntent(this, photoFile),
                REQUEST_CODE_CAMERA)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.unregister()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE_CAMERA) return
        if (resultCode == Activity.RESULT_OK) {
            // The dialog is dismissed in onIdCardEvent whatever the outcome, so it stays up until
            // the upload reply arrives.
            showLoadingCancelable(false)
            IdCardRepository.uploadIdCard(photoFile)
        } else if (data?.getBooleanExtra("is_camera_permission", false) == true) {
            // The camera screen could not open a camera.
            showSnackbar(R.string.str_camera_unavailable)
        }
    }

    class IdCardEventHandler(val activity: IDCardActivitySW) : BaseEventHandler() {
        fun onIdCardEvent(event: IdCardEvent) {
            activity.dismissLoadingDialog()
            // On failure the screen stays open so the user can take the photo again.
            if (event.code == 0) {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                activity.showSnackbarText(event.message)
            }
        }
    }

    companion object {
        /**
         * onActivityResult checks this code, so results of other requests are ignored.
         */
        const val REQUEST_CODE_CAMERA = 1002

        fun createIntent(context: Context): Intent = Intent(context, IDCardActivitySW::class.java)
    }
}
