/*
 * Drives AppLogger as a release build would, then in debug mode. It reads the results from the log
 * files and from Robolectric's captured logcat.
 */
package com.quanorel.android.init.logging;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Log;

import com.quanorel.android.init.Init;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {

    /**
     * Concatenates every file in every subdirectory of the log directory; a missing directory
     * gives an empty string.
     */
    private static String logText() throws Exception {
        StringBuilder text = new StringBuilder();
        File[] hours = AppLogger.getLogDir().listFiles();
        for (File hour : hours == null ? new File[0] : hours) {
            for (File file : hour.listFiles()) {
                text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }
        return text.toString();
    }

    private static boolean logged(String part) throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds, because the lines can reach the file
        // after the logging call has returned.
        for (int i = 0; i < 100 && !logText().contains(part); i++) Thread.sleep(50);
        return logText().contains(part);
    }

    @Test
    public void releaseBuildWritesLevelsFromTheConfigAndCrashesToTheLogFile() throws Exception {
        // The writer is made once per process: start a fresh one with external storage present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field writer = AppLogger.class.getDeclaredField("writer");
        writer.setAccessible(true);
        writer.set(null, null);
        assertTrue(Init.isReleased());
        // %d%% formats to 93 followed by a literal percent sign.
        AppLogger.warn("disk %d%% full", 93);
        AppLogger.info("below the file level");
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        assertTrue(logged("[msg:disk 93% full]"));
        assertTrue(logged("[msg:fatal exception] [exception:java.lang.IllegalStateException: boom"));
        // Info is below the level written to the file in this configuration, so its line must be
        // absent.
        assertTrue(!logText().contains("below the file level"));
        // The file in the first subdirectory is named after the package with dots replaced by
        // underscores.
        assertTrue(new File(AppLogger.getLogDir().listFiles()[0], "com_quanorel_seaweed.txt").exists());
        assertTrue(Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("com.quanorel.seaweed")));
    }

    @Test
    public void debugModeSendsDebugLinesToLogcat() {
        AppLogger.init();
        AppLogger.setDebug(true);
        AppLogger.debug("amount %d", 500);
        AppLogger.debugTag("Loan", "term %d", 14);
        // Debug mode is switched off before the assertions, since the captured lines are already
        // in ShadowLog and later tests should not inherit the setting.
        AppLogger.setDebug(false);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.DEBUG && l.msg.equals("amount 500")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals("Loan") && l.msg.equals("term 14")));
    }
}
