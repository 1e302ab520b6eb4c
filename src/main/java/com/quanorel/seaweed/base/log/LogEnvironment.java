/*
 * Holds the application context and the log paths set up by init, and keeps a counter in an id
 * file shared under file locks. init must run before any other method, because appContext, dataDir
 * and idFile are only assigned there. generateId and saveId read and write the same eight-byte
 * value at the start of that file.
 */
package com.quanorel.seaweed.base.log;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import okhttp3.internal.Util;

public class LogEnvironment {

    private static Context appContext;

    public static final String ID_FILE_NAME = "/id.dat";
    public static final String DATA_DIR_NAME = "/data";

    private static File dataDir;	//数据路径
    private static File idFile;	//用来存放id

    /**
     * Returns the stored value plus one and writes it back under a lock that waits for other
     * holders, so a stored 41 yields 42. If the file is absent, or reading fails (an empty file
     * has no long to read), the current time in milliseconds is returned instead.
     */
    public static long generateId() {
        if (!idFile.exists()) {
            return System.currentTimeMillis();
        }

        FileLock l = null;
        RandomAccessFile raf = null;
        FileChannel fc = null;
        long id = 0;
        try {
            raf = new RandomAccessFile(idFile, "rw");
            fc = raf.getChannel();
            l = fc.lock();

            id = raf.readLong() + 1;
            raf.seek(0);
            raf.writeLong(id);
        } catch (Exception e) {
            RLog.logException("generator id failed", e);
            id = System.currentTimeMillis();
        } finally {
            if (l != null) {
                try {
                    l.release();
                } catch (IOException e) {
                    RLog.logException("lock of id file release error", e);
                }
            }
            Util.closeQuietly(fc);
            Util.closeQuietly(raf);
        }
        return id;
    }

    public static File getDataDir() {
        return dataDir;
    }

    public static void init(Context context) {
        appContext = context;

        File cacheRootDir = null;
        // The external cache is used only when debug logging is on and external storage is
        // mounted. Either way, the paths are log/data and log/id.dat under that root.
        if (!RLog.isDebugEnabled()
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheRootDir = context.getCacheDir();
        } else {
            cacheRootDir = context.getExternalCacheDir();
        }
        File dir = new File(cacheRootDir, "log");
        dataDir = new File(dir, DATA_DIR_NAME);

        idFile = new File(dir, ID_FILE_NAME);

        // Creating the data directory also creates its log parent. The id file itself is first
        // created by saveId.
        if (!dataDir.exists()) {
            if (!dataDir.mkdirs()) {
                RLog.logDebugMessage("can't create og data dir: " + dataDir);
            }
        }
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network of any type; none gives null.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opening in rw mode creates the id file if needed. tryLock does not wait, so when another
     * holder has the lock the value is not written.
     */
    public static void saveId(long id) {
        FileLock l = null;
        RandomAccessFile raf = null;
        FileChannel fc = null;
        try {
            raf = new RandomAccessFile(idFile, "rw");
            fc = raf.getChannel();
            l = fc.tryLock();
            if (l != null) {
                raf.seek(0);
                raf.writeLong(id);
            }
        } catch (IOException e) {
            RLog.logException("id write to file error", e);
        } finally {
            if (l != null) {
                try {
                    l.release();
                } catch (IOException e) {
                    RLog.logException("id lock file release error", e);
                }
            }
            Util.closeQuietly(fc);
            Util.closeQuietly(raf);
        }
    }

    public static void registerTimeTickReceiver() {
        ReportCheckReceiver receiver = new ReportCheckReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // This broadcast arrives once a minute and only reaches receivers registered in code, so
        // it is registered through the context.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        appContext.registerReceiver(receiver, intentFilter);
    }

}
