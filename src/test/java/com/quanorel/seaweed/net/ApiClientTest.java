/*
 * Runs ApiClient against a StubServer with a freshly logged-in user for each test, covering
 * encrypted requests and their replies, a session the server has ended, file upload and download
 * with progress, and a stopped server. setUp opens a session and saves it in SessionManager, and
 * tearDown clears it before stopping the server. execute blocks and throws ServerException on
 * failure, while enqueue and FileDownloadTask answer through callbacks, so those tests wait on
 * lists that the callbacks fill.
 */
package com.quanorel.seaweed.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quanorel.android.init.identity.BaseEventHandler;
import com.quanorel.android.init.storage.DataManagerRegistry;
import com.quanorel.seaweed.base.exception.ServerException;
import com.quanorel.seaweed.base.log.request.SWReportLog;
import com.quanorel.seaweed.common.event.SilentLogoutEvent;
import com.quanorel.seaweed.common.login.SessionManager;
import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem;
import com.quanorel.seaweed.common.user.manager.VerifyManager;
import com.quanorel.seaweed.common.user.request.SWUserBasicInfo;
import com.quanorel.seaweed.server.ReportEndpoints;
import com.quanorel.seaweed.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import secure.crypto.aes.codec.AesUtils;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private StubServer server;
    private StubServer.User user;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        user = server.newSession(server.userOf("81234567890"));
        SessionManager.getInstance().saveLogin(user.mobile, user.uid, user.fullTicket());
    }

    @After
    public void tearDown() {
        SessionManager.getInstance().clearSession();
        server.stop();
    }

    @Test
    public void anEncryptedRequestCarriesTheSessionAndItsReplyIsDecryptedAlsoAfterARestart() throws Exception {
        // A reply carrying the session user's mobile shows the request was accepted and its answer
        // decrypted; CONTACT is set before the restart to check that it survives.
        assertEquals(user.mobile, ApiClient.execute(new SWUserBasicInfo.BasicInfoRequest()).getMobile());
        VerifyManager.getInstance().setVerifyValue(SWVerifyItem.CONTACT, 1);
        Map<String, Object> params = new HashMap<>();
        ((BaseRequest<?>) new SWUserBasicInfo.BasicInfoRequest()).populateParams(params);
        assertEquals("Seaweed", params.get("app_name"));

        // A new process starts with no key and the stores of no user.
        AesUtils.setKey(null);
        // Clearing the key, resetting the store version and building a new SessionManager through
        // its non-public constructor mimic a new process; the next request must still succeed and
        // CONTACT must read 1 again.
        DataManagerRegistry.getInstance().setVersion(0L);
        Constructor<SessionManager> restart = SessionManager.class.getDeclaredConstructor();
        restart.setAccessible(true);
        restart.newInstance();
        assertEquals(user.mobile, ApiClient.execute(new SWUserBasicInfo.BasicInfoRequest()).getMobile());
        assertEquals(1, VerifyManager.getInstance().getVerifyValue(SWVerifyItem.CONTACT));
    }

    @Test
    public void aSessionEndedOnTheServerAnswers16000AndLogsOutSilently() throws Exception {
        List<SilentLogoutEvent> got = new ArrayList<>();
        BaseEventHandler screen = new BaseEventHandler() {
            void onSilentLogout(SilentLogoutEvent event) {
                got.add(event);
            }
        };
        screen.register();
        // A second session for the same user ends the one that SessionManager saved, so the next
        // request fails with code 16000 and exactly one SilentLogoutEvent reaches the registered
        // handler.
        server.newSession(user);
        try {
            ApiClient.execute(new SWUserBasicInfo.BasicInfoRequest());
            fail();
        } catch (ServerException e) {
            assertEquals(16000, e.getCode());
        }
        StubServer.await(() -> got.size() == 1);
        // Unregistering at the end keeps this handler from receiving events in later tests.
        screen.unregister();
    }

    @Test
    public void anUploadReportsItsProgressAndTheFileDownloadsAgain() throws Exception {
        File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "event_1.uploading");
        // Ten thousand bytes cycling from a to z; the last progress value must equal the full
        // size, and the server's first report must hold exactly these bytes.
        byte[] content = new byte[10000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) ('a' + i % 26);
        }
        Files.write(log.toPath(), content);
        List<Long> progress = new ArrayList<>();
        List<Object> done = new ArrayList<>();
        ApiClient.enqueue(new SWReportLog.UploadEvents(log), new ApiCallback<SWReportLog>() {
            @Override
            public void onProgress(String filename, long uploaded, long total) {
                progress.add(uploaded);
            }

            @Override
            public void onSuccess(SWReportLog result) {
                done.add(result);
            }
        });
        StubServer.await(() -> done.size() == 1);
        assertEquals(10000L, (long) progress.get(progress.size() - 1));
        assertArrayEquals(content, ReportEndpoints.reports(server).get(0));

        // The same file is fetched back by name into files/download; done now holds both
        // successes, so the wait is for 2, then the last percent must be 100 and the copy must
        // match.
        File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/event_1.txt");
        List<Integer> percents = new ArrayList<>();
        new FileDownloadTask(server.fileUrl(log.getName()), copy, new DownloadListener() {
            @Override
            public void onProgress(int percent, long speed) {
                percents.add(percent);
            }

            @Override
            public void onSuccess() {
                done.add(copy);
            }
        }).execute();
        StubServer.await(() -> done.size() == 2);
        assertEquals(100, (int) percents.get(percents.size() - 1));
        assertArrayEquals(content, Files.readAllBytes(copy.toPath()));

        // A file the server does not have is a failed download.
        new FileDownloadTask(server.fileUrl("missing.txt"), copy, new DownloadListener() {
            @Override
            public void onSuccess() {
                done.add("saved");
            }

            @Override
            public void onFailure() {
                done.add("failed");
            }
        }).execute();
        // Only onFailure can add the third entry here, so it must read "failed".
        StubServer.await(() -> done.size() == 3);
        assertEquals("failed", done.get(2));
    }

    @Test
    public void anUnreachableServerIsANetworkError() {
        // With the server stopped the request cannot connect, and ApiClient reports that as a
        // ServerException with code -2.
        server.stop();
        try {
            ApiClient.execute(new SWUserBasicInfo.BasicInfoRequest());
            fail();
        } catch (ServerException e) {
            assertEquals(-2, e.getCode());
        }
    }
}
