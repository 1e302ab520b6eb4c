/*
 * Drives login end to end against a stub server. The main screen's first start opens the login
 * screen. A wrong code keeps the user there, shows the server's message and stores no session. The
 * code the stub recorded as sent then logs in and lets the main screen fill in its loan amount.
 * tearDown clears the session singleton and stops the stub, so the next test starts logged out.
 */
package com.quanorel.seaweed.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quanorel.seaweed.common.login.SessionManager;
import com.quanorel.seaweed.common.user.manager.UserManager;
import com.quanorel.seaweed.core.R;
import com.quanorel.seaweed.server.AccountEndpoints;
import com.quanorel.seaweed.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivitySWTest {
    private static final String MOBILE = "81234567890";

    private StubServer server;

    @After
    public void tearDown() {
        SessionManager.getInstance().clearSession();
        server.stop();
    }

    /**
     * Sets the text directly on the view, with no key events, as if the user had typed it.
     */
    private static void type(LoginActivitySW login, int field, String text) {
        ((TextView) login.findViewById(field)).setText(text);
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndTheSentCodeLogsIn() throws Exception {
        server = StubServer.startForApp();
        // setup() runs the main screen through create, start and resume, and it is expected to
        // launch login at once; the next line takes that intent from the shadow's queue of started
        // activities.
        ActivityController<MainActivitySW> main = Robolectric.buildActivity(MainActivitySW.class).setup();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivitySW.class.getName(), opened.getComponent().getClassName());
        // Main is paused while login is in front; the loan amount is only awaited after
        // main.resume() brings it back.
        main.pause();
        LoginActivitySW login = Robolectric.buildActivity(LoginActivitySW.class, opened).setup().get();

        type(login, R.id.et_mobile, MOBILE);
        login.findViewById(R.id.btn_send_vcode).performClick();
        // Sending the code is asynchronous; the stub keeps the last code per mobile, and await
        // polls until it is there.
        StubServer.await(() -> AccountEndpoints.codeSentTo(server, MOBILE) != null);
        type(login, R.id.et_vcode, "0");
        login.findViewById(R.id.btn_login).performClick();
        // The snackbar view only exists once shown, so its presence is the signal that the error
        // arrived.
        StubServer.await(() -> login.findViewById(R.id.snackbar_text) != null);
        assertEquals("wrong verification code", ((TextView) login.findViewById(R.id.snackbar_text)).getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(SessionManager.getInstance().isLoggedIn());

        // Uses the very code the stub recorded for this mobile.
        type(login, R.id.et_vcode, AccountEndpoints.codeSentTo(server, MOBILE));
        login.findViewById(R.id.btn_login).performClick();
        // Both conditions are awaited together: the screen finishing and the user manager holding
        // the logged-in user.
        StubServer.await(() -> login.isFinishing() && UserManager.getInstance().isLoggedIn());
        main.resume();
        TextView amount = main.get().findViewById(R.id.tv_loan_amount);
        StubServer.await(() -> amount.getText().length() > 0);
        assertEquals("Rp 500.000 - 1.000.000", amount.getText().toString());
    }
}
