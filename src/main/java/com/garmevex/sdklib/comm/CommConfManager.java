/*
 * Reads configuration from three places, each reached through one lazily created singleton.
 * getDebugConfig asks a content provider for a debug record keyed by this package. getNeedApkEntry
 * opens the installed APK as a zip and copies the first entry a filter accepts into memory.
 * listFile and openFile list and open files in the asset tree. Each catches its I/O or query
 * failures and returns null, so null means either not found or failed. The cursor and the zip file
 * are closed before returning, while the stream from openFile is left open for the caller.
 */
package com.garmevex.sdklib.comm;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.garmevex.sdklib.comm.bean.ApkEntryInfo;
import com.garmevex.sdklib.comm.bean.DebugInfo;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommConfManager {

    private final String TAG = CommConfManager.class.getSimpleName();

    private CommConfManager() {
    }

    public static CommConfManager get() {
        return CommConfManager.InnerSingleton.instance;
    }

    private static class InnerSingleton {
        private static final CommConfManager instance = new CommConfManager();
    }

    private AssetManager getAssets(Context context) {
        return context.getAssets();
    }

    /**
     * Returns null when the resolver is null, the package name is empty, no rows match, or the
     * query throws.
     */
    public DebugInfo getDebugConfig(Context context) {
        Cursor cursor = null;
        try {
            String pkg = context.getPackageName();
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null && !StringUtils.isEmpty(pkg)) {
                ZLog.e(TAG, "[Comm]-getDebugConfig-provider not null pkg:" + pkg);
                Uri uri = Uri.parse("content://com.garmevex.android.helper.module.ZSDKContentProvider:helper");
                cursor = resolver.query(uri, null, "pkg=?", new String[]{pkg}, pkg);
                if (cursor != null && cursor.getCount() > 0) {
                    DebugInfo debugInfo = new DebugInfo();
                    // Every row writes into the same DebugInfo, so with several matching rows the
                    // last row's values are the ones returned.
                    while (cursor.moveToNext()) {
                        int logDebug = cursor.getInt(cursor.getColumnIndex("log_debug"));
                        int reqDebug = cursor.getInt(cursor.getColumnIndex("req_debug"));
                        String reqDebugUrl = cursor.getString(cursor.getColumnIndex("req_debug_url"));
                        String appId = cursor.getString(cursor.getColumnIndex("appid"));
                        debugInfo.setLogDebug(logDebug);
                        debugInfo.setReqDebug(reqDebug);
                        debugInfo.setReqDebugUrl(reqDebugUrl);
                        debugInfo.setAppid(appId);
                    }
                    return debugInfo;
                } else {
                    ZLog.e(TAG, "[Comm]-getDebugConfig-cursor null or count 0 ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after the return of debugInfo as well, so the cursor is closed on every path.
            if (cursor != null && !cursor.isClosed()) {
                ZLog.e(TAG, "[Comm]-getDebugConfig-cursor closed");
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Walks the APK at sourceDir in zip order and returns the first entry whose name the filter
     * accepts. A null filter accepts nothing and gives null. If getInputStream yields null, the
     * ApkEntryInfo carries a null stream.
     */
    public ApkEntryInfo getNeedApkEntry(Context context, IContentFilter<String> filter) {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (StringUtils.isEmpty(apkPath)) {
            return null;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {

                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (filter != null) {
                    if (filter.filter(name)) {
                        ZLog.e(TAG, "getNeedApkFileName need file name:" + name);
                        InputStream inputStream = zipFile.getInputStream(entry);
                        ByteArrayInputStream byteArrayInputStream = null;
                        if (inputStream != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int len = 0;
                            byte[] buffer = new byte[1024];
                            // read returns -1 at end of entry; a 2500-byte entry is copied as
                            // 1024, 1024, then 452 bytes.
                            while ((len = inputStream.read(buffer)) > -1) {
                                baos.write(buffer, 0, len);
                            }
                            baos.flush();
                            // Copying into a byte array keeps the returned stream readable after
                            // the finally block closes the zip file.
                            byteArrayInputStream = new ByteArrayInputStream(baos.toByteArray());
                        }
                        return new ApkEntryInfo(name, byteArrayInputStream);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * A null dir is treated as "", the asset root. Returns null if there is no AssetManager or listing fails.
     */
    public String[] listFile(Context context, String dir) {
        String[] fileNames = null;
        AssetManager manager = context.getAssets();
        if (null == manager) {
            return null;
        }
        try {
            if (null == dir) {
                dir = "";
            }
            // Returns the names of the direct children of dir, relative to dir, not full paths.
            fileNames = manager.list(dir);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "listFile-exception:" + e.getMessage());
        }
        return fileNames;
    }


    /**
     * path is relative to the asset root. Returns null if there is no AssetManager or the open
     * fails; otherwise the caller owns the stream and must close it.
     */
    public InputStream openFile(Context context, String path) {
        InputStream is = null;
        AssetManager manager = getAssets(context);
        if (null == manager) {
            return null;
        }
        try {
            is = manager.open(path);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "openFile-exception:" + e.getMessage());
        }
        return is;
    }
}
