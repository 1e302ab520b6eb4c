/*
 * Sends the liveness check's outcome as two strings and uploads the face photo, each in the
 * background through runTask. Each call posts its own event type, so a listener can tell a report
 * result from an upload result. On failure, reportResult passes the server's code along with the
 * message. uploadImage passes only the message and leaves code at its initial value.
 */
package com.quanorel.seaweed.core.request.livingbody

import com.quanorel.seaweed.base.exception.ServerException
import com.quanorel.seaweed.common.core.base.ApiRequest
import com.quanorel.seaweed.common.core.base.BaseManager
import com.quanorel.seaweed.net.ApiClient
import java.io.File

/**
 * 活体检测: reports the liveness check's outcome and uploads the face photo.
 */
object LivingBodyRequestManager : BaseManager() {

    class ReportRequest(code: String, message: String) :
        ApiRequest<String>("liveness", "report", String::class.java) {
        init {
            addParam("code", code)
            addParam("message", message)
            setSecurityLevel(1)
        }
    }

    class UploadRequest(file: File) : ApiRequest<String>("liveness", "upload", String::class.java) {
        init {
            // The photo goes as a file part named face_image.
            addFile("face_image", file)
            setSecurityLevel(1)
        }
    }

    fun reportResult(code: String, message: String) {
        runTask(Runnable {
            val event = LivingBodyResultEvent()
            try {
                ApiClient.execute(ReportRequest(code, message))
                event.code = 0
            } catch (e: ServerException) {
                event.code = e.code
                event.message = e.message
            }
            postEvent(event)
        })
    }

    fun uploadImage(file: File) {
        runTask(Runnable {
            val event = LivingBodyEvent()
            try {
                ApiClient.execute(UploadRequest(file))
                event.code = 0
            } catch (e: ServerException) {
                event.message = e.message
            }
            postEvent(event)
        })
    }
}
