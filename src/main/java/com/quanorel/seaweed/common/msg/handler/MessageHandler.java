/*
 * Uploads the device push token and turns push data messages into notifications. saveToken sends
 * the token through ApiClient and then records the upload time in the message preferences.
 * handleData parses the id and checks it against the largest id held by SessionManager. It stores
 * the new id before building anything, then makes sure the channel exists and posts one
 * notification per accepted id. Nothing is kept in this class between calls; the only shared state
 * is the session's largest id and the stored upload time.
 */
package com.quanorel.seaweed.common.msg.handler;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.quanorel.android.init.logging.AppLogger;
import com.quanorel.android.init.storage.DataManagerRegistry;
import com.quanorel.seaweed.R;
import com.quanorel.seaweed.base.exception.ServerException;
import com.quanorel.seaweed.common.login.SessionManager;
import com.quanorel.seaweed.common.msg.database.MessageDatabaseHelperProvider;
import com.quanorel.seaweed.common.msg.kv.SWMessageDataPreference;
import com.quanorel.seaweed.common.msg.request.SWPushToken;
import com.quanorel.seaweed.net.ApiClient;

import java.util.Map;

/**
 * Handles what the push service receives: uploads a new push token, and shows each data message
 * (keys "id", "title", "body") once as a notification. A message whose id is not above the
 * largest one shown so far for this account is dropped.
 */
public class MessageHandler {
    /**
     * The channel and every notification built here use this one id, so the two must always match.
     */
    private static final String CHANNEL_ID = "messages";

    public void saveToken(String token) {
        try {
            ApiClient.execute(new SWPushToken.SaveTokenRequest(token));
            // The time is written only after execute returns, so a ServerException leaves the
            // earlier upload time in place.
            DataManagerRegistry.getInstance().getManager(MessageDatabaseHelperProvider.class)
                    .putLong(SWMessageDataPreference.LAST_UPLOAD_TOKEN_TIME, System.currentTimeMillis());
        } catch (ServerException e) {
            AppLogger.errorCause(e, "push token upload failed");
        }
    }

    public void handleData(Context context, Map<String, String> data) {
        long id;
        try {
            // A missing "id" gives null, and Long.parseLong(null) throws NumberFormatException, so
            // messages without a numeric id are dropped here as well.
            id = Long.parseLong(data.get("id"));
        } catch (NumberFormatException e) {
            return;
        }
        SessionManager session = SessionManager.getInstance();
        // Example: with 17 stored, ids 17 and 12 return here and id 18 goes on, so a message
        // delivered twice is shown once.
        if (id <= session.getMaxMessageId()) {
            return;
        }
        // The id is stored before the notification is posted, so if posting fails the message
        // still counts as shown.
        session.setMaxMessageId(id);

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Creating a channel whose id already exists is allowed, which is why this can run on
        // every message.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(context.getString(R.string.msg_channel_name)).build());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("body"))
                .setAutoCancel(true);
        // Tapping opens the app's launch activity; when the package has no launch intent, the
        // notification has no tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        // The message id cast to int is the notification id, so each new message gets its own
        // notification; an id above the int range wraps, e.g. 4294967297 becomes 1.
        manager.notify((int) id, builder.build());
    }
}
