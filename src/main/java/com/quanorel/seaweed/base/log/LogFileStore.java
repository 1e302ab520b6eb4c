/*
 * Keeps, per log type, the file currently being written and moves finished ones aside for
 * reporting. appendLog lazily creates a LogFileEntry, stored in this SparseArray under the type as
 * key. It appends lines to data/<type>.writing while holding a lock on the hidden .<type>.lock
 * file. uploadFile takes the same lock, copies the text into a <name>_<millis>.uploading file and
 * deletes the writing file. getFilesByType lists such files, cleanExpired deletes or hands off old
 * ones, and the preference methods forward to a LogDbHelperFactory.
 */
package com.quanorel.seaweed.base.log;

import android.util.SparseArray;

import com.quanorel.android.init.storage.DataManagerRegistry;
import com.quanorel.seaweed.base.log.data.LogDbHelperFactory;
import com.quanorel.seaweed.base.log.data.SWLogPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;

import okhttp3.internal.Util;

/**
 * --------------------------------------------
 * <p>
 * Description   日志文件操作、内存缓存
 * --------------------------------------------
 */
public class LogFileStore extends SparseArray<LogFileStore.LogFileEntry> {

    private static final String LOCK_SUFFIX = "lock";
    private static final String WRITING_SUFFIX = "writing";
    private static final String TXT_SUFFIX = "txt";
    private static final String UPLOADING_SUFFIX = "uploading";
    private static final LogFileStore INSTANCE;

    private final byte[] NEWLINE_BYTES;

    private static final byte[] COPY_BUFFER;
    final LogDbHelperFactory preferenceDao;

    static {
        // The shared instance is built when the class loads, so the LogDbHelperFactory manager
        // must already be registered with DataManagerRegistry by then.
        INSTANCE = new LogFileStore();
        COPY_BUFFER = new byte[4096];
    }

    public LogFileStore() {
        NEWLINE_BYTES = "\n".getBytes();
        preferenceDao = DataManagerRegistry.getInstance().getManager(LogDbHelperFactory.class);
    }

    /**
     * Adds each visible, non-writing file named prefix_rest with exactly one underscore. The
     * prefix must be stat, dot, debug or error, which map to the verbose, info, debug and error
     * types, and a negative type takes all of them. For example, dot_17.uploading counts as info,
     * while stat_a_b.txt, with two underscores, is skipped.
     */
    private void collectFiles(final File dir, final List<File> files, final int type) {
        if (dir == null) {
            return;
        }
        final File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (final File file : children) {
            final String fileName = file.getName();
            if (!fileName.startsWith(".") && !fileName.endsWith(WRITING_SUFFIX)) {
                final String[] arr = fileName.split("_");
                if (arr.length != 2) {
                    continue;
                }
                int fileType = RLog.TYPE_INFO;
                final String s = arr[0];
                if ("stat".equals(s)) {
                    fileType = RLog.TYPE_VERBOSE;
                }
                else if ("dot".equals(s)) {
                    fileType = RLog.TYPE_INFO;
                }
                else if ("debug".equals(s)) {
                    fileType = RLog.TYPE_DEBUG;
                }
                else {
                    if (!"error".equals(s)) {
                        continue;
                    }
                    fileType = RLog.TYPE_ERROR;
                }
                if (type < 0) {
                    files.add(file);
                }
                else {
                    if (type != fileType) {
                        continue;
                    }
                    files.add(file);
                }
            }
        }
    }

    public static LogFileStore getInstance() {
        return LogFileStore.INSTANCE;
    }

    /**
     * Builds the entry for a type without taking any lock. data/<key>.writing is created if absent
     * and its current size recorded, and the hidden lock file is marked for deletion when the JVM
     * exits.
     */
    private LogFileEntry createLogFile(final int key) throws IOException {
        final String TARGET_LOG_FILE_NAME = String.format("%s/%d.%s", LogEnvironment.getDataDir(), key, WRITING_SUFFIX);
        final String LOCK_NAME = String.format("%s/.%d.%s", LogEnvironment.getDataDir(), key, LOCK_SUFFIX);
        final File file = new File(TARGET_LOG_FILE_NAME);
        final LogFileEntry v = new LogFileEntry();
        v.length = file.length();
        v.file = file;
        (v.lockFile = new File(LOCK_NAME)).deleteOnExit();
        if (!file.exists()) {
            file.createNewFile();
        }
        return v;
    }

    /**
     * Walks dir recursively and acts only on entries modified at or before until. Any such file
     * whose name does not end in txt is deleted, including writing, lock and uploading files. A
     * txt file named prefix_N.ext instead has N parsed and passed to uploadFile as a log type, and
     * a name that fails to parse is only logged.
     */
    public void cleanExpired(final File dir, final long until) {
        if (dir == null) {
            return;
        }
        final File[] children = dir.listFiles();
        if (children == null || children.length == 0) {
            return;
        }
        for (final File f : children) {
            if (f.lastModified() <= until) {
                if (f.isDirectory()) {
                    this.cleanExpired(f, until);
                }
                else {
                    final String fileName = f.getName();
                    if (!fileName.endsWith(TXT_SUFFIX)) {
                        f.delete();
                    }
                    else {
                        final String[] arr = fileName.split("_");
                        try {
                            if (arr.length == 2) {
                                final String temp = arr[1];
                                this.uploadFile(Integer.valueOf(temp.substring(0, temp.lastIndexOf("."))));
                            }
                        }
                        catch (Exception exp) {
                            RLog.logException("file rename for format the illegal file name", exp);
                        }
                    }
                }
            }
        }
    }

