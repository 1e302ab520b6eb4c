/*
 * Stand-in for Firebase Cloud Messaging's service (not served): the service the system starts
 * for the MESSAGING_EVENT action, with the two callbacks the app overrides.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    /**
     * The SDK calls this per message; nothing here does.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
