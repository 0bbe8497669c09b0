/*
 * Saves a Bitmap as a DCIM image and reports the outcome through an optional IFileCompatCallback.
 * On Android Q and later it inserts a MediaStore entry and streams a PNG into it. On older
 * versions it writes a file into FileConstant's screenshots directory, creating that directory
 * first. The callback gets a success flag and a path, but the MediaStore branch always passes an
 * empty path, even on success.
 */
package com.garmevex.sdklib.comm.compat.file;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.garmevex.sdklib.comm.constant.FileConstant;
import com.garmevex.sdklib.utils.FileUtils;
import com.garmevex.sdklib.utils.OSUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * des: 文件读写兼容，(dcim 分区保存)
 */
public class FileCompat {


    /**
     * TAG
     */
    private static final String TAG = "FileCompat";

    /**
     * 详细描述：保存图片
     * <p>
     * Android Q  就用系统提供的方式去存储文件
     * <p>
     * dcim 下保存文件
     */
    public static void saveImage(Context context, Bitmap bitmap, String bitmapName,
                                 String desc, IFileCompatCallback callback) {
        // A null bitmap returns without calling the callback, so callers waiting on it get no
        // result.
        if (null == bitmap) return;
        if (OSUtils.isAndroidQ29()) {
            saveMediaImage(context, bitmap, bitmapName, desc, callback);
        } else  {// 非Q 直接写入截图目录
            // getScreenshotsDir may give null, which leaves res false and leads to the failure
            // report below.
            File basePath = FileConstant.getScreenshotsDir(context);
            boolean res = false;
            if (null != basePath) {
                res = basePath.exists();
                // res becomes true if the directory already exists or mkdirs creates it, and false
                // otherwise.
                if (!res) {
                    res = basePath.mkdirs();
                }
                if (res) {
                    File saveFile = new File(basePath, bitmapName);
                    FileUtils.saveBitmap(bitmap, saveFile);
                    if (null != callback) {
                        // On this path res is true, and the callback gets the saved file's
                        // absolute path.
                        callback.onResult(res, saveFile.getAbsolutePath());
                    }
                    ZLog.e(TAG,"saveImage true");
                    return;
                }
            }
            ZLog.e(TAG,"saveImage false");
            if (null != callback) {
                // Failure is reported with res false and an empty path.
                callback.onResult(res, "");
            }
        }
    }

    /**
     * 详细描述：保存图片并更新相册
     *
     * @param context
     * @param bitmap   bitmap
     * @param bitmapName 图片文件名
     * @param desc
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static void saveMediaImage(Context context, Bitmap bitmap, String bitmapName,
                                      String desc, IFileCompatCallback callback) {
        // These values define the new media row: display name and title both come from bitmapName,
        // the MIME type is PNG, and RELATIVE_PATH places the file under DCIM.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DESCRIPTION, desc); // 描述
        values.put(MediaStore.Images.Media.DISPLAY_NAME, bitmapName); // 文件名
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png"); // 文件类型
        values.put(MediaStore.Images.Media.TITLE, bitmapName); // 文件名
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        // 保存到dcim目录下

        Uri outUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The insert returns null when the resolver cannot create the row, and that case is
        // reported as failure.
        Uri insertedUri = context.getContentResolver().insert(outUri, values);
        if (insertedUri == null) {
            if (null != callback) {
                callback.onResult(false, "");
            }
            return;
        }

        // 尝试更新媒体文件
        try {
            OutputStream os = context.getContentResolver().openOutputStream(insertedUri);
            if (null == os) {
                if (null != callback) {
                    callback.onResult(false, "");
                }
                return;
            }
            try {
                // The PNG format is lossless, so Android ignores the quality value of 90.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);// 保存为PNG 截屏方式
                os.flush();
            } finally {
                // The finally block closes the stream even if compress or flush throws, and the
                // IOException is then handled below.
                os.close();
            }
            if (null != callback) {
                // On success only a content Uri exists, so an empty path is reported and not a
                // file path.
                callback.onResult(true, "");
            }
        } catch (IOException e) {
            // An IOException from opening, flushing or closing the stream ends up here and is
            // reported as failure.
            e.printStackTrace();
            if (null != callback) {
                callback.onResult(false, "");
            }
        }
    }

}
