/*
 * Writes log lines to a file on its own HandlerThread, which is named after the process. AppLogger
 * calls enqueue from any thread, and each line becomes a MSG_WRITE message that WriteHandler
 * handles on this thread. The handler appends the line as UTF-8 to a file named after the process,
 * with dots replaced by underscores, inside an hourly folder under logDir. openFile opens a new
 * folder and file once an hour has passed since hourStart. requestClose queues a MSG_CLOSE that
 * flushes and closes the file, then quits the looper.
 */
package com.quanorel.android.init.logging;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;

import com.quanorel.android.init.InitUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class LogWriterThread extends HandlerThread {

    private static final String EXTENSION = "txt";


    private static final String TAG = "Logger";


    /**
     * Null means writing is off, either because storage is unmounted or because the folder could
     * not be created; openFile then returns false and every line is dropped.
     */
    private File logDir = null;

    private FileOutputStream stream = null;

    private final static int MSG_WRITE = 10001;
    private final static int MSG_CLOSE = 10002;

    private WriteHandler handler;

    /**
     * Holds lines enqueued before the looper has created the handler.
     */
    private final List<String> pending = new ArrayList<String>();

    /**
     * Start of the hour that the open file belongs to, in epoch millis; the initial 0 makes the
     * first openFile call open a file.
     */
    private long hourStart = 0L;

    private boolean debug = false;

    private String fileName = null;

    public LogWriterThread(boolean debug, String processName) {
        super(processName);
        this.debug = debug;

        // Without external storage, logDir stays null and every write is dropped.
        if (!InitUtils.isSdcardMounted()) {
            if (debug) {
                Log.e(TAG, "sd card can not found");
            }
        } else {
            // A process named a.b.c gives the file name a_b_c.txt.
            fileName = processName.replace(".", "_") + "." + EXTENSION;
            logDir = AppLogger.getLogDir();
            boolean dirExists = logDir.exists();
            if (!dirExists) {
                dirExists = logDir.mkdirs();
            }
            if (dirExists) {
                // Opens the first file here, on the constructing thread; later files are opened on
                // the handler thread.
                openFile();
            } else {
                logDir = null;
            }

        }

    }


    private boolean openFile() {
        if (logDir == null) {
            return false;
        }

        // Less than an hour after hourStart, the current stream is kept and no new file is opened;
        // otherwise the stream is closed and a new folder and file are opened.
        long newHourStart = System.currentTimeMillis();
        if (newHourStart - hourStart < DateUtils.HOUR_IN_MILLIS) {
            if (stream != null) {
                return true;
            } else {
                return false;
            }
        }

        try {
            closeStream();
            int year = java.util.Calendar.getInstance().get(Calendar.YEAR);
            int month = java.util.Calendar.getInstance().get(Calendar.MONTH) + 1;
            int day = java.util.Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            int hour = java.util.Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            // Month is 1-based after the +1 and no number is zero-padded, so month 3, day 5 and
            // hour 9 give a folder name ending in -3-5-9.
            String dirName = year + "-" + month + "-"
                    + day + "-" + hour;

            File timeDir = new File(logDir, dirName);

            if (!timeDir.exists()) {
                boolean created = timeDir.mkdirs();
                if (!created) {
                    if (debug) {
                        Log.e(TAG, "create log file  error, path:" + timeDir.getAbsolutePath());
                    }
                    return false;
                }
            }


            closeStream();

            File file = new File(timeDir, fileName);

            // Opened in append mode, so reopening the same hour's file keeps its earlier lines.
            stream = new FileOutputStream(file, true);
            // Rounds down to the hour: at 3,725,000 ms the offset is 125,000 and hourStart becomes
            // 3,600,000, so the next new file is due at 7,200,000.
            long offset = newHourStart % DateUtils.HOUR_IN_MILLIS;
            hourStart = newHourStart - offset;
            if (debug) {
                String msg = "filename = " + file.getAbsolutePath();
            }

            return true;
        } catch (Exception e) {
            if (debug) {
                Log.e(TAG, "log file create failed", e);
            }
            // hourStart is left unchanged here, so the next write tries to open the file again.
            stream = null;
            return false;
        }
    }


    private void closeStream() {
        if (stream != null) {
            try {
                // The inner finally closes the stream even when flush throws; stream is set to
                // null only when both calls succeed.
                try {
                    stream.flush();
                } finally {
                    stream.close();
                }
                stream = null;
            } catch (IOException e) {
                if (debug) Log.e(TAG, "log file close error", e);
            }
        }
    }

    public void requestClose() {
        handler.sendEmptyMessage(MSG_CLOSE);

    }

    /**
     * Synchronized with onLooperPrepared, so each line either goes into pending before the handler
     * exists or is sent as a message afterwards, which keeps lines in order.
     */
    public synchronized void enqueue(String msg) {
        if (handler == null) {
            pending.add(msg);
        } else {
            Message message = handler.obtainMessage(MSG_WRITE, msg);
            handler.sendMessage(message);
        }

    }


    @Override
    protected synchronized void onLooperPrepared() {
        // Created here because a Handler built this way binds to the current thread's looper,
        // which exists once the looper is prepared.
        handler = new WriteHandler();
        for (String msg : pending) {
            enqueue(msg);
        }
    }

    public class WriteHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WRITE:
                    // A line is dropped when no file can be open.
                    boolean open = openFile();
                    if (!open) {
                        return;
                    }
                    try {
                        Object msgObj = msg.obj;
                        if (msgObj == null) return;
                        String message = msgObj.toString();
                        stream.write(message.getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        if (debug) Log.e(TAG, "log writer error", e);
                    }
                    break;
                case MSG_CLOSE:
                    // Quitting stops the looper, so lines enqueued after the close are not
                    // written.
                    closeStream();
                    quit();
                    break;

            }
        }
    }
}
