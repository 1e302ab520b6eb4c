/*
 * Drives LoginManager and SessionManager against a StubServer. The tests cover loading the login
 * page config, sending a verification code, logging in with the code the server recorded, storing
 * the session and logging out, as well as refusals and the first-start report. Results come back
 * as events to a registered Screen handler from other threads. next() polls until one arrives,
 * takes the oldest, and fails on the cast if a different type came first. Each test starts its own
 * server, and teardown clears the singleton session and resets the first-start flag.
 */
package com.quanorel.seaweed.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quanorel.android.init.identity.BaseEventHandler;
import com.quanorel.seaweed.base.exception.ServerException;
import com.quanorel.seaweed.common.config.data.kv.SWAppPreference;
import com.quanorel.seaweed.common.event.LoginPageConfigResult;
import com.quanorel.seaweed.common.event.LoginResult;
import com.quanorel.seaweed.common.event.SessionChangedEvent;
import com.quanorel.seaweed.common.event.VCodeResult;
import com.quanorel.seaweed.common.preference.PreferenceManager;
import com.quanorel.seaweed.device.DeviceIds;
import com.quanorel.seaweed.server.AccountEndpoints;
import com.quanorel.seaweed.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private static final String MOBILE = "81234567890";

    private StubServer server;
    /**
     * One handler per test instance. It is registered in setUp and unregistered in tearDown, so it
     * never receives another test's events.
     */
    private final Screen screen = new Screen();

    private static class Screen extends BaseEventHandler {
        final List<Object> got = new ArrayList<>();

        void onVCode(VCodeResult result) {
            got.add(result);
        }

        void onLogin(LoginResult result) {
            got.add(result);
        }

        void onPageConfig(LoginPageConfigResult result) {
            got.add(result);
        }

        void onSession(SessionChangedEvent event) {
            got.add(event);
        }

        <T> T next(Class<T> type) {
            // Waits until any event is queued and removes the first one. The cast throws
            // ClassCastException on another type, so an out-of-order event fails the test.
            StubServer.await(() -> !got.isEmpty());
            return type.cast(got.remove(0));
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        screen.register();
    }

    @After
    public void tearDown() {
        screen.unregister();
        // SessionManager is a singleton, so a session left by one test would otherwise carry into
        // the next.
        SessionManager.getInstance().clearSession();
        // The stores outlive a test's application: the next test starts as a first start again.
        PreferenceManager.getInstance().putBoolean(SWAppPreference.IS_FIRST_IN, true);
        server.stop();
    }

    private LoginResult login(String code) {
        // The mobile is always MOBILE; only the code varies between calls.
        LoginManager.getInstance().login(MOBILE, code);
        return screen.next(LoginResult.class);
    }

    @Test
    public void loginWithTheCodeTheServerSentStoresTheSessionAndLogoutClearsIt() {
        LoginManager.getInstance().loadLoginPageConfig();
        assertEquals(0, screen.next(LoginPageConfigResult.class).code);
        // The type passed here, 1, is echoed back in the result's type field.
        LoginManager.getInstance().sendVCode(MOBILE, 1);
        VCodeResult sent = screen.next(VCodeResult.class);
        assertEquals(0, sent.code);
        assertEquals(1, sent.type);

        // The code is taken from the server's record for MOBILE, so this login can succeed only if
        // the send above reached the server.
        LoginResult result = login(AccountEndpoints.codeSentTo(server, MOBILE));

        assertEquals(0, result.code);
        assertTrue(result.isNew);
        SessionManager session = SessionManager.getInstance();
        StubServer.User user = server.userOf(MOBILE);
        assertEquals(user.uid, session.getUid());
        // The session keeps the ticket without its first sixteen characters: a full ticket of
        // length n is stored as its last n minus 16 characters.
        assertEquals(user.fullTicket().substring(16), session.getTicket());

        // Logout posts a SessionChangedEvent of type TYPE_CLEARED carrying the uid of the user who
        // was logged in.
        session.postLogout();
        SessionChangedEvent event = screen.next(SessionChangedEvent.class);
        assertEquals(SessionChangedEvent.TYPE_CLEARED, event.type);
        assertEquals(user.uid, event.uid);
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void aWrongCodeAnInvalidNumberOrAShortTicketIsRefused() throws Exception {
        // A two-digit number is refused with code 1001.
        LoginManager.getInstance().sendVCode("12", 1);
        assertEquals(1001, screen.next(VCodeResult.class).code);
        LoginManager.getInstance().sendVCode(MOBILE, 1);
        screen.next(VCodeResult.class);

        // 0 is not the code the server sent, so the result is 1002 with the message below.
        LoginResult result = login("0");

        assertEquals(1002, result.code);
        assertEquals("wrong verification code", result.message);
        try {
            // A 31-character ticket makes saveLogin throw a ServerException with code -1, and the
            // session stays logged out.
            SessionManager.getInstance().saveLogin(MOBILE, 10001, StubServer.randomText(31));
            fail();
        } catch (ServerException e) {
            assertEquals(-1, e.getCode());
        }
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void theFirstStartIsReported() {
        PreferenceManager preferences = PreferenceManager.getInstance();
        // onAppStart reports the activation in the background. IS_FIRST_IN turning false marks the
        // end of that work, after which the server's first activation is this device's id.
        LoginManager.getInstance().onAppStart();
        StubServer.await(() -> !preferences.getBoolean(SWAppPreference.IS_FIRST_IN));

        assertEquals(DeviceIds.getDeviceId(), AccountEndpoints.activations(server).get(0));
    }
}
