/*
 * Routes app log calls either to logcat or, through a background writer thread, to a per-process
 * log file. Every public logging method first calls init. On first use, init builds the log
 * directory, reads the debug flag and file level from Init, starts the LogWriterThread and
 * installs an uncaught-exception handler that logs the crash before passing it on. When
 * debugEnabled is true, messages go straight to android.util.Log. Otherwise write builds one
 * bracketed line, drops it if it is below minLevel, and hands it to the writer's queue. The static
 * debugEnabled, minLevel, writer and logDir fields are shared by every caller and thread.
 */
package com.quanorel.android.init.logging;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quanorel.android.init.Init;
import com.quanorel.android.init.InitUtils;
import com.quanorel.seaweed.base.log.JsonUtils;

import java.io.File;

/**
 * Root logging utility for this app.
 * Manages app logs.
 */
public class AppLogger {

    /**
     * true => logs go to logcat instead of the log file
     */
    private static boolean debugEnabled;

    /**
     * minimum level written to the log file
     */
    private static int minLevel = Log.VERBOSE;

    /**
     * Volatile so the unlocked null check in init sees a writer published by another thread; a
     * non-null writer also marks init as done.
     */
    private static volatile LogWriterThread writer;
    /**
     * Set by init before the writer is built, because the LogWriterThread constructor reads it
     * through getLogDir.
     */
    private static File logDir;

    /**
     * When debugEnabled is true, the message goes to logcat. Otherwise it goes to the file at DEBUG
     * level.
     */
    public static void debugTag(String tag, String msg, Object... args) {
        init();

        if (debugEnabled) {
            Log.d(tag, formatMessage(msg, args));
        } else {
            write(Log.DEBUG, tag, formatMessage(msg, args), null);
        }

    }

    /**
     * The variants without a tag take it from the call stack: the simple class name for logcat,
     * the full class name for the file.
     */
    public static void debug(String msg, Object... args) {
        init();
        if (debugEnabled) {
            Log.d(callerSimpleName(), formatMessage(msg, args));
        } else {
            write(Log.DEBUG, callerTag(), formatMessage(msg, args), null);
        }
    }

    public static void errorThrowable(String tag, String msg, Throwable throwable) {
        init();
        if (debugEnabled) {
            Log.e(tag, msg, throwable);
        } else {
            write(Log.ERROR, tag, msg, throwable);
        }
    }

    public static void errorTag(String tag, String msg, Object... args) {
        init();
        if (debugEnabled) {
            Log.e(tag, formatMessage(msg, args));
        } else {
            write(Log.ERROR, tag, formatMessage(msg, args), null);
        }

    }

    public static void error(String msg, Object... args) {
        init();
        if (debugEnabled) {
            Log.e(callerSimpleName(), formatMessage(msg, args));
        } else {
            write(Log.ERROR, callerTag(), formatMessage(msg, args), null);
        }

    }

    public static void errorCause(Throwable throwable, String msg, Object... args) {
        init();
        if (debugEnabled) {
            Log.e(callerSimpleName(), formatMessage(msg, args), throwable);
        } else {
            write(Log.ERROR, callerTag(), formatMessage(msg, args), throwable);
        }
    }


    /**
     * Uses String.format only when there are arguments and a non-empty pattern, so "id %d" with 7
     * gives "id 7". A bad pattern throws in debug mode. In release mode, or with an empty or null
     * pattern, each argument is appended in brackets instead, so null with x and y gives "null[x]
     * [y] ". With no arguments the message is returned unchanged, even when it is null.
     */
    private static String formatMessage(String msg, Object... args) {
        if (args != null && args.length != 0) {
            if (!TextUtils.isEmpty(msg)) {
                try {
                    msg = String.format(msg, args);
                    return msg;
                } catch (Exception e) {
                    if (debugEnabled) {
                        throw new RuntimeException(msg);
                    }
                }
            }

            StringBuilder tmp = new StringBuilder(String.valueOf(msg));
            for (Object arg : args) {
                tmp.append("[").append(arg).append("] ");
            }
            return tmp.toString();
        }
        return msg;
    }

    /**
     * Element 4 is read as the code that called the public logging method, counting the
     * stack-trace call itself, this helper and that logging method below it. This only holds when
     * the helper is called directly from a public logging method; an extra layer in between shifts
     * the tag to another frame.
     */
    private static String callerTag() {
        String tag = "";
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        if (ste.length >= 4) {
            tag = ste[4].getClassName();
        }
        return tag;
    }

    public static File getLogDir() {
        return logDir;
    }

    private static String callerSimpleName() {
        String tag = "";
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        if (ste.length >= 4) {
            String className = ste[4].getClassName();
            // Keeps the part after the last dot, so a.b.MyActivity gives MyActivity; a name
            // without a dot is kept whole because lastIndexOf returns -1.
            tag = className.substring(className.lastIndexOf(".") + 1);
        }
        return tag;
    }


    public static void infoTag(String tag, String msg, Object... args) {
        init();
        if (debugEnabled) {
            Log.i(tag, formatMessage(msg, args));
        } else {
            write(Log.INFO, tag, formatMessage(msg, args), null);
        }
    }

    public static void info(String msg, Object... args) {
        init();
        if (debugEnabled) {
            Log.i(callerSimpleName(), formatMessage(msg, args));
        } else {
            write(Log.INFO, callerTag(), formatMessage(msg, args), null);
        }
    }


