/*
 * Runs one file download and reports each state change. prepare places the target file in the
 * manager's download directory, records whether it is an APK, and starts XHttpUtils.download.
 * Every callback sets status and sends ACTION_DOWNLOAD_APK_RESULT with the url through
 * LocalBroadcastManager.sendBroadcastSync. Because that send is synchronous, the receiver
 * (DownloadManager.handleDownloadStatus) runs before the callback returns and reads the current
 * status and sizes through the getters.
 */
package com.garmevex.sdklib.common.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.utils.FileUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.xnet.XHttpUtils;
import com.garmevex.sdklib.utils.xnet.exception.HttpException;
import com.garmevex.sdklib.utils.xnet.http.HttpHandler;
import com.garmevex.sdklib.utils.xnet.http.ResponseInfo;
import com.garmevex.sdklib.utils.xnet.http.callback.RequestCallBack;

import java.io.File;
import java.util.Locale;

public class DownloadTask {

    private final String tag = DownloadTask.class.getSimpleName();

    private String url;
    private File targetFile;

    private HttpHandler<File> httpHandler;
    private Context context;

    // 1 成功, 2 取消, 3 暂停, 4 失败, 5 重新下载, 6 下载中
    private int status;
    private int totalSize;
    private int downloadedSize;

    private int apkFlag;

    public DownloadTask(Context context) {
        this.context = context;
    }

    private void startHttpDownload() {
        XHttpUtils httpUtils = new XHttpUtils();
        // The returned handler is kept so that pause() can cancel the transfer.
        httpHandler = httpUtils.download(url, targetFile.getAbsolutePath(), false,
                false, new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        status = 6;
                        Intent intent = new Intent(Constant.ACTION_DOWNLOAD_APK_RESULT);
                        intent.putExtra("intent_download_apk_url", url);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                        Log.i(tag, "start " + status);

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        // total and current arrive as long and are narrowed to int, the type the
                        // notification progress bar takes.
                        totalSize = (int) total;
                        downloadedSize = (int) current;
                        status = 6;
                        Intent intent = new Intent(Constant.ACTION_DOWNLOAD_APK_RESULT);
                        intent.putExtra("intent_download_apk_url", url);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                        Log.i(tag, "loading " + status);

                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        status = 1;
                        Intent intent = new Intent(Constant.ACTION_DOWNLOAD_APK_RESULT);
                        intent.putExtra("intent_download_apk_url", url);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                        Log.i(tag, "loadsuccess " + status);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        status = 4;
                        Intent intent = new Intent(Constant.ACTION_DOWNLOAD_APK_RESULT);
                        intent.putExtra("intent_download_apk_url", url);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                        ZLog.e(tag, "failure " + status);
                    }

                    @Override
                    public void onCancelled() {
                        // pause() 先设为 3（暂停），取消时保留
                        if (status != 3) {
                            // Any cancellation not started by pause() reports 2, which the manager
                            // shows as a cancel toast. A preserved 3 leads to the pause toast
                            // instead.
                            status = 2;
                        }
                        Intent intent = new Intent(Constant.ACTION_DOWNLOAD_APK_RESULT);
                        intent.putExtra("intent_download_apk_url", url);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                        Log.i(tag, "cancel " + status);

                    }
                });
    }

    /**
     * If the download directory cannot be created, this returns before storing the url or starting
     * anything. apkFlag becomes 1 for names ending in .apk in any letter case (e.g. Game.APK) and
     * is never reset to 0 by a later prepare. An exception in that check is printed and skipped.
     */
    public void prepare(String url, String aliasName) {
        File dir = DownloadManager.getInstance().getDownloadDir(context);
        if(dir == null) {
            return;
        }
        this.url = url;
        try {
            if(aliasName.toLowerCase(Locale.CHINA).endsWith(".apk")) {
                apkFlag = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        targetFile = new File(dir, aliasName);
        startHttpDownload();
    }

    /**
     * Formats both counters with FileUtils.FormatFileSizeSuffix and joins them as
     * downloaded/total.
     */
    public String getSizeText() {
        String downloadedSizetext = FileUtils.FormatFileSizeSuffix(downloadedSize);
        String totalSizeText = FileUtils.FormatFileSizeSuffix(totalSize);

        return new StringBuffer().append(downloadedSizetext).append("/").append(totalSizeText).toString();
    }

    public File getTargetFile() {
        return targetFile;
    }

    /**
     * Strips only the last extension: game.v2.apk gives game.v2. Names without a dot come back
     * unchanged, and a missing target gives "".
     */
    public String getFileNameWithoutExtension() {
        if (targetFile == null) {
            return "";
        }

        String fileName = targetFile.getName();
        if (!StringUtils.isEmpty(fileName)) {
            if (fileName.contains(".")) {
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }
        }
        return fileName;
    }

    public int getApkFlag() {
        return apkFlag;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Status is set before cancel() so that onCancelled finds 3 already in place. If no download
     * has started yet, only the status changes.
     */
    public void pause() {
        this.status = 3;
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }
}
