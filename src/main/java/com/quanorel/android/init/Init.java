/*
 * Holds one process-wide instance, created by the first call to either synchronized init overload:
 * one stores a given InitConfig, the other loads a properties asset into the instance itself and
 * copies four keys into its InitConfig. Every other static accessor calls check first, so each one
 * throws until init has run. Because the class extends Properties, the loaded keys are its own
 * entries, read back through getBoolean, getInt and getString. It also keeps task queues keyed by
 * an int type, filled by register and unregister and read by getTaskQueue.
 */
package com.quanorel.android.init;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.SparseArray;

import com.quanorel.android.init.logging.AppLogger;
import com.quanorel.android.init.task.Task;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.PriorityBlockingQueue;

public class Init extends Properties {

    private static final String TAG = "init";

    // ===========================================================
    // Fields
    // ===========================================================

    private static Init sInstance = null;

    private Application mApplication = null;

    /**
     * Starts with InitConfig's field defaults. The config overload of init replaces it with the
     * caller's object, which may be null; isReleased treats null as not released.
     */
    private InitConfig mConfig = new InitConfig();

    // ===========================================================
    // Constructors
    // ===========================================================

    private Init(Application context) {
        this.mApplication = context;

    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    // job type : jobinfo
    public SparseArray<PriorityBlockingQueue<Task>> mTaskQueues = new SparseArray<PriorityBlockingQueue<Task>>();

    @SuppressWarnings("unused")
    private static void check() {
        if (sInstance == null) {
            throw new RuntimeException(
                    "Init must be initial before used, you should call init(Context mApplication) in Application onCreate method");
        }
    }

    public static void exit() {
        check();

        AppLogger.shutdown();
    }

    public static Application getApplication() {
        check();

        return sInstance.mApplication;
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        check();

        try {
            // The default becomes the text "true" or "false" and is used only when the key is
            // absent. A present value is true only if it reads "true" in any case, so a value such
            // as "yes" gives false rather than the default.
            return Boolean.parseBoolean(sInstance.getProperty(key, defaultValue + ""));
        } catch (NumberFormatException e) {
            Log.e(TAG, "config property's value is not a Boolean");
        }

        return defaultValue;
    }

    public static InitConfig getConfig() {
        check();

        return sInstance.mConfig;
    }

    public static Init getInstance() {
        check();

        return sInstance;
    }

    @SuppressWarnings("unused")
    private static int getInt(String key, int defaultValue) {
        check();

        try {
            // An absent key parses the default's text. Non-numeric text such as "abc" is logged
            // and also yields the default.
            return Integer.parseInt(sInstance.getProperty(key, defaultValue + ""));
        } catch (NumberFormatException e) {
            Log.e(TAG, "config property's value is not a Integer");
        }

        return defaultValue;
    }

    @SuppressWarnings("unused")
    private static String getString(String key, String defaultValue) {
        check();

        try {
            // An absent key gives null from getProperty, not defaultValue.
            return sInstance.getProperty(key);
        } catch (NumberFormatException e) {
            Log.e(TAG, "config property's value is not a String or not config");
        }

        return defaultValue;
    }

    public static PriorityBlockingQueue<Task> getTaskQueue(int type) {
        check();

        // Returns null when no queue was registered for this type, and InitController relies on
        // that.
        return sInstance.mTaskQueues.get(type);
    }

    /**
     * Only the first call takes effect. Later calls of either overload are ignored, even if they
     * pass a different config.
     */
    public static synchronized void init(Application context, InitConfig config) {
        if (sInstance == null) {
            sInstance = new Init(context);

            sInstance.mConfig = config;
        }
    }

    public static boolean isReleased() {
        check();

        InitConfig config = sInstance.mConfig;

        return (config != null && config.release);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private void load(Context context, String filepath) {
        // If the asset cannot be opened, none of the assignments below run and mConfig keeps
        // InitConfig's field defaults. The asset stream is closed either way.
        try (InputStream in = context.getAssets().open(filepath, AssetManager.ACCESS_BUFFER)) {
            // Properties.load fills this instance's own table, so the Init.getBoolean and
            // Init.getInt reads below see the asset's keys.
            load(in);

            mConfig.release = Init.getBoolean(InitConfig.KEY_RELEASE, false);
            mConfig.fileLogLevel = Init.getInt(InitConfig.KEY_FILE_LOG_LEVEL, Log.WARN);
            mConfig.workThreadCount = Init.getInt(InitConfig.KEY_WORK_THREAD_COUNT, 5);
            // Without the key the result is 20 here, while InitConfig's field default is 15.
            mConfig.maxWorkThreadCount = Init.getInt(InitConfig.KEY_MAX_WORK_THREAD_COUNT, 20);

            Log.i(TAG, "mIsRelease:" + mConfig.release);
            Log.i(TAG, "mFileLogLevel:" + mConfig.fileLogLevel);

        } catch (IOException e1) {
            Log.e(TAG, "init load config error", e1);
        }
    }

    public static void register(int type, PriorityBlockingQueue<Task> q) {
        check();

        // Replaces any queue already registered under the same type.
        sInstance.mTaskQueues.put(type, q);
    }

    public static void unregister(int type) {
        check();

        sInstance.mTaskQueues.remove(type);
    }

    public static synchronized void init(Application context, String configPath) {
        if (sInstance == null) {
            sInstance = new Init(context);

            // sInstance is assigned on the line above, before load runs, because load reads values
            // through the static getters, which call check.
            sInstance.load(context, configPath);
        }
    }
}
