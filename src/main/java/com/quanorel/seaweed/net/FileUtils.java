/*
 * Static file helpers for copying a file, checking a name in the app's files directory, naming and
 * listing image files, locating the liveness cache directory and creating directories.
 */
package com.quanorel.seaweed.net;

import android.content.Context;

import com.quanorel.seaweed.device.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileUtils {
    /**
     * Creates the destination's parent directories, overwrites any existing destination and copies
     * in 1 KB chunks. Any failure returns false, including a destination with no parent, which
     * raises a NullPointerException.
     */
    public static boolean copyFile(final String src, final String dest) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            File destFile = new File(dest);
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dest);

            byte[] buf = new byte[1024];
            int read = 0;
            while ((read = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, read);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean fileExists(Context context, String filename) {
        File file = new File(context.getFilesDir(), filename);

        return file.exists();
    }

    /**
     * 生成以当前时间命名的 jpg 文件名
     */
    public static String generateImageFileName() {
        // Uses second resolution in the default time zone, so two names generated in the same
        // second are equal.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
    }

    /**
     * 列出指定路径下的图片文件
     */
    public static List<String> listImageFiles(String path) {
        //file:"/mnt/sdcard/dirName/"
        File dirFile = new File(path);
        File[] files = dirFile.listFiles();
        // Returns null when the path is not a readable directory or is empty, but an empty list
        // when it holds only non-image entries.
        if (files == null || files.length == 0) {
            return null;
        }

        List<String> files_name = new ArrayList<String>();
        for (int i = 0; i < files.length; i++) {
            //不取文件夹，只取文件 ; 或查看文件扩展名
            if (files[i].isFile() && (files[i].getName().endsWith(".jpg") || files[i].getName().endsWith(".png"))) {
                files_name.add(files[i].getName());
            }
        }

        return files_name;

    }

    public static String getLivenessDir() {
        // Only builds the path; the directory is not created here.
        File cacheDir = new File(AppUtils.getContext().getCacheDir(), "liveness");

        return cacheDir.getAbsolutePath();
    }

    public static void ensureDirectory(File dir) {
        // The result of mkdirs is ignored, so a failed creation shows up later when a file in it
        // is opened.
        if(!dir.exists()) {
            dir.mkdirs();
        }
    }


}
