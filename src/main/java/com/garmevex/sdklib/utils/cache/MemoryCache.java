/*
 * Keeps decoded bitmaps in an LruCache keyed by the hashed URL, with a budget of one eighth of the
 * VM's maximum heap in bytes. When the total goes over that budget, the least recently used
 * entries are dropped.
 */
package com.garmevex.sdklib.utils.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.garmevex.sdklib.utils.EncryptUtils;
import com.garmevex.sdklib.utils.ZLog;

/**
 * 内存缓存
 */
public class MemoryCache {

    private final String TAG = MemoryCache.class.getSimpleName();
    /**
     * LruCache缓存
     */
    private LruCache<String, Bitmap> mCache;

    public MemoryCache() {
        /*获取应用程序最大可用内存*/
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        /*设置应用程序最大可用内存的1/8*/
        int cacheSize = maxMemory / 8;
        // For example, a 256 MB heap gives a budget of 33554432 bytes (32 MB).
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            /*获取每张图片的大小*/
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes are in bytes to match the budget: a 100x100 ARGB_8888 bitmap has 400 bytes
                // per row, so it counts 40000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * 添加图片缓存
     * @param key URL
     * @param bitmap BItmap
     */
    public void addBitmapToCache(String key, Bitmap bitmap) {
        String md5Key = EncryptUtils.md5Encryption(key);
        // An empty hash means the bitmap is not stored at all.
        if (TextUtils.isEmpty(md5Key)) {
            return;
        }
        ZLog.e(TAG,"MemoryCache-addBitmapToCache-key:"+key);
        // An existing entry is kept, so adding the same URL twice leaves the first bitmap in
        // place; the lookup also marks that entry as recently used.
        if (getBitmapByCache(key) == null) {
            mCache.put(md5Key, bitmap);
        }
    }

    /**
     * 根据URL从内存中获取图片
     * @param url URL
     * @return bitmap
     */
    public Bitmap getBitmapByCache(String url) {
        String md5Key = EncryptUtils.md5Encryption(url);
        // An empty hash gives null, the same as a miss.
        if (TextUtils.isEmpty(md5Key)) {
            return null;
        }
        ZLog.e(TAG,"MemoryCache-getBitmapByCache-key:"+url);
        return mCache.get(md5Key);
    }
}
