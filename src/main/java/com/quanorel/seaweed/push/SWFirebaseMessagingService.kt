/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token is logged and passed to a new
 * MessageHandler for saving; an incoming message with a non-empty data map goes to a new
 * MessageHandler for handling. Notification payloads are only logged.
 */
package com.quanorel.seaweed.push

import android.text.TextUtils
import com.quanorel.seaweed.common.msg.handler.MessageHandler
import com.quanorel.android.init.logging.AppLogger
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class SWFirebaseMessagingService : FirebaseMessagingService() {

    private fun sendToken(token: String?) {
        // Null or empty tokens stop here, which keeps the non-null assertion below from throwing.
        if (TextUtils.isEmpty(token)) return
        val handler = MessageHandler()
        handler.saveToken(token!!)
    }

    override fun onNewToken(token: String) {
        AppLogger.debugTag(TAG, "Refreshed token: $token")
        sendToken(token)

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (!remoteMessage.data.isEmpty()) {
            val handler = MessageHandler()
            handler.handleData(this, remoteMessage.data)
        }
        if (remoteMessage.data.isNotEmpty()) {
        }
        // Logged for every message, including ones whose data map is empty.
        AppLogger.debugTag(TAG, "Message data payload: " + remoteMessage.data)

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            AppLogger.debugTag(TAG, "Message Notification Body: ${it.body}")
        }

    }

    companion object {
        private const val TAG = "AppFirebaseMessagingService"
    }
}
