/*
 * Covers the event-log path: records are written through RLog or LogFileStore, files are rolled
 * for upload, and the reports arrive at a StubServer started fresh for each test. reports is the
 * live list that the server's report endpoint fills. Tests either poll it with StubServer.await
 * while uploads run on other threads, or read it at once when the upload ran on the test thread.
 * All writes go through the LogFileStore singleton, so state set in one test must be undone before
 * the next.
 */
package com.quanorel.seaweed.base.log.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;

import com.quanorel.seaweed.base.log.LogEnvironment;
import com.quanorel.seaweed.base.log.LogFileStore;
import com.quanorel.seaweed.base.log.RLog;
import com.quanorel.seaweed.base.log.data.SWLogPreference;
import com.quanorel.seaweed.server.ReportEndpoints;
import com.quanorel.seaweed.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventLogUploadTest {
    private StubServer server;
    private List<byte[]> reports;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        reports = ReportEndpoints.reports(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Decodes one received report body as UTF-8 text.
     */
    private String report(int index) {
        return new String(reports.get(index), StandardCharsets.UTF_8);
    }

    /** Writes one record of the given type and rolls its file for upload. */
    private static void rolledFile(int type, String record) {
        LogFileStore.getInstance().appendLog(type, record);
        LogFileStore.getInstance().uploadFile(type);
    }

    @Test
    public void statRecordsAreWrittenRolledAtTheirSizeAndUploaded() {
        // No roll call follows, so a report can arrive only if these forty records make the store
        // roll the stat file by itself.
        for (int i = 0; i < 40; i++) {
            // The expected report shows the layout: the page name becomes params.pagename and the
            // key-value pairs follow it in order. So click_0 gives params {pagename: home, amount:
            // 0}.
            RLog.logVerbose("home", "click_" + i, "amount", i);
        }
        // Each rolled file is a report of its own, and they are sent in no set order.
        StubServer.await(() -> reports.stream().map(r -> new String(r, StandardCharsets.UTF_8)).anyMatch(r ->
                r.startsWith("{\"log_id\":") && r.contains("\"event_name\":\"click_0\",")
                        && r.contains("\"params\":{\"pagename\":\"home\",\"amount\":0}")));
    }

    @Test
    public void theMinuteTickSendsRolledStatFiles() {
        // The stat record is rolled by hand, so only the broadcast is left to trigger sending.
        rolledFile(3, "{\"event_name\":\"tick\"}");
        // ACTION_TIME_TICK is the system's once-a-minute broadcast; sending it directly fires the
        // upload without waiting.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        StubServer.await(() -> !reports.isEmpty());
        assertTrue(report(0).contains("tick"));
    }

    @Test
    public void theLogEnvironmentSeesAMobileNetwork() {
        // Relies on the connectivity state Robolectric provides by default; no network is set up
        // here.
        assertTrue(LogEnvironment.isNetworkConnected());
    }

    @Test
    public void aDebugUploadSendsTheDebugFilesOnly() {
        // The flag is turned on before the handler runs and off right after, because the store is
        // a singleton and the flag would otherwise carry into later tests.
        LogFileStore.getInstance().setPreferenceFlag(SWLogPreference.DEBUG_UPLOAD, true);
        rolledFile(0, "{\"event_name\":\"debug\"}");
        rolledFile(1, "{\"event_name\":\"error\"}");
        // handleMessage is called directly on a fresh ReportHandler, so the upload runs on the
        // test thread and the list can be checked at once without a wait.
        new ReportHandler().handleMessage(Message.obtain(null, ReportHandler.MSG_UPLOAD_DEBUG));
        LogFileStore.getInstance().setPreferenceFlag(SWLogPreference.DEBUG_UPLOAD, false);
        // Exactly one report arrives: the error file rolled alongside it is left behind.
        assertEquals(1, reports.size());
        assertTrue(report(0).contains("debug"));
    }
}
