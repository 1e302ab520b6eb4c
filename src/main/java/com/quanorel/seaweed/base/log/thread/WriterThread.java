/*
 * Background HandlerThread that owns a WriterHandler and accepts log messages and ids from any
 * thread. Each call wraps its argument in a Message and posts it, or queues it until
 * onLooperPrepared creates the handler and posts the queue in order.
 */
package com.quanorel.seaweed.base.log.thread;

import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.quanorel.seaweed.base.log.SWLogMessage;

import java.util.ArrayList;
import java.util.List;

public class WriterThread extends HandlerThread {
    public final static String THREAD_NAME = "Writer_thread";

    private final List<Message> pendingMessages = new ArrayList<Message>();

    private WriterHandler handler;

    private final String name;

    public WriterThread(String name) {
        super(THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
        this.name = name;
    }

    /**
     * Synchronized with onLooperPrepared so a message queued while the handler is null is always
     * included in the drain.
     */
    public synchronized void enqueueLog(SWLogMessage logMessage) {
        Message msg = Message.obtain();
        msg.what = WriterHandler.MSG_WRITE_LOG;
        msg.obj = logMessage;
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            pendingMessages.add(msg);
        }
    }

    public synchronized void enqueueLogId(long id) {
        Message msg = Message.obtain();
        msg.what = WriterHandler.MSG_SAVE_ID;
        msg.obj = id;
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            pendingMessages.add(msg);
        }
    }

    @Override
    protected synchronized void onLooperPrepared() {
        handler = new WriterHandler(name);
        if (!pendingMessages.isEmpty()) {
            for (Message msg : pendingMessages) {
                handler.sendMessage(msg);
            }
        }
    }
}
