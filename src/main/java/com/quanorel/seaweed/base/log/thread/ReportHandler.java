/*
 * Runs on the report thread and turns upload and cleanup messages into HTTP uploads of log files.
 * handleMessage maps each upload code to a log type and asks LogFileStore for that type's files
 * only when the matching UPLOAD preference is on, then hands each file to sendLogFile. The cleanup
 * code first removes expired files from the data directory and then uploads whatever
 * getFilesByType(-1) returns. sendLogFile locks each file before sending and deletes it only after
 * the request succeeds.
 */
package com.quanorel.seaweed.base.log.thread;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;

import com.quanorel.android.init.logging.AppLogger;
import com.quanorel.seaweed.base.exception.ServerException;
import com.quanorel.seaweed.base.log.LogEnvironment;
import com.quanorel.seaweed.base.log.LogFileStore;
import com.quanorel.seaweed.base.log.RLog;
import com.quanorel.seaweed.base.log.data.SWLogPreference;
import com.quanorel.seaweed.base.log.request.SWReportLog;
import com.quanorel.seaweed.net.ApiClient;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.List;

import okhttp3.internal.Util;

/**
 * The codes are public so ReportThread can post them; the handler binds to the looper of the
 * thread that constructs it.
 */
class ReportHandler extends Handler {
    public static final int MSG_UPLOAD_STAT = 0x00360101;
    public static final int MSG_UPLOAD_EVENT = 0x00360102;
    public static final int MSG_UPLOAD_DEBUG = 0x00360103;
    public static final int MSG_UPLOAD_ERROR = 0x00360104;

    public static final int MSG_DELETE_OLD = 0x00360105;

    LogFileStore logger;

    public ReportHandler() {
        logger = LogFileStore.getInstance();
    }

    private void sendLogFile(File logFile) {
        AppLogger.debugTag("RLog", "[process:%s] [logFile:%s]", RLog.getProcessName(), logFile.getName());
        RandomAccessFile raf = null;
        FileChannel fc = null;
        FileLock lock = null;
        try {
            raf = new RandomAccessFile(logFile, "rw");
            fc = raf.getChannel();
            // tryLock returns null when another process holds the lock, so the file is skipped and
            // left on disk for a later pass instead of being sent twice.
            lock = fc.tryLock();
            if (lock != null) {
                SWReportLog.UploadEvents requestModel = new SWReportLog.UploadEvents(logFile);
                try {
                    ApiClient.execute(requestModel);
                    // Deleting only after execute returns means a ServerException leaves the file
                    // in place to be retried by the next upload message.
                    boolean isDelete = logFile.delete();
                    if (!isDelete) {
                        RLog.logException("log delete failed after send", null);
                    }
                } catch (ServerException e) {
                    RLog.logException("log send failed ", e);
                }
            }
        } catch (Exception e) {
            // ignored
        } finally {
            try {
                // The lock is released before the channel and file are closed; closeQuietly
                // swallows close errors so both closes run.
                if (lock != null) {
                    lock.release();
                }
            } catch (IOException e) {
                RLog.logException("lock release failed ", e);
            }
            Util.closeQuietly(fc);
            Util.closeQuietly(raf);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        List<File> reportingFiles = null;

        switch (msg.what) {
            case MSG_UPLOAD_STAT:
                if (logger.hasPreference(SWLogPreference.STAT_UPLOAD)) {
                    reportingFiles = logger.getFilesByType(RLog.TYPE_VERBOSE);
                }
                break;
            case MSG_UPLOAD_EVENT:
                if (logger.hasPreference(SWLogPreference.EVENT_UPLOAD)) {
                    reportingFiles = logger.getFilesByType(RLog.TYPE_INFO);
                }
                break;
            case MSG_UPLOAD_DEBUG:
                if (logger.hasPreference(SWLogPreference.DEBUG_UPLOAD)) {
                    reportingFiles = logger.getFilesByType(RLog.TYPE_DEBUG);
                }
                break;
            case MSG_UPLOAD_ERROR:
                if (logger.hasPreference(SWLogPreference.ERROR_UPLOAD)) {
                    reportingFiles = logger.getFilesByType(RLog.TYPE_ERROR);
                }
                break;
            case MSG_DELETE_OLD:
                long now = System.currentTimeMillis();
                // The remainder of epoch time over one day is the time since UTC midnight, so the
                // cutoff is the start of the current UTC day; for now = 1.5 days in ms, delay is
                // 0.5 day and the cutoff is exactly 1 day.
                long delay = now % DateUtils.DAY_IN_MILLIS;
                logger.cleanExpired(LogEnvironment.getDataDir(), now - delay);
                reportingFiles = logger.getFilesByType(-1);
                break;
            default:
                super.handleMessage(msg);
                break;
        }

        // reportingFiles stays null when the preference is off or the code is unknown, so nothing
        // is sent.
        if (reportingFiles != null) {
            for (File file : reportingFiles) {
                sendLogFile(file);
            }
        }
    }
}
