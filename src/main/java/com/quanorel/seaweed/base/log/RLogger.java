/*
 * Holds the app-wide logging state and hands log records to two background threads. log fills a
 * pooled SWLogMessage and queues it on the writer thread, and handleAction asks the report thread
 * for uploads. Both threads are created with the instance but run only after start. Several
 * threads use the static message pool, so every access goes through its lock. RLog makes instances
 * through Builder, filling it from the package info.
 */
package com.quanorel.seaweed.base.log;

import android.text.TextUtils;

import com.quanorel.seaweed.base.log.thread.ReportThread;
import com.quanorel.seaweed.base.log.thread.WriterThread;

import java.util.ArrayDeque;
import java.util.Queue;

public class RLogger {

    public final static String VERSION = "1.0";
    /**
     * 50 is only the starting capacity, so the deque grows when more messages are recycled than
     * polled.
     */
    private final static Queue<SWLogMessage> POOL = new ArrayDeque<>(50);
    private final WriterThread worker;
    private final ReportThread flusher;
    String channel = "default";
    String appKey = "rong360";
    String packageName = "";
    String versionName = "";
    int versionCode = 0;
    final String processName;
    String logDir;
    private RLog.LogListener listener;

    public static SWLogMessage obtainMessage() {
        synchronized (POOL) {
            // Returns a new object when the pool is empty, so a caller always gets a message.
            SWLogMessage message = POOL.poll();
            if (message == null) {
                return new SWLogMessage();
            } else {
                return message;
            }
        }
    }

    public static void recycleMessage(SWLogMessage message) {
        synchronized (POOL) {
            // Clears the fields so nothing from the previous record carries into the next one; the
            // JSON keys are left for toLogJson to clear.
            message.reset();
            POOL.add(message);
        }
    }

    public RLog.LogListener getListener() {
        return listener;
    }

    public void log(int level, String page, String event, Object[] param, String message, Throwable throwable) {
        SWLogMessage data = RLogger.obtainMessage();
        data.level = level;
        data.eventName = event;
        data.pageName = page;
        data.message = message;
        data.throwable = throwable;
        data.params = param;
        // The writer thread takes the message here, and this method keeps no reference to it.
        worker.enqueueLog(data);
    }

    public void handleAction(int what) {
        if (flusher == null) {
            return;
        }
        // Action 3 requests a stat upload and 2 an event upload; any other value is ignored.
        switch (what) {
            case 3:
                flusher.requestStatUpload();
                break;
            case 2:
                flusher.requestEventUpload();
                break;
        }
    }

    protected RLogger(String processName) {
        this.processName = processName;
        this.worker = new WriterThread(processName);
        this.flusher = new ReportThread();
    }

    public void saveLogId(long id) {
        this.worker.enqueueLogId(id);
    }

    public void setListener(RLog.LogListener listener) {
        this.listener = listener;
    }

    public void start() {
        this.worker.start();
        this.flusher.start();

    }

    public static class Builder {
        private String logDir;
        private String channel;
        private String processName;
        private String packageName;
        private String versionName;
        private String appKey;
        private int versionCode;

        /**
         * Copies every builder field, so a field never set replaces the RLogger default with null
         * or 0; only setChannel maps an empty value to "default".
         */
        public RLogger build() {
            RLogger logger = new RLogger(this.processName);
            logger.packageName = this.packageName;
            logger.versionName = this.versionName;
            logger.versionCode = this.versionCode;
            logger.channel = this.channel;
            logger.appKey = this.appKey;
            logger.logDir = this.logDir;
            return logger;
        }

        public void setLogDir(String logDir) {
            this.logDir = logDir;
        }

        public void setChannel(String channel) {
            this.channel = TextUtils.isEmpty(channel) ? "default" : channel;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setProcessName(String processName) {
            this.processName = processName;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
