/*
 * Runs on the writer thread, formatting each queued log message to JSON, appending it to the file
 * for its level, and asking LogFileStore to upload that file when it grows past its size
 * threshold. A message is written only if its level's ENABLE preference is on, and levels outside
 * the four known types are dropped. Stat (verbose) files are also uploaded when more than two
 * minutes have passed since the last stat upload. MSG_SAVE_ID persists an id through
 * LogEnvironment instead of writing a log line.
 */
package com.quanorel.seaweed.base.log.thread;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;

import com.quanorel.seaweed.base.log.LogEnvironment;
import com.quanorel.seaweed.base.log.LogFileStore;
import com.quanorel.seaweed.base.log.RLog;
import com.quanorel.seaweed.base.log.SWLogMessage;
import com.quanorel.seaweed.base.log.data.SWLogPreference;

import org.json.JSONException;

class WriterHandler extends Handler {
    public static final int MSG_WRITE_LOG = 0x00036002;
    public static final int MSG_SAVE_ID = 0x00036001;

    LogFileStore logger;
    private final String name;
    /**
     * Time of the last stat upload, starting at construction; it is checked only when a verbose
     * message arrives, so an idle stream uploads on its next message, not on a timer.
     */
    private long lastStatUploadTime;

    WriterHandler(String name) {
        super();
        lastStatUploadTime = System.currentTimeMillis();
        this.name = name;
        logger = LogFileStore.getInstance();
    }

    private void writeLog(SWLogMessage logMessage) {
        int priority = logMessage.level;
        String group = logMessage.pageName;
        String event = logMessage.eventName;
        String message = logMessage.message;
        Throwable e = logMessage.throwable;

        SWLogPreference preference = null;
        // Maps the level to its ENABLE switch; any other level leaves preference null and the
        // message is discarded.
        switch (priority) {
            case RLog.TYPE_ERROR:
                preference = SWLogPreference.ERROR_ENABLE;
                break;
            case RLog.TYPE_DEBUG:
                preference = SWLogPreference.DEBUG_ENABLE;
                break;
            case RLog.TYPE_INFO:
                preference = SWLogPreference.EVENT_ENABLE;
                break;
            case RLog.TYPE_VERBOSE:
                preference = SWLogPreference.STAT_ENABLE;
                break;
        }

        if (preference != null) {
            if (logger.hasPreference(preference)) {
                String content;
                try {
                    // A fresh id is generated for each line; if JSON formatting fails the failure
                    // is logged and the message is not written.
                    content = logMessage.toLogJson(LogEnvironment.generateId());
                } catch (JSONException e1) {
                    RLog.logException("格式化日志失败", e1);
                    return;
                }
                if (RLog.isDebugEnabled()) {
                    String info = String.format("[priority:%d] [group:%s] [event:%s] [message:%s] [params:%s]", priority, group, event, message, content);
                    // Console output is produced only for messages carrying a throwable, and only
                    // when debug logging is on.
                    if (e != null) {
                        Log.e("RLog", info, e);
                    }
                }
                // The returned size is compared with the level's byte threshold; with the default
                // DEBUG_UPLOAD_SIZE of 102400, a size of 102401 triggers an upload.
                long size = logger.appendLog(priority, content);
                switch (priority) {
                    case RLog.TYPE_DEBUG:
                        if (size > logger.getPreferenceValue(SWLogPreference.DEBUG_UPLOAD_SIZE)) {
                            logger.uploadFile(priority);
                            RLog.handleAction(2);
                        }
                        break;
                    case RLog.TYPE_INFO:
                        if (size > logger.getPreferenceValue(SWLogPreference.EVENT_UPLOAD_SIZE)) {
                            logger.uploadFile(priority);
                            RLog.handleAction(2);
                        }
                        break;
                    case RLog.TYPE_VERBOSE:
                        // Either the 2048-byte default size or a gap over two minutes triggers an
                        // upload; a 100-byte file still uploads if the last stat upload was 121
                        // seconds ago.
                        long now = System.currentTimeMillis();
                        long delay = now - lastStatUploadTime;
                        // 上传时机，保持2分钟的上传时效性
                        if (size > logger.getPreferenceValue(SWLogPreference.STAT_UPLOAD_SIZE) || delay > 2 * DateUtils.MINUTE_IN_MILLIS) {
                            logger.uploadFile(priority);
                            RLog.handleAction(3);
                            lastStatUploadTime = System.currentTimeMillis();
                        }
                        break;
                    case RLog.TYPE_ERROR:
                        if (size > logger.getPreferenceValue(SWLogPreference.ERROR_UPLOAD_SIZE)) {
                            logger.uploadFile(priority);
                            RLog.handleAction(2);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WRITE_LOG:
                writeLog((SWLogMessage) msg.obj);
                break;
            case MSG_SAVE_ID:
                // enqueueLogId boxes the long into a Long, and this cast relies on that.
                LogEnvironment.saveId((Long) msg.obj);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
