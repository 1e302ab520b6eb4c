/*
 * Drives the shared user manager against a stub server session and checks what it stores and which
 * events it posts. Each test first logs in through the session manager with a fresh stub session
 * for one phone number, resets the bank card and personal info steps to 0, and registers an Events
 * collector. The manager's requests complete asynchronously, so each test pulls the posted
 * responses by type with Events.next, which blocks through StubServer.await. The After hook
 * unregisters the collector and stops the server, so every test gets its own server.
 */
package com.quanorel.seaweed.common.user.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quanorel.android.init.identity.BaseEventHandler;
import com.quanorel.seaweed.common.login.SessionManager;
import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem;
import com.quanorel.seaweed.common.user.request.UserInfo;
import com.quanorel.seaweed.common.user.response.AreaListResponse;
import com.quanorel.seaweed.common.user.response.SimpleResponse;
import com.quanorel.seaweed.common.user.response.UploadResponse;
import com.quanorel.seaweed.common.user.response.UserInfoResponse;
import com.quanorel.seaweed.common.user.response.UserStatusResponse;
import com.quanorel.seaweed.common.user.response.VerifyItemsResponse;
import com.quanorel.seaweed.server.StubServer;
import com.quanorel.seaweed.server.UserEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    /** Collects every event the user manager posts, in order. */
    public static class Events extends BaseEventHandler {
        public final List<Object> got = new ArrayList<>();

        /**
         * Each overload appends one response type to got, so only these six response types are
         * ever recorded, in arrival order.
         */
        private void on(SimpleResponse e) { got.add(e); }
        private void on(UserInfoResponse e) { got.add(e); }
        private void on(UserStatusResponse e) { got.add(e); }
        private void on(VerifyItemsResponse e) { got.add(e); }
        private void on(UploadResponse e) { got.add(e); }
        private void on(AreaListResponse e) { got.add(e); }

        @SuppressWarnings("unchecked")
        public <T> T next(Class<T> type) {
            StubServer.await(() -> got.stream().anyMatch(type::isInstance));
            Object event = got.stream().filter(type::isInstance).findFirst().get();
            got.remove(event);
            return (T) event;
        }
    }

    private StubServer server;
    private StubServer.User user;
    private final Events events = new Events();
    /**
     * The manager is a singleton, so values set in one test carry into the next unless they are
     * reset in logIn.
     */
    private final UserManager manager = UserManager.getInstance();

    @Before
    public void logIn() throws Exception {
        server = StubServer.startForApp();
        // The session's phone number is the one basicInfoIsStoredAsTheUserRowOfTheSession later
        // expects in the stored user.
        user = server.newSession(server.userOf("081234567890"));
        SessionManager.getInstance().saveLogin(user.mobile, user.uid, user.fullTicket());
        // The managers are singletons: start each test from open steps.
        VerifyManager.getInstance().setVerifyValue(SWVerifyItem.BANK_CARD, 0);
        VerifyManager.getInstance().setVerifyValue(SWVerifyItem.PERSON_INFO, 0);
        // Registering after the resets means only events posted from here on are collected.
        events.register();
    }

    @After
    public void stop() {
        events.unregister();
        server.stop();
    }

    @Test
    public void basicInfoIsStoredAsTheUserRowOfTheSession() {
        // user.data is the stub's server-side record, so a name put here comes back in the basic
        // info reply.
        user.data.put("user_name", "Siti");
        manager.requestBasicInfo();

        assertEquals(0, events.next(SimpleResponse.class).code);
        assertTrue(manager.isLoggedIn());
        assertEquals(user.uid, manager.getUser().uid);
        assertEquals("081234567890", manager.getUser().phone);
        assertEquals("Siti", manager.getUser().username);
    }

    @Test
    public void statusPostsOnlyTheStepsThatChanged() {
        // The step goes from 0, set in logIn, to 1 on the server, so this status reply is a change
        // and must post a VerifyItemsResponse naming BANK_CARD.
        UserEndpoints.setStatus(user, "bank_card", 1);
        manager.requestUserStatus();

        assertTrue(events.next(VerifyItemsResponse.class).hasAnyVerifyItem(SWVerifyItem.BANK_CARD));
        assertEquals(0, events.next(UserStatusResponse.class).code);
        assertEquals(1, manager.getVerifyValue(SWVerifyItem.BANK_CARD));

        // A second request with the same status changes nothing; waiting for its status event
        // first lets any step event arrive before the check that none was posted.
        manager.requestUserStatus();
        events.next(UserStatusResponse.class);
        assertFalse(events.got.stream().anyMatch(VerifyItemsResponse.class::isInstance));
    }

    @Test
    public void personalInfoIsUploadedMarkedAndReadBackButARefusedOneKeepsTheStepOpen() {
        UserInfo info = new UserInfo();
        // A malformed email is refused with code 2001 and the reason in reference, and the
        // personal info step stays at 0.
        info.setEmail("not an address");
        manager.uploadUserInfo(info);
        UploadResponse refused = events.next(UploadResponse.class);
        assertEquals(2001, refused.code);
        assertEquals("invalid email", refused.reference);
        assertEquals(0, manager.getVerifyValue(SWVerifyItem.PERSON_INFO));

        // The same UserInfo is corrected and sent again; this time the step moves to 1 and the
        // values round-trip through requestUserInfo.
        info.setSex(2);
        info.setEmail("siti@example.com");
        info.getWorkInfo().setCompanyName("Toko Siti");
        manager.uploadUserInfo(info);

        assertTrue(events.next(VerifyItemsResponse.class).hasAnyVerifyItem(SWVerifyItem.PERSON_INFO));
        assertEquals(0, events.next(UploadResponse.class).code);
        assertEquals(1, manager.getVerifyValue(SWVerifyItem.PERSON_INFO));

        manager.requestUserInfo();
        UserInfo read = events.next(UserInfoResponse.class).info;
        assertEquals(2, read.getSex());
        assertEquals("Toko Siti", read.getWorkInfo().getCompanyName());
    }

    @Test
    public void areaListHoldsTheChildrenOfTheCode() {
        // Asks for the children of area code "31"; the stub answers with two areas, the first
        // being "Jakarta Selatan".
        manager.requestAreaList("31");

        AreaListResponse response = events.next(AreaListResponse.class);
        assertEquals(0, response.getCode());
        assertEquals("Jakarta Selatan", response.getAreaList().get(0).name);
        assertEquals(2, response.getAreaList().size());
    }

    @Test
    public void verifiedFlagIsTheSuccessStatusOfTheItem() {
        VerifyManager verify = VerifyManager.getInstance();
        // Marking an item verified stores it as value 1, which isVerified then reads as true.
        verify.setVerified(SWVerifyItem.ID_CARD, true);

        assertTrue(verify.isVerified(SWVerifyItem.ID_CARD));
        assertEquals(1, verify.getVerifyValue(SWVerifyItem.ID_CARD));
    }
}
