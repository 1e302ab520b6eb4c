/*
 * Checks that page opens, closes and events from an SWBaseActivity and a BaseFragment reach three
 * sinks: the stat log file on disk, Adjust's tracked events and Firebase's logged events. The two
 * nested subclasses only bind a page name through their constructors. The activity is driven
 * through create, a back press and destroy. The stat file is then polled until the close record
 * appears, since records are written asynchronously.
 */
package com.quanorel.seaweed.common.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quanorel.seaweed.base.log.LogEnvironment;
import com.quanorel.seaweed.common.core.base.BaseFragment;
import com.quanorel.seaweed.common.core.base.SWBaseActivity;
import com.quanorel.seaweed.device.DeviceIds;
import com.quanorel.seaweed.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PageAnalyticsTest {

    /**
     * Must be public static with a no-argument constructor so Robolectric can create it.
     * Pages.HOME appears in the log as pagename home.
     */
    public static class HomePage extends SWBaseActivity {
        public HomePage() {
            super(Pages.HOME);
        }
    }

    /**
     * The fragment gets its page name the same way; it appears in the log as liveness_guide.
     */
    public static class Guide extends BaseFragment {
        public Guide() {
            super(Pages.LIVENESS_GUIDE);
        }
    }

    @Test
    public void aPagesOpenCloseAndEventsReachTheEventLogAdjustAndFirebase() {
        ActivityController<HomePage> page = Robolectric.buildActivity(HomePage.class).setup();
        Guide guide = new Guide();
        // commitNow attaches the fragment synchronously, so it is in place before its logEvent
        // call.
        page.get().getSupportFragmentManager().beginTransaction().add(guide, null).commitNow();
        guide.logEvent("open");
        page.get().logEvent("apply_click");
        page.get().logEventArgs("apply", "amount", 500000);
        // The back press produces the back_click record. Then pause, stop and destroy end the
        // page, which writes the close record that the wait below looks for.
        page.get().onBackPressed();
        page.pause().stop().destroy();

        // 3.writing is the stat file that is still being appended to; it is read straight from
        // disk, not through an upload.
        File stat = new File(LogEnvironment.getDataDir(), "3.writing");
        StubServer.await(() -> read(stat).contains("\"event_name\":\"close\""));
        String log = read(stat);
        assertTrue(log.contains("\"event_name\":\"open\""));
        assertTrue(log.contains("\"pagename\":\"home\""));
        assertTrue(log.contains("\"amount\":500000"));
        assertTrue(log.contains("\"event_name\":\"back_click\""));
        assertTrue(log.contains("\"pagename\":\"liveness_guide\""));
        // At least one tracked Adjust event must carry this token; the test does not pin down
        // which call produced it.
        assertTrue(Adjust.trackedEvents.stream().anyMatch(e -> "o72ezu".equals(e.eventToken)));

        // The most recent Adjust event must carry this token and the device id as its device_id
        // callback parameter.
        AdjustEvent adjust = Adjust.trackedEvents.get(Adjust.trackedEvents.size() - 1);
        assertEquals("q6nh4k", adjust.eventToken);
        assertEquals(DeviceIds.getDeviceId(), adjust.callbackParameters.get("device_id"));
        Pair<String, Bundle> firebase = FirebaseAnalytics.loggedEvents.get(FirebaseAnalytics.loggedEvents.size() - 1);
        // The latest Firebase event name is the page name and the event name joined by an
        // underscore: home and apply_click give home_apply_click.
        assertEquals("home_apply_click", firebase.first);
    }

    /**
     * Returns empty text while the file does not exist yet, so the wait keeps polling instead of
     * failing. Read errors are rethrown unchecked so the lambda needs no checked exception.
     */
    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
