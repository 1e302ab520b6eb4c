/*
 * Shared setup for the activity tests: one call starts the server, opens a fresh session for the
 * user "81234567890", saves that login and keeps the user in a static field.
 */
package com.quanorel.seaweed.core.activity;

import com.quanorel.seaweed.common.login.SessionManager;
import com.quanorel.seaweed.server.StubServer;

/** Starts the server stand-in for the app and logs a user in. */
final class VerifyTestSupport {
    /**
     * Static, so each startAndLogin call replaces it; it holds the user of the latest call.
     */
    static StubServer.User user;

    static StubServer startAndLogin() throws Exception {
        StubServer server = StubServer.startForApp();
        user = server.newSession(server.userOf("81234567890"));
        SessionManager.getInstance().saveLogin(user.mobile, user.uid, user.fullTicket());
        return server;
    }
}
