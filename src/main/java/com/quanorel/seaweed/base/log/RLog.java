package com.quanorel.seaweed.base.log;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.quanorel.seaweed.device.AppUtils;
import com.quanorel.seaweed.net.BaseRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class Logger.
 */
public class RLog {

    public static final int TYPE_DEBUG = 0;
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_INFO = 2;
    public static final int TYPE_VERBOSE = 3;
    public static final int MAX_MESSAGE_LENGTH = 2048;
    /**
     * 86,400,000 ms.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * 120,000 ms.
     */
    public static final long TIMEOUT_MILLIS = 2 * 60 * 1000;
    /**
     * 102,400 bytes, held as a long.
     */
    public static final long MAX_FILE_SIZE = 100 * 1024l;
    public static final int MAX_BUFFER_SIZE = 100 * 1024;
    /**
     * Keyed by pageName + eventName concatenated, so ("ab","c") and ("a","bc") share an entry.
     * endTimer never removes entries.
     */
    private static final Map<String, Pair<Long, Integer>> timers = new HashMap<>();

    /**
     * Null until init runs. Every static logging call dereferences it, so init must come first.
     */
    private static RLogger logger;

    private static boolean debugEnabled = false;
    private static String prefix = "";
    public static final String TAG = "RLog";


    private RLog() {
    }

    /**
     * Debug message hook; currently writes nothing.
     *
     * @param message the message
     */
    public static void logDebugMessage(String message) {
        if (RLog.debugEnabled) {
        }
    }

    /**
     * Log exception.
     *
     * @param message the message 消息
     * @param exception the exception 异常
     */
    public static void logException(String message, Throwable exception) {
        if (RLog.debugEnabled) {
            Log.e(RLog.TAG, message, exception);
        }
    }

    /**
     * Log debug.
     *
     * @param pageName 页面 Activity 或者 Fragment 的名称
     * @param message the message 消息
     * @param throwable the throwable
     */
    public static void logDebug(String pageName, String message, Throwable throwable) {
        logger.log(TYPE_DEBUG, pageName, "debug", null, message, throwable);
    }

    /**
     * Log error.
     *
     * @param pageName 页面 Activity 或者 Fragment 的名称
     * @param message the message 消息
     * @param throwable the throwable
     */
    public static void logError(String pageName, String message, Throwable throwable) {
        logger.log(TYPE_ERROR, pageName, "error", null, message, throwable);
    }

    /**
     * Log info.
     *
     * @param page 页面 Activity 或者 Fragment 的名称
     * @param event the event name
     * @param param the param 参数
     */
    public static void logInfo(String page, String event, Object... param) {
        logger.log(TYPE_INFO, page, event, param, null, null);
    }

    public static String getLogDir() {
        return logger.logDir;
    }

    public static LogListener getListener() {
        return logger.getListener();
    }

    public static String getProcessName() {
        return RLog.logger.processName;
    }

    public static String getPrefix() {
        return RLog.prefix;
    }

    static int getVersionCode() {
        return RLog.logger.versionCode;
    }

    static String getVersionName() {
        return RLog.logger.versionName;
    }

