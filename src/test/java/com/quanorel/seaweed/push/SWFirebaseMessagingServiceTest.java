/*
 * Checks the push service against a StubServer: a new token must be posted to the server and its
 * upload time stored, and each data message must raise at most one notification. The service is
 * built once per test instance with Robolectric.setupService, and the server is started before
 * each test and stopped after it. Messages carry id, title and body data, and the id decides
 * whether one is shown.
 */
package com.quanorel.seaweed.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.quanorel.android.init.storage.DataManagerRegistry;
import com.quanorel.seaweed.common.login.SessionManager;
import com.quanorel.seaweed.common.msg.database.MessageDatabaseHelperProvider;
import com.quanorel.seaweed.common.msg.kv.SWMessageDataPreference;
import com.quanorel.seaweed.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SWFirebaseMessagingServiceTest {

    private StubServer server;
    /**
     * Built when the test instance is made, before start runs; the server is only called inside
     * the tests, after it is up.
     */
    private final SWFirebaseMessagingService service = Robolectric.setupService(SWFirebaseMessagingService.class);

    @Before
    public void start() throws Exception {
        server = StubServer.startForApp();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aNewTokenIsSentToTheServerAndItsTimeKept() {
        long before = System.currentTimeMillis();
        service.onNewToken("token-1");

        // The token must reach the server's push_tokens map, and the stored upload time must be no
        // earlier than just before the call.
        assertEquals("token-1", ((Map<?, ?>) server.state.get("push_tokens")).values().iterator().next());
        assertTrue(DataManagerRegistry.getInstance().getManager(MessageDatabaseHelperProvider.class)
                .getLong(SWMessageDataPreference.LAST_UPLOAD_TOKEN_TIME) >= before);
    }

    @Test
    public void eachDataMessageIsShownOnce() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 5 twice and then id 4 leave one notification and a highest message id of 5, so a
        // repeated id or one not above the highest is not shown; id 6 is above it and adds a
        // second notification.
        service.onMessageReceived(message("5", "Repayment due"));
        service.onMessageReceived(message("5", "Repayment due"));
        service.onMessageReceived(message("4", "Older"));

        assertEquals(1, notifications.getActiveNotifications().length);
        assertEquals(5, SessionManager.getInstance().getMaxMessageId());
        service.onMessageReceived(message("6", "Loan approved"));
        assertEquals(2, notifications.getActiveNotifications().length);
    }

    private static RemoteMessage message(String id, String title) {
        // Builds a message from sender "app" with data fields only: id, the given title, and the
        // fixed body "text".
        return new RemoteMessage.Builder("app").addData("id", id).addData("title", title).addData("body", "text").build();
    }
}
