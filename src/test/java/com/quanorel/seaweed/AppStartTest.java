/*
 * Starts the whole app against StubServer with a logged-in user. The launcher opens the main
 * screen, the loan amount arrives from the server, the Mine tab opens its entries, and starting a
 * fresh server session for the user sends the app to login.
 */
package com.quanorel.seaweed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.quanorel.seaweed.common.login.SessionManager;
import com.quanorel.seaweed.core.R;
import com.quanorel.seaweed.core.activity.LoanRecordActivitySW;
import com.quanorel.seaweed.core.activity.LoginActivitySW;
import com.quanorel.seaweed.core.activity.MainActivitySW;
import com.quanorel.seaweed.core.activity.SettingsActivitySW;
import com.quanorel.seaweed.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private StubServer server;
    private StubServer.User user;

    @Before
    public void setUp() throws Exception {
        // The mobile, uid and ticket of a fresh server session are saved as the app's login before
        // any activity starts.
        server = StubServer.startForApp();
        user = server.newSession(server.userOf("81234567890"));
        SessionManager.getInstance().saveLogin(user.mobile, user.uid, user.fullTicket());
    }

    @After
    public void tearDown() {
        // Stopping the server after each test keeps one test's server from answering the next.
        server.stop();
    }

    @Test
    public void launcherShowsLoanHomeAndMineEntries() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivitySW.class.getName(), launch.getComponent().getClassName());
        // The main activity is reached both as the launcher and through the custom action.
        assertEquals(MainActivitySW.class.getName(), app.getPackageManager()
                .resolveActivity(new Intent("com.rich.seaweed.action.MAIN"), 0).activityInfo.name);

        ActivityController<MainActivitySW> controller = Robolectric.buildActivity(MainActivitySW.class, launch).setup();
        MainActivitySW main = controller.get();
        TextView amount = main.findViewById(R.id.tv_loan_amount);
        // The amount is filled in asynchronously, so the test waits for text before comparing it.
        StubServer.await(() -> amount.getText().length() > 0);
        assertEquals("Rp 500.000 - 1.000.000", amount.getText().toString());

        main.findViewById(R.id.tab_mine).performClick();
        // Switching tabs shows one page and hides the other.
        assertTrue(main.findViewById(R.id.page_mine).isShown());
        assertFalse(main.findViewById(R.id.page_loan).isShown());
        main.findViewById(R.id.mine_loan_record).performClick();
        // getNextStartedActivity consumes the intent, so each click's activity is checked
        // separately.
        assertEquals(LoanRecordActivitySW.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.mine_settings).performClick();
        assertEquals(SettingsActivitySW.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A session the server has ended (16000) brings the login screen up.
        server.newSession(user);
        main.findViewById(R.id.tab_loan).performClick();
        // peek leaves the intent in place for the assertion that reads it next.
        StubServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivitySW.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Destroying the activity ends its lifecycle before the server stops in tearDown.
        controller.destroy();
    }
}
