/*
 * Stores and reads bitmaps as files in a given folder, each file named by the key
 * EncryptUtils.md5Encryption makes from the URL. Because of this, get and save meet at the same
 * file when they are given the same URL and folder. get checks that the SD card is mounted before
 * it hashes. save writes PNG and prints IOExceptions instead of throwing them.
 */
package com.garmevex.sdklib.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.garmevex.sdklib.utils.EncryptUtils;
import com.garmevex.sdklib.utils.FileUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskCache {
    /**
     * get bitmap by sdcard
     *
     * @param url  url
     * @param file image cache folder
     * @return get bitmap by sdcard
     */
    public Bitmap get(String url, File file) {
        // An empty URL, an unmounted card or an empty key each return null, which the caller
        // treats as a miss.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!FileUtils.sdCardIsMounted()) {
            return null;
        }
        String key = EncryptUtils.md5Encryption(url);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return getCache(key, file);
    }

    /**
     * 从sdcard缓存中获取图片
     *
     * @param key  url MD5
     * @param file 缓存图片的根目录
     * @return 获取图片
     */
    public Bitmap getCache(String key, File file) {
        // key must already be hashed; get passes it that way, so a direct caller must pass the
        // same form that save wrote.
        File bitmapFile = new File(file.getAbsoluteFile(), key);

        // A directory with the key's name counts as a miss. decodeFile can still return null for a
        // file that is not a readable image.
        if (!bitmapFile.exists() || bitmapFile.isDirectory()) {
            return null;
        }
        return BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
    }

    /**
     * 保存bitmap
     *
     * @param key    url
     * @param bitmap bitmap
     * @param file   cache dir
     */
    public void save(String key, Bitmap bitmap, File file) {
        if (TextUtils.isEmpty(key) || bitmap == null) {
            return;
        }
        // The URL is hashed here, so callers pass the raw URL, unlike getCache.
        key = EncryptUtils.md5Encryption(key);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        File bitmapFile = new File(file.getAbsoluteFile(), key);
        try {
            ZLog.e("bitmapFile:"+bitmapFile.getAbsolutePath());
            // createNewFile returns false for an existing file, and the stream below then
            // overwrites it.
            bitmapFile.createNewFile();
            ZLog.e("bitmapFile save success");
            FileOutputStream out = new FileOutputStream(bitmapFile);
            try {
                // PNG is lossless, so compress ignores the quality of 90.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            } finally {
                // close runs in finally so the file is released even when compress or flush
                // throws; the IOException then reaches the outer catch.
                out.close();
            }
        } catch (IOException e){
            e.printStackTrace();
        }
    }
}
