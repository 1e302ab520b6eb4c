/*
 * Decodes an image file at a reduced size for the screen, turns it upright from its EXIF
 * orientation, and writes bitmaps out as JPEG files. decodeScaledRotatedBitmap chains
 * decodeSampledBitmap and then readExifRotation. Both save methods compress into memory before
 * writing: saveBitmapWithName lowers quality until the JPEG fits a size limit and stores it in the
 * liveness images folder, while saveBitmapToAlbum writes at full quality, skips names already
 * present and registers the file with the gallery. Failures show up as toasts, logs or stack
 * traces, not exceptions.
 */
package com.quanorel.seaweed.common.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.quanorel.android.init.logging.AppLogger;
import com.quanorel.seaweed.device.AppUtils;
import com.quanorel.seaweed.net.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class BitmapUtils {

    private static final int MIN_SIZE = 256;

    /**
     * 将filePath路径的照片，根据设备的最大分辨率得出的宽度和高度，
     * 按照比率，根据最大的宽度或高度按比例缩放图片，调用decodeSampledBitmap()
     */
    public static Bitmap decodeScaledRotatedBitmap(File file)
    {
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics();
        int maxDisplayWidth = displayMetrics.widthPixels;
        int maxDisplayHeight = displayMetrics.heightPixels;
        // Bounds are capped at 720 by 1280, so a 1080 by 2340 screen decodes against 720 by 1280;
        // if either capped side is MIN_SIZE or less, both become MIN_SIZE.
        maxDisplayWidth = maxDisplayWidth > 720 ? 720 : maxDisplayWidth;
        maxDisplayHeight = maxDisplayHeight > 1280 ? 1280 : maxDisplayHeight;
        if (maxDisplayWidth <= MIN_SIZE || maxDisplayHeight <= MIN_SIZE) {
            maxDisplayWidth = MIN_SIZE;
            maxDisplayHeight = MIN_SIZE;
        }

        //1.按照最大的设备尺寸获取到缩放后的图片
        Bitmap resizedBitmap = decodeSampledBitmap(maxDisplayWidth, maxDisplayHeight, file.getPath());
        if (resizedBitmap == null) {
            ToastUtils.showShortToast("照片解析失败，请重试!");
            return null;
        }

        //2.获取照片旋转角度，进行矫正
        int rotationDegree = readExifRotation(file);
        Matrix matrix = new Matrix();
        // createBitmap sizes the result to the rotated bounds, so a 90 or 270 degree turn swaps
        // width and height; filter=true smooths the resampling.
        matrix.postRotate(rotationDegree);
        Bitmap rotatedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(),
                resizedBitmap.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    /**
     * 封装提供对Bitmap按照比例缩放的方法
     */
    public static Bitmap decodeSampledBitmap(int viewWidth, int viewHeight,
                                             String pathName) {
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        // This pass only reads the header into outWidth and outHeight without allocating pixels;
        // the final decode reuses these options with the flag cleared.
        localOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, localOptions);
        // 获取图片的宽高
        int outWidth = localOptions.outWidth;
        int outHeight = localOptions.outHeight;
        System.out.println("图片宽高： " + outWidth + "-" + outHeight);
        // 计算压缩比
        int horZoom = outWidth / viewWidth;
        int verZoom = outHeight / viewHeight;
        int zoom = 2;
        if (horZoom <= verZoom || verZoom < 1) {
        } else {
            System.out.println("按照水平方法缩放,缩放比例：" + horZoom);
            zoom = horZoom;
        }
        if (verZoom <= horZoom || horZoom < 1) {
        } else {
            System.out.println("按照垂直方法缩放,缩放比例：" + verZoom);
            zoom = verZoom;
        }
        if (verZoom == horZoom && horZoom >= 1) {
            zoom = horZoom;
        }
        localOptions.inSampleSize = zoom; // 设置缩放比
        localOptions.inJustDecodeBounds = false;

        // 重新读入图片
        return BitmapFactory.decodeFile(pathName, localOptions);
    }

    /**
     * Bitmap旋转角度
     */
    public static int readExifRotation(File localFile)
    {
        int degrees = 0;
        try
        {
            ExifInterface localExifInterface = new ExifInterface(localFile.getPath());
            // A missing orientation tag reads as 1 (normal); that value and any mirrored or
            // transposed value fall to default and leave 0 degrees.
            switch (localExifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1))
            {
                default:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        }
        catch (IOException localIOException)
        {
            // An unreadable file is logged and treated as unrotated, returning 0.
            AppLogger.errorCause(localIOException, "读取图片旋转角度出错");
        }
        return degrees;
    }

    /**
     * 保存图片
     */
    public static File saveBitmap(Bitmap saveBitmap) {
        // A null name makes saveBitmapWithName generate a file name.
        return saveBitmapWithName(saveBitmap, null);
    }

    public static File saveBitmapWithName(Bitmap bitmap, String name) {
        /** 判断是否大于500K */
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Each pass recompresses the original bitmap, not the previous JPEG, at a quality 10 lower
        // until bytes/1024 is 500 or less; a 700 KB result at 100 is retried at 90, then 80, and
        // so on.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
            baos.reset();// 重置baos即清空
            quality = quality - 10;// 每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 按当前质量压缩，把压缩后的数据存放到baos中
        }

        /** 存储至本地 */
        File fileDir = new File(FileUtils.getLivenessDir(), "images");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        String fileName = name;
        // An empty or null name falls back to a generated image file name.
        if (TextUtils.isEmpty(name)) {
            fileName = FileUtils.generateImageFileName();
        }

        File file = new File(fileDir, fileName);
        // An existing file of the same name is deleted so the new bytes replace it.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(baos.toByteArray());
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The File is returned whether or not the write succeeded; write errors only print a stack
        // trace.
        return file;
    }

    /**
     * 保存图片到相册
     *
     * @param path     保存目录
     * @param bitmap   待保存的图片
     * @param filePath 取最后一个"/"之后的部分作为文件名
     */
    public static File saveBitmapToAlbum(String path, Bitmap bitmap, String filePath) {
        // Unlike saveBitmapWithName, this method writes at fixed quality 100 with no size limit.
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // With no slash, lastIndexOf returns -1 and the whole filePath becomes the name.
        int position = filePath.lastIndexOf("/");
        String fileName = filePath.substring(position + 1);

        List<String> files = FileUtils.listImageFiles(path);
        // A name already listed in the target folder is left untouched; the user is told and null
        // is returned.
        if (files != null && files.contains(fileName)) {
            ToastUtils.showShortToast("图片已存在SD卡中");
            return null;
        }

        File file = new File(fileDir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(baos.toByteArray());
            out.flush();
            // The success toast follows the write but comes before the gallery insert; insertImage
            // copies the file into MediaStore, and a FileNotFoundException there is only printed.
            ToastUtils.showShortToast("图片保存成功");
            try {
                // 插入系统图库
                MediaStore.Images.Media.insertImage(AppUtils.getContext().getContentResolver(), file.getAbsolutePath(), fileName,
                        null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Asks the media scanner to index the written file.
            AppUtils.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or writing the file returns null; finally still closes the
            // stream.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
}
