/*
 * Builds the SDK's storage paths. getRootPath chooses the base: the app's external Documents
 * directory when OSUtils.isAndroidQ29() holds, otherwise FileUtils.getSDCardPath(). Every
 * directory getter except getScreenshotsDir appends zsdk/... segments to that base and ends with a
 * separator. The getters only build paths; none of them creates a directory.
 */
package com.garmevex.sdklib.comm.constant;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.garmevex.sdklib.utils.FileUtils;
import com.garmevex.sdklib.utils.OSUtils;

import java.io.File;

public class FileConstant {

    public static final String DIR_ZSDK = "zsdk";
    public static final String DIR_CACHE = "cache";
    public static final String DIR_IMAGE = "image";
    public static final String DIR_CRASH = "crash";
    public static final String DIR_DOWNLOAD = "download";
    public static final String DIR_DCIM = "DCIM";
    public static final String DIR_CAMERA = "Camera";
    public static final String DIR_SCREENSHOTS = "screenshots";
    public static final String DIR_APK = "apk";

    public static String getRootPath(Context cxt) {
        String path = "";
        // If getExternalFilesDir returns null (shared storage not available), path stays empty.
        // Callers then get paths rooted at the separator, such as "/zsdk/cache/".
        if (OSUtils.isAndroidQ29()) {
            File file = cxt.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (file != null) {
                path = file.getAbsolutePath();
            }
        } else {
            path = FileUtils.getSDCardPath();
        }
        Log.e("FileConstant", "get root path " + path);
        return path;
    }

    public static String getDefaultCacheDir(Context cxt) {
        return getRootPath(cxt) + File.separator + DIR_ZSDK + File.separator + DIR_CACHE + File.separator;
    }

    public static String getImageCacheDir(Context cxt) {
        return getRootPath(cxt) + File.separator + DIR_ZSDK + File.separator + DIR_IMAGE + File.separator +
                DIR_CACHE + File.separator;
    }

    /**
     * Returns null on Q29 devices. Otherwise it uses <sdcard>/DCIM/Camera/ if that directory
     * already exists, and falls back to <sdcard>/zsdk/image/screenshots/, which is not checked or
     * created here.
     */
    public static File getScreenshotsDir(Context cxt) {
        if (OSUtils.isAndroidQ29()) {
            return null;
        }
        File dir = new File(FileUtils.getSDCardPath() + File.separator + DIR_DCIM + File.separator + DIR_CAMERA + File.separator);
        if (!dir.exists()) {
            dir = new File(FileUtils.getSDCardPath() + File.separator + DIR_ZSDK + File.separator + DIR_IMAGE +
                    File.separator + DIR_SCREENSHOTS + File.separator);
        }
        return dir;
    }

    public static String getDownloadDir(Context cxt) {
        // Example: a root of /sdcard gives /sdcard/zsdk/cache/download/.
        // DownloadManager.getDownloadDir creates this directory when needed.
        return getRootPath(cxt) + File.separator + DIR_ZSDK + File.separator + DIR_CACHE + File.separator + DIR_DOWNLOAD +  File.separator;
    }

    public static String getCrashDir(Context cxt) {
        return getRootPath(cxt) + File.separator + DIR_ZSDK + File.separator + DIR_CRASH + File.separator;
    }

    public static String getPluginDir(Context cxt) {
        return getRootPath(cxt) + File.separator + DIR_ZSDK + File.separator + DIR_CACHE + File.separator + DIR_APK + File.separator;
    }
}
