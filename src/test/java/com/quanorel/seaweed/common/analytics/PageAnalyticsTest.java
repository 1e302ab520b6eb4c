package com.quanorel.seaweed.common.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.quanorel.seaweed.base.log.AdjustTracker;
import com.quanorel.seaweed.base.log.LogEnvironment;
import com.quanorel.seaweed.device.DeviceIds;
import com.quanorel.seaweed.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PageAnalyticsTest {

    @Test
    public void pageEventsReachTheEventLog() throws Exception {
        EventLogger logger = new EventLogger(Pages.HOME);
        logger.logOpen();
        logger.logClick("apply", "amount", 500000);

        File stat = new File(LogEnvironment.getDataDir(), "3.writing");
        StubServer.await(() -> read(stat).contains("apply_click"));
        String log = read(stat);
        assertTrue(log.contains("\"event_name\":\"open\""));
        assertTrue(log.contains("\"pagename\":\"home\""));
        assertTrue(log.contains("\"amount\":500000"));
    }

    @Test
    public void adjustGetsTheTokenOfThePageEvent() {
        AdjustTracker.INSTANCE.trackEvent(Pages.HOME, "apply_click");

        AdjustEvent event = Adjust.trackedEvents.get(Adjust.trackedEvents.size() - 1);
        assertEquals("q6nh4k", event.eventToken);
        assertEquals(DeviceIds.getDeviceId(), event.callbackParameters.get("device_id"));
    }

    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