    /**
     * Initialize the Logger
     *
     * @param context  the application context
     * @param logDir   the directory to write logs to
     * @param logDebug true in debug mode, false otherwise
     */
    public static synchronized void init(final Context context,
                                         final String logDir, final boolean logDebug) {
        RLog.debugEnabled = logDebug;
        // Passes the application context on, not the caller's context.
        LogEnvironment.init(context.getApplicationContext());
        RLogger.Builder builder = new RLogger.Builder();
        String packageName = context.getPackageName();
        builder.setPackageName(packageName);
        // Empty app key, which replaces the "rong360" default.
        builder.setAppKey("");
        builder.setLogDir(logDir);
        PackageManager manager = context.getPackageManager();
        // If the package lookup fails, version, channel and process name stay unset, so channel
        // and processName reach RLogger as null.
        try {
            final PackageInfo info = manager.getPackageInfo(packageName, 0);
            builder.setVersionName(info.versionName);
            builder.setVersionCode(info.versionCode);
            builder.setChannel(AppUtils.getChannel());

            // Stays empty when this pid is not in the running list.
            String processName = "";
            final ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            final List<RunningAppProcessInfo> procsInfo = activityManager
                    .getRunningAppProcesses();
            if (procsInfo != null) {
                for (RunningAppProcessInfo procInfo : procsInfo) {
                    if (procInfo.pid == Process.myPid()) {
                        // "pkg:remote" gives "remote". "pkg" with no colon, or a name with several
                        // colons, gives "main". The loop does not break, so the last match wins.
                        String[] strs = procInfo.processName.split(":");
                        processName = strs.length != 2 ? "main" : strs[1];
                    }
                }
            }
            builder.setProcessName(processName);
        } catch (NameNotFoundException e) {
            logException("RLog initial error", e);
        }

        // Calling init again builds and starts a new logger and replaces the reference. Nothing
        // here stops the previous one.
        logger = builder.build();
        logger.start();
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Starts a timer.
     *
     * @param pageName 页面 Activity 或者 Fragment 的名称
     * @param eventName the event name
     */
    public static void startTimer(int logDebugType, String pageName, String eventName) {
        // Restarting with the same key overwrites the earlier start time and level.
        timers.put(pageName + eventName,
                new Pair<>(System.currentTimeMillis(), logDebugType));
    }

    /**
     * Starts a timer whose result is logged at error level.
     *
     * @param pageName 页面 Activity 或者 Fragment 的名称
     * @param eventName the event name
     */
    public static void startDefaultTimer(String pageName, String eventName) {
        timers.put(pageName + eventName,
                new Pair<>(System.currentTimeMillis(), TYPE_ERROR));
    }

    /**
     * ends the timer and writes the total milliseconds it ran to the log
     *
     * @param pageName 页面 Activity 或者 Fragment 的名称
     * @param eventName the event name
     * @param params the param 参数
     */
    public static void endTimer(String pageName, String eventName, Object... params) {
        // Ending a timer that was never started throws in debug mode. Otherwise it logs the error
        // and records nothing.
        if (!timers.containsKey(pageName + eventName)) {
            String msg = "调用onStop前没有调用onStart, 请先调用onStart";
            if (debugEnabled) {
                throw new IllegalStateException(msg);
            }
            Log.e(RLog.TAG, msg);
            return;
        }
        Pair<Long, Integer> data = timers.get(pageName + eventName);
        // Elapsed milliseconds become the message string. Started at 1000 and ended at 1350 gives
        // "350". The level is the one given at start.
        long timeMills = System.currentTimeMillis() - data.first;
        int type = data.second;
        logger.log(type, pageName, eventName, params,
                String.valueOf(timeMills), null);
    }

    public static void handleAction(int what) {
        logger.handleAction(what);
    }

    /**
     * Sets the debug enabled.
     *
     * @param enable the new debug enabled
     */
    public static void setDebugEnabled(boolean enable) {
        RLog.debugEnabled = enable;
    }

    public static void setListener(LogListener listener) {
        logger.setListener(listener);
    }

    public static void setPrefix(String prefix) {
        // A null or empty prefix keeps the current one.
        if (TextUtils.isEmpty(prefix)) {
            return;
        }
        RLog.prefix = prefix;
    }

    /**
     * Log verbose.
     *
     * @param page 页面 Activity 或者 Fragment 的名称
     * @param event the event name
     * @param param the param 参数
     */
    public static void logVerbose(String page, String event, Object... param) {
        logger.log(TYPE_VERBOSE, page, event, param, null, null);
    }

    /**
     * Queues the value on the writer thread, which stores it as the last log id.
     */
    public static void saveLogId(long id) {
        logger.saveLogId(id);
    }

    /**
     * The listener interface for receiving RLog events.
     * 下面的方法中json 为可修改
     */
    public interface LogListener{

        /**
         * Log message.
         * 当产生一条日志时
         *
         * @param message the message
         * @throws JSONException the json exception
         */
        public void onLogMessage(JSONObject message) throws JSONException;


        /**
         * 由网络模块回调
         *
         * @param builder 参数
         */
        void setSession(BaseRequest.ParamBuilder builder);
    }
}
