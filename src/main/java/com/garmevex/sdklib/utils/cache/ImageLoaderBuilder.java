/*
 * Fluent loader that sets a URL's image on an ImageView by trying three levels in order: a static
 * MemoryCache, then a DiskCache file, then a NetworkCache download. url() and the optional
 * cacheConfig() must be called before into(), which does all the work. A disk hit is copied into
 * memory. A downloaded bitmap is stored in memory, and also on disk when storage is allowed. Disk
 * is used only when OSUtils.isAndroidQ29() is true or WRITE_EXTERNAL_STORAGE is granted.
 */
package com.garmevex.sdklib.utils.cache;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garmevex.sdklib.comm.constant.FileConstant;
import com.garmevex.sdklib.permission.base.KPermission;
import com.garmevex.sdklib.utils.OSUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.io.File;

/**
 * ZSDK用于加载图片本地和网络获取方法
 */
public class ImageLoaderBuilder {
    private final String TAG = ImageLoaderBuilder.class.getSimpleName();

    private ImageView imageView;    //图片显示加载控件

    private String url;         //网络图片资源地址

    private ICacheConfig cacheConfig;   //用于配置缓存参数

    /**
     * Set by into() only when storage is allowed; the download callback later saves into this same
     * folder.
     */
    private File tempCacheDir;     //缓存目录

    // One memory cache for every builder, so a URL loaded once is found again by the next into().
    private static final MemoryCache memoryCache = new MemoryCache();

    /**
     * Folder from FileConstant, used when there is no config or the config returns null.
     */
    private File defaultCacheDir(Context context) {
        return new File(FileConstant.getDefaultCacheDir(context));
    }

    /**
     * 外部传递图片控件
     *
     * @param imageView 图片控件
     */
    public ImageLoaderBuilder into(ImageView imageView) {
        this.imageView = imageView;
        // With an empty URL or a null view the call is logged and returns with nothing shown, so
        // url() has to come first.
        if (TextUtils.isEmpty(url) || imageView == null) {
            ZLog.e(TAG,"[Common]-into url or imageview null");
            return this;
        }
        Bitmap bitmap = memoryCache.getBitmapByCache(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            Bitmap diskBitmap = null;
            final DiskCache diskCache = new DiskCache();
            //检查读写权限
            boolean hasPermission = OSUtils.isAndroidQ29() || KPermission.hasPermissions(imageView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Without storage access diskBitmap stays null, so the code goes straight to the
            // network.
            if (hasPermission) {
                // A missing config is replaced by one that returns the default folder, and it
                // stays on the builder for later into() calls.
                if (cacheConfig == null) {
                    cacheConfig = new ICacheConfig() {
                        @Override
                        public File cacheDir() {
                            return defaultCacheDir(imageView.getContext());
                        }
                    };
                }
                File cacheDir = cacheConfig.cacheDir();
                // A config may return null; the default folder covers that case.
                if (cacheDir == null) {
                    cacheDir = defaultCacheDir(imageView.getContext());
                }
                //如果目录不存在，则创建
                if (!cacheDir.exists()) {
                    // If the folder can't be made, DiskCache finds no file and the network path is
                    // taken.
                    cacheDir.mkdirs();
                }
                tempCacheDir = cacheDir;
                //使用具体路径去获取图片
                diskBitmap = diskCache.get(url, tempCacheDir);
            }
            if (diskBitmap != null) {
                //若磁盘中存在
                memoryCache.addBitmapToCache(url, diskBitmap);
                imageView.setImageBitmap(diskBitmap);
            } else {
                //联网获取
                final NetworkCache networkCache = new NetworkCache();
                // The callback runs on the main thread after the download. A null bitmap leaves
                // the view unchanged and caches nothing.
                networkCache.load(imageView, url, new NetworkCache.INetReqCallback() {
                    @Override
                    public void response(Bitmap bitmap, String url) {
                        if (bitmap != null) {
                            memoryCache.addBitmapToCache(url,bitmap);
                            // Saving takes the same storage check as the read path above.
                            if (hasPermission){
                                diskCache.save(url,bitmap,tempCacheDir);
                            }
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
        return this;
    }

    /**
     * 传入网络图片资源地址
     *
     * @param url 网络图片资源地址
     */
    public ImageLoaderBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置缓存配置
     *
     * @param cacheConfig 缓存配置
     * @return ImageLoaderBuilder
     */
    public ImageLoaderBuilder cacheConfig(ICacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
        return this;
    }
}