    public boolean hasPreference(final SWLogPreference name) {
        return this.preferenceDao.getBoolean(name);
    }

    public int getPreferenceValue(final SWLogPreference name) {
        return this.preferenceDao.getInt(name);
    }

    public List<File> getFilesByType(final int type) {
        final List<File> fileList = new ArrayList<File>();
        this.collectFiles(LogEnvironment.getDataDir(), fileList, type);
        return fileList;
    }

    /**
     * Does nothing when this process has no entry for the type yet, or when another holder has the
     * lock file, since tryLock returns without waiting. The prefixes chosen below are the ones
     * collectFiles accepts, so the copied file appears in getFilesByType.
     */
    public void uploadFile(final int loggerType) {
        FileLock lock = null;
        RandomAccessFile raf = null;
        FileChannel fc = null;
        FileOutputStream os = null;
        FileInputStream fis = null;
        final LogFileEntry v = this.get(loggerType);
        if (v == null) {
            return;
        }
        try {
            raf = new RandomAccessFile(v.lockFile, "rw");
            fc = raf.getChannel();
            lock = fc.tryLock();
            if (lock != null) {
                String fileType = null;
                switch (loggerType) {
                    case RLog.TYPE_DEBUG: {
                        fileType = "debug";
                        break;
                    }
                    case RLog.TYPE_ERROR: {
                        fileType = "error";
                        break;
                    }
                    case RLog.TYPE_INFO: {
                        fileType = "dot";
                        break;
                    }
                    case RLog.TYPE_VERBOSE: {
                        fileType = "stat";
                        break;
                    }
                }
                fis = new FileInputStream(v.file);
                final File uploadingFile = new File(LogEnvironment.getDataDir(), fileType + "_" + System.currentTimeMillis() + "." + UPLOADING_SUFFIX);
                // Copied under a hidden name and renamed once complete, so the report thread
                // never sends a file that is still being copied.
                final File copyingFile = new File(LogEnvironment.getDataDir(), "." + uploadingFile.getName());
                os = new FileOutputStream(copyingFile, true);
                int bytesRead = 0;
                while ((bytesRead = fis.read(LogFileStore.COPY_BUFFER)) != -1) {
                    os.write(LogFileStore.COPY_BUFFER, 0, bytesRead);
                }
                fis.close();
                os.close();
                copyingFile.renameTo(uploadingFile);
                // After this delete, the next appendLog starts a new empty file, because it
                // reopens the path in rw mode, which creates it.
                v.file.delete();
            }
        }
        catch (Exception e) {
            RLog.logException("文件copy 失败", e);
        }
        finally {
            if (lock != null) {
                try {
                    lock.release();
                }
                catch (IOException e2) {
                    RLog.logException("拷贝锁获取失败", e2);
                }
            }
            Util.closeQuietly(fc);
            Util.closeQuietly(raf);
            Util.closeQuietly(fis);
            Util.closeQuietly(os);
        }
    }

    public void setPreferenceFlag(final SWLogPreference name, final boolean flag) {
        this.preferenceDao.putBoolean(name, flag);
    }

    public void setPreferenceValue(final SWLogPreference name, final int value) {
        this.preferenceDao.putInt(name, value);
    }

    /**
     * Returns the file's new size after writing the line and one newline byte, or 0 when the entry
     * cannot be created or the write fails. For a 100-byte file and the log abc, that is 100 + 3 +
     * 1 = 104.
     */
    public long appendLog(final int type, final String log) {
        long length = 0L;
        LogFileEntry v = this.get(type);
        if (v == null) {
            try {
                v = this.createLogFile(type);
                this.put(type, v);
            }
            catch (IOException e) {
                RLog.logException("open log file error", e);
                return 0L;
            }
        }
        FileLock lock = null;
        RandomAccessFile raf = null;
        RandomAccessFile logRaf = null;
        FileChannel fc = null;
        try {
            raf = new RandomAccessFile(v.lockFile, "rw");
            fc = raf.getChannel();
            // This waiting lock is on the same lock file uploadFile uses, so an append and an
            // upload of one type do not run at the same time.
            lock = fc.lock();
            logRaf = new RandomAccessFile(v.file, "rw");
            length = logRaf.length();
            logRaf.seek(length);
            // getBytes uses the platform default charset, and the length counted is in bytes, not
            // characters.
            final byte[] logBytes = log.getBytes();
            logRaf.write(logBytes);
            logRaf.write(this.NEWLINE_BYTES);
            length += logBytes.length;
            length += this.NEWLINE_BYTES.length;
        }
        catch (Exception exp2) {
            RLog.logException("日志写失败，因为文件锁无法释放", exp2);
            length = 0L;
        }
        finally {
            if (lock != null) {
                try {
                    lock.release();
                }
                catch (IOException e2) {
                    RLog.logException("日志写失败，因为文件锁无法释放", e2);
                    // Dropping the entry makes the next call build a fresh one through
                    // createLogFile.
                    this.remove(type);
                }
            }
            Util.closeQuietly(fc);
            Util.closeQuietly(logRaf);
            Util.closeQuietly(raf);
        }
        return length;
    }

    public static class LogFileEntry
    {
        public File file;
        public long length;
        public File lockFile;
    }
}