    /**
     * The lock is taken only until writer is set, and the second check stops two racing first
     * calls from starting two writer threads. Throws if Init has no application yet, so Init must
     * be set up before any logging call.
     */
    public static void init() {
        if (writer == null) {
            synchronized (AppLogger.class) {
                if (writer == null) {
                    Context context = Init.getApplication();
                    if (context == null) {
                        throw new RuntimeException("Init must be init first!!!!!");
                    }
                    // getExternalFilesDir can return null when external storage is unavailable, in
                    // which case a log folder under the external cache dir is used.
                    logDir = context.getExternalFilesDir("log");
                    if (logDir == null) {
                        logDir = new File(context.getExternalCacheDir(), "log");
                    }
                    if (!logDir.exists()) {
                        logDir.mkdirs();
                    }

                    // These overwrite anything set through setDebug or setMinLevel before the
                    // first logging call; setter calls made after init keep their effect.
                    debugEnabled = !Init.isReleased();

                    minLevel = Init.getConfig().fileLogLevel;


                    int pid = android.os.Process.myPid();
                    String processName = InitUtils.getProcessName(pid);


                    // Built only after logDir and debugEnabled are set; the thread is named after
                    // the process, and that name also gives the log file name.
                    writer = new LogWriterThread(debugEnabled, processName);
                    writer.start();

                    final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
                    // Logs the crash through errorCause, then hands it to the handler that was
                    // installed before, so the earlier crash handling still runs.
                    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                        @Override
                        public void uncaughtException(Thread thread, Throwable throwable) {
                            AppLogger.errorCause(throwable, "fatal exception");
                            if (previous != null) {
                                previous.uncaughtException(thread, throwable);
                            }
                        }
                    });
                }
            }
        }

    }


    /**
     * Unlike debug, the logcat path splits long messages, while the file path writes the whole
     * message as one entry.
     */
    public static void debugChunked(String msg, Object... args) {
        init();
        if (debugEnabled) {
            writeChunked(callerSimpleName(), formatMessage(msg, args));
        } else {
            write(Log.DEBUG, callerTag(), formatMessage(msg, args), null);
        }
    }

    private static final int MAX_LOG_LENGTH = 4 * 1000;

    /**
     * Cuts the message into 4000-char pieces, so a 9000-char message is logged as chars 0-4000,
     * 4000-8000 and 8000-9000. Each piece goes through JsonUtils.unescape, and the raw piece is
     * logged if that fails. An empty message logs nothing.
     */
    private static void writeChunked(String tag, String msg) {

        int start = 0;
        int end = 0;
        while (start < msg.length()) {
            end = start + MAX_LOG_LENGTH;
            String tempMsg;
            if (msg.length() <= end) {
                tempMsg = msg.substring(start);
            } else {
                tempMsg = msg.substring(start, end);
            }
            try {
                tempMsg = JsonUtils.unescape(tempMsg);
            } catch (Exception e) {

            }
            Log.d(tag, tempMsg);
            start = end;
        }
    }

    public static void setDebug(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setMinLevel(int level) {
        minLevel = level;
    }

    /**
     * Asks the writer thread to flush the log file and quit.
     */
    public static void shutdown() {
        // Does nothing before init. After init, the close is queued behind the writes already
        // sent, so those reach the file before it is closed.
        if (writer != null) {
            writer.requestClose();
        }
    }

    public static void warnThrowable(String tag, String msg, Throwable throwable) {
        init();
        if (debugEnabled) {
            Log.w(tag, msg, throwable);
        } else {
            write(Log.WARN, tag, msg, throwable);
        }
    }

    public static void warnTag(String tag, String msg, Object... args) {
        init();
        if (debugEnabled) {
            Log.w(tag, formatMessage(msg, args));
        } else {
            write(Log.WARN, tag, formatMessage(msg, args), null);
        }

    }

    public static void warn(String msg, Object... args) {
        init();
        if (debugEnabled) {
            Log.w(callerSimpleName(), formatMessage(msg, args));
        } else {
            write(Log.WARN, callerTag(), formatMessage(msg, args), null);
        }

    }

    public static void warnCause(Throwable throwable, String msg, Object... args) {
        init();
        if (debugEnabled) {
            Log.w(callerSimpleName(), formatMessage(msg, args), throwable);
        } else {
            write(Log.WARN, callerTag(), formatMessage(msg, args), throwable);
        }
    }

    private static void write(int level, String tag, String msg, Throwable throwable) {
        // Level filtering applies only to the file path; the logcat branches never check minLevel.
        // Android levels rise from VERBOSE 2 to ERROR 6, so with minLevel WARN (5) a DEBUG (3)
        // entry is dropped and an ERROR (6) entry is kept.
        if (level < minLevel) {
            return;
        }

        // Each entry becomes one line of bracketed fields for thread name, epoch millis, tag and
        // message, plus the full stack trace in an exception block when a throwable is given.
        StringBuilder builder = new StringBuilder();
        builder.append("[thread:").append(Thread.currentThread().getName()).append("] ");
        builder.append("[time:").append(System.currentTimeMillis()).append("] ");
        builder.append("[tag:").append(tag).append("] ");
        builder.append("[msg:").append(msg).append("] ");
        if (throwable != null) {
            builder.append("[exception:");
            builder.append(Log.getStackTraceString(throwable));
            builder.append("]");
        }
        builder.append("\n");

        if (writer != null) {
            writer.enqueue(builder.toString());
        }
    }
}
