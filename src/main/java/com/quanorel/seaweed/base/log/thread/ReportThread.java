/*
 * Background HandlerThread that owns a ReportHandler and forwards upload requests to it. Requests
 * made before the looper is ready are queued as message codes and posted once the handler exists;
 * the queue starts with the cleanup code, so expired files are handled first after start.
 */
package com.quanorel.seaweed.base.log.thread;

import android.os.HandlerThread;
import android.os.Process;

import com.quanorel.seaweed.base.log.LogEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ReportThread extends HandlerThread {
    public static final String THREAD_NAME = "Report_Thread";

    /**
     * Read only once, in onLooperPrepared; after that every request goes straight to the handler.
     */
    private final List<Integer> pendingMessages = new ArrayList<Integer>();

    private ReportHandler handler;

    public ReportThread() {
        super(THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
        pendingMessages.add(ReportHandler.MSG_DELETE_OLD);
    }

    /**
     * Synchronized with onLooperPrepared, so a request cannot see a null handler and then be
     * missed by the drain of the pending list.
     */
    public synchronized void requestDebugUpload() {
        if (handler != null) {
            handler.sendEmptyMessage(ReportHandler.MSG_UPLOAD_DEBUG);
        } else {
            pendingMessages.add(ReportHandler.MSG_UPLOAD_DEBUG);
        }
    }

    public synchronized void requestEventUpload() {
        if (handler != null) {
            handler.sendEmptyMessage(ReportHandler.MSG_UPLOAD_EVENT);
        } else {
            pendingMessages.add(ReportHandler.MSG_UPLOAD_EVENT);
        }
    }

    public synchronized void requestErrorUpload() {
        if (handler != null) {
            handler.sendEmptyMessage(ReportHandler.MSG_UPLOAD_ERROR);
        } else {
            pendingMessages.add(ReportHandler.MSG_UPLOAD_ERROR);
        }
    }

    public synchronized void requestStatUpload() {
        if (handler != null) {
            handler.sendEmptyMessage(ReportHandler.MSG_UPLOAD_STAT);
        } else {
            pendingMessages.add(ReportHandler.MSG_UPLOAD_STAT);
        }
    }

    @Override
    protected synchronized void onLooperPrepared() {
        super.onLooperPrepared();
        // Created here, on the new thread, so the handler binds to this thread's looper; the
        // time-tick receiver is registered only after the pending codes are posted.
        handler = new ReportHandler();
        if (pendingMessages.size() > 0) {
            for (int tag : pendingMessages) {
                handler.sendEmptyMessage(tag);
            }
        }

        LogEnvironment.registerTimeTickReceiver();
    }
}
