/*
 * Both public calls go through send. It runs one request in the background, marks a verify item
 * done when one is given, and posts an IdCardEvent with code 0 or the server's message. The
 * licence request passes no item, so it never changes the user's verify status; the upload marks
 * ID_CARD.
 */
package com.quanorel.seaweed.core.request.idcard

import com.quanorel.seaweed.base.exception.ServerException
import com.quanorel.seaweed.common.core.base.ApiRequest
import com.quanorel.seaweed.common.core.base.BaseManager
import com.quanorel.seaweed.common.core.constant.SWVerifyStatus
import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem
import com.quanorel.seaweed.common.user.manager.UserManager
import com.quanorel.seaweed.net.ApiClient
import java.io.File

/**
 * KTP photo upload and the liveness licence; both report an IdCardEvent.
 */
object IdCardRepository : BaseManager() {

    class LicenseRequest : ApiRequest<String>("liveness", "license", String::class.java) {
        init {
            setSecurityLevel(1)
        }
    }

    class UploadRequest(file: File) : ApiRequest<String>("idcard", "upload", String::class.java) {
        init {
            // The photo goes as a file part named ktp_image.
            addFile("ktp_image", file)
            setSecurityLevel(1)
        }
    }

    fun requestLicense() {
        send(LicenseRequest(), null)
    }

    fun uploadIdCard(file: File) {
        send(UploadRequest(file), SWVerifyItem.ID_CARD)
    }

    private fun send(request: ApiRequest<String>, doneItem: SWVerifyItem?) {
        runTask(Runnable {
            val event = IdCardEvent()
            try {
                ApiClient.execute(request)
                if (doneItem != null) {
                    // Set only after execute returned without throwing, and before the post, so a
                    // listener reading the steps already sees the ID card as done.
                    UserManager.getInstance().setVerifyItem(doneItem, SWVerifyStatus.STATUS_VERIFY_SUCCESS)
                }
                event.code = 0
            } catch (e: ServerException) {
                event.message = e.message
            }
            postEvent(event)
        })
    }
}
