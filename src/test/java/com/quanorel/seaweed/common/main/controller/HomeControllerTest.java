/*
 * Checks HomeController and AppConfigManager against a StubServer with a user already logged in.
 * It covers app configs stored into public preferences, loan-home figures that change with the
 * user's order status, the index type passed through, and the server's error code once the session
 * is replaced. Results reach the registered Events handler as ConfigResult, IndexResult or
 * LoanHomeResponse. next() waits for the oldest one and casts it, so results must arrive in the
 * order the test asks for them.
 */
package com.quanorel.seaweed.common.main.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quanorel.android.init.identity.BaseEventHandler;
import com.quanorel.seaweed.common.config.data.kv.SWAppPublicPreference;
import com.quanorel.seaweed.common.login.SessionManager;
import com.quanorel.seaweed.common.main.request.SWAppConfigs;
import com.quanorel.seaweed.common.main.request.SWLoanHome;
import com.quanorel.seaweed.common.preference.PreferenceManager;
import com.quanorel.seaweed.common.result.home.ConfigResult;
import com.quanorel.seaweed.common.result.home.IndexResult;
import com.quanorel.seaweed.common.result.home.LoanHomeResponse;
import com.quanorel.seaweed.server.StubServer;
import com.quanorel.seaweed.server.UserEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeControllerTest {

    private static class Events extends BaseEventHandler {
        final List<Object> got = new ArrayList<>();

        /**
         * One overload per result type, so every result lands in the same queue whatever its type.
         */
        private void on(ConfigResult e) { got.add(e); }
        private void on(IndexResult e) { got.add(e); }
        private void on(LoanHomeResponse e) { got.add(e); }

        <T> T next(Class<T> type) {
            StubServer.await(() -> !got.isEmpty());
            return type.cast(got.remove(0));
        }
    }

    private StubServer server;
    private StubServer.User user;
    private final Events events = new Events();

    @Before
    public void logIn() throws Exception {
        server = StubServer.startForApp();
        // newSession gives the user a fresh ticket and saveLogin stores it, so every request below
        // is made as this user.
        user = server.newSession(server.userOf("081234567890"));
        SessionManager.getInstance().saveLogin(user.mobile, user.uid, user.fullTicket());
        events.register();
    }

    @After
    public void stop() {
        events.unregister();
        server.stop();
    }

    @Test
    public void configsStoreTheNoticeAndTheUpgradeOffer() {
        HomeController.INSTANCE.loadConfigs();

        assertEquals(0, events.next(ConfigResult.class).code);
        PreferenceManager preferences = PreferenceManager.getInstance();
        SWAppConfigs.Upgrade upgrade = (SWAppConfigs.Upgrade) preferences.getPublicObject(SWAppPublicPreference.UPGRADE_DIALOG_OBJ);
        // The upgrade url points into the running server, so it starts with the server's base url.
        assertTrue(upgrade.url.startsWith(server.url()));
        assertEquals("Notice", ((SWAppConfigs.Notice) preferences.getPublicObject(SWAppPublicPreference.NOTICE_DIALOG_OBJ)).title);
    }

    @Test
    public void loanHomeOffersTheLongestTermOnlyAfterAnEarlierLoan() {
        HomeController.INSTANCE.loadLoanHome();
        SWLoanHome first = events.next(LoanHomeResponse.class).data;
        // With no earlier order, the maximum is 1,000,000, the third product is disabled, and the
        // admin fee is formatted as Rp.100.000.
        assertEquals(1000000, first.loanAmountMax);
        assertFalse(first.productList.get(2).enable);
        assertEquals("Rp.100.000", first.adminAmount);

        // Setting the user's order status to 1 raises the maximum to 2,000,000 and enables the
        // third product.
        UserEndpoints.setStatus(user, "order", 1);
        HomeController.INSTANCE.loadLoanHome();
        SWLoanHome again = events.next(LoanHomeResponse.class).data;
        assertEquals(2000000, again.loanAmountMax);
        assertTrue(again.productList.get(2).enable);
    }

    @Test
    public void indexKeepsTheCallersTypeAndAnExpiredSessionGivesTheServersCode() {
        HomeController.INSTANCE.loadIndex(3);
        // The type passed to loadIndex comes back unchanged in the result.
        assertEquals(3, events.next(IndexResult.class).type);

        // A new session for the same user makes the stored ticket stale, so the next request fails
        // with the server's code 16000 and no data.
        server.newSession(user);
        HomeController.INSTANCE.loadLoanHome();
        LoanHomeResponse failed = events.next(LoanHomeResponse.class);
        assertEquals(16000, failed.code);
        assertNull(failed.data);
    }

    @Test
    public void appConfigKeepsStringsAndStringSets() {
        AppConfigManager configs = AppConfigManager.getInstance();
        configs.setString(SWAppConfig.DETAIN_STR, "stay");
        // a is given twice, and the stored set holds a and b once each.
        configs.setStringSet(SWAppConfig.HOME_POPUPWINDOW_SET, "a", "b", "a");

        assertEquals("stay", configs.getString(SWAppConfig.DETAIN_STR));
        assertEquals(new HashSet<>(List.of("a", "b")), configs.getStringSet(SWAppConfig.HOME_POPUPWINDOW_SET));
    }
}
