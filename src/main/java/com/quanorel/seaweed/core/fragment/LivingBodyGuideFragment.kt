/*
 * Guides the user through a face liveness check and uploads its result. A button tap checks camera
 * permission, then asks IdCardRepository for a license; the nested handler receives the answer as
 * an IdCardEvent and launches SWLivenessActivity. The returned result code is stored in a field
 * and reported to LivingBodyRequestManager. A LivingBodyResultEvent then runs handleLivenessResult
 * on that stored code. A successful upload, answered by a LivingBodyEvent, marks the living-body
 * item as verified and opens the success screen. The handler is registered in onViewCreated and
 * unregistered in onDestroy.
 */
package com.quanorel.seaweed.core.fragment

import ai.advance.liveness.lib.LivenessResult
import ai.advance.liveness.sdk.activity.SWLivenessActivity
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quanorel.android.init.identity.BaseEventHandler
import com.quanorel.seaweed.common.user.manager.UserManager
import com.quanorel.seaweed.common.core.base.StatefulFragment
import com.quanorel.seaweed.common.core.constant.SWVerifyStatus
import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem
import com.quanorel.seaweed.common.util.PermissionUtils
import com.quanorel.seaweed.common.util.BitmapUtils
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.activity.LivingBodySuccessActivitySW
import com.quanorel.seaweed.core.activity.SWFaceIDActivity
import com.quanorel.seaweed.core.request.idcard.IdCardEvent
import com.quanorel.seaweed.core.request.idcard.IdCardRepository
import com.quanorel.seaweed.core.request.livingbody.LivingBodyEvent
import com.quanorel.seaweed.core.request.livingbody.LivingBodyRequestManager
import com.quanorel.seaweed.core.request.livingbody.LivingBodyResultEvent
import com.quanorel.seaweed.core.view.StepLineView
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class LivingBodyGuideFragment : StatefulFragment("liveness_guide"), EasyPermissions.PermissionCallbacks {


    companion object {

        /**
         * Request code for the liveness screen; onActivityResult matches it to store and report
         * the result.
         */
        const val REQUEST_CODE_LIVING_BODY = 1000

        fun newInstance(): Fragment = LivingBodyGuideFragment()

    }


    /**
     * Written by onActivityResult before the report is sent, and read later by
     * handleLivenessResult when the result event arrives, so the report must precede that event.
     */
    private var resultCode: Int = 0

    private val handler = FragmentEventHandler(this)

    private fun ensureCameraPermission(): Boolean {
        return if (!PermissionUtils.allGranted(activity, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(PermissionRequest.Builder(this, 1, Manifest.permission.CAMERA)
                .setRationale(getString(R.string.permission_request_camera_rationale))
                .setPositiveButtonText(R.string.permission_dialog_positive)
                .setNegativeButtonText(R.string.permission_dialog_negative).build())
            // Returning false stops the click handler here; the flow resumes in
            // onPermissionsGranted once the user grants the camera in the dialog.
            false
        } else true
    }

    private fun initViews() {
        requireView().findViewById<StepLineView>(R.id.step_view).setStep(3)
        requireView().findViewById<TextView>(R.id.living_body_guide_button).setOnClickListener {
            if (ensureCameraPermission()) {
                // The license answer comes back asynchronously as an IdCardEvent to
                // FragmentEventHandler.onIdCardEvent.
                IdCardRepository.requestLicense()
                logEventArgs("verify")
            }
        }
    }

    /**
     * Uses the stored result code: RESULT_OK logs success and branches on LivenessResult.q(),
     * cancel does nothing, and any other code logs a failure.
     */
    fun handleLivenessResult() {
        when (resultCode) {
            Activity.RESULT_OK -> {
                logEventFormatted("success")
                if (LivenessResult.q()) {
                    logEvent("live_success")
                    activity.run {
                        // The upload starts only when showLoadingCancelable returns true; its
                        // outcome arrives as a LivingBodyEvent, whose handler dismisses this
                        // loading dialog.
                        if (showLoadingCancelable(false)) {
                            LivingBodyRequestManager.uploadImage(BitmapUtils.saveBitmap(LivenessResult.getLivenessBitmap()))
                        }
                    }
                } else {
                    showSnackbarText(LivenessResult.j())
                }
            }
            Activity.RESULT_CANCELED -> {
                // nothing to report when the user cancelled
            }
            else -> {
                logEventFormatted("fail")
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Shows the settings dialog only for a permanent denial; a plain denial leaves the user to
        // tap the button again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setRationale(R.string.permission_denied_camera_rationale)
                .setTitle(R.string.permission_dialog_title)
                .setNegativeButton(R.string.str_permission_dialog_no)
                .setPositiveButton(R.string.permission_dialog_yes).build()
                .show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        IdCardRepository.requestLicense()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_LIVING_BODY -> {
                this.resultCode = resultCode
                // The loading state stays until onLivingBodyResultEvent switches back to content.
                setStateType(STATE_LOADING)
                LivingBodyRequestManager.reportResult(
                    if (LivenessResult.q()) "SUCCESS" else LivenessResult.getErrorCode(),
                    LivenessResult.j() ?: "CANCEL")
            }
            // The app settings screen always returns cancelled: coming back from it goes on once
            // the camera permission has been granted there.
            AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE -> {
                if (PermissionUtils.allGranted(activity, Manifest.permission.CAMERA)) {
                    IdCardRepository.requestLicense()
                }
            }
        }
        // Called for every request code, so results this fragment does not match still reach the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        handler.unregister()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setStateLayoutId(R.layout.activity_living_body_guide)

        logEvent("open")

        // Registered before the button is wired so that events caused by a tap have a receiver.
        handler.register()

        initViews()
    }


    class FragmentEventHandler(
        val fragment: LivingBodyGuideFragment
    ):BaseEventHandler() {
        fun onIdCardEvent(event: IdCardEvent) {
            // Code 0 launches the liveness screen with REQUEST_CODE_LIVING_BODY; any other code
            // only shows the event's message.
            if (event.code == 0) fragment.startActivityForResult(
                Intent(this.fragment.activity, SWLivenessActivity::class.java),
                REQUEST_CODE_LIVING_BODY
            )
            else fragment.showSnackbarText(event.message)
        }

        fun onLivingBodyEvent(event: LivingBodyEvent) {
            // Dismissed before the code is checked, so the loading dialog closes on both success
            // and failure.
            fragment.activity.dismissLoadingDialog()
            if (event.code == 0) {
                UserManager.getInstance().setVerifyItem(SWVerifyItem.LIVING_BODY, SWVerifyStatus.STATUS_VERIFY_SUCCESS)
                // Started from the host activity with request code 1001, which this fragment's
                // onActivityResult does not match.
                fragment.activity.startActivityForResult(
                    LivingBodySuccessActivitySW.createIntent(this.fragment.activity)
                    , 1001)
            }
            else fragment.showSnackbarText(event.message)
        }

        fun onLivingBodyResultEvent(event: LivingBodyResultEvent) {
            // Any code except 777 runs handleLivenessResult on the stored result code. Code 777
            // asks the host to switch to fragment 2 instead, and the cast throws unless the host
            // is a SWFaceIDActivity.
            if (event.code != 777) {
                fragment.handleLivenessResult()
            } else {
                (fragment.activity as SWFaceIDActivity).switchFragment(2)
            }
            // Runs in both branches, ending the loading state set in onActivityResult.
            fragment.setStateType(StatefulFragment.STATE_CONTENT)
        }
    }
}
