/*
 * Coordinates file downloads through a process-wide singleton. It keeps DownloadTask objects in a
 * map keyed by string, shows a progress notification, and installs or launches the downloaded APK.
 * startDownload only hands the url and name to ZSDKService. Each task reports state by
 * broadcasting its url, and handleDownloadStatus uses that url as the map key to find the task.
 * For each status code it cancels or updates the notification, shows a toast, installs, or
 * restarts the download. The task map is a plain HashMap with no locking.
 */
package com.garmevex.sdklib.common.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import com.garmevex.sdklib.comm.constant.FileConstant;
import com.garmevex.sdklib.open.ZFileProvider;
import com.garmevex.sdklib.open.ZSDKService;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DownloadManager {

    private final String tag = DownloadManager.class.getSimpleName();

    // 通知对象
    private NotificationManager mNotificationManager;
    private Notification.Builder mNotificationBuilder;

    /**
     * Keys are unique: addTask ignores a key that is already present, so a second task for the
     * same key is dropped until removeTask runs.
     */
    private Map<String, DownloadTask> taskMap = new HashMap<String, DownloadTask>();

    /**
     * The instance is created the first time getInstance touches this holder class, which relies
     * on class initialization being thread-safe.
     */
    private final static class InstanceHolder {
        private static final DownloadManager instance = new DownloadManager();
    }

    private DownloadManager() {}

    public static DownloadManager getInstance() {
        return InstanceHolder.instance;
    }

    private void installApk(Context cxt, File apk) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = ZFileProvider.getUriForFile(cxt, cxt.getPackageName() + ".zsdk_fileprovider", apk);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            cxt.startActivity(installIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressNotification(Context context, String key, int downloadedSize,
                                          int totalSize, String sizeText) {
        // The manager, the builder and (on Android O and later) the channel are created on the
        // first progress call and reused afterwards. Title, ticker, ongoing flag, timestamp and
        // icon are set only at that point.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0 针对
                mNotificationBuilder = new Notification.Builder(context, "zsdk_download1");

                NotificationChannel channel = new NotificationChannel("zsdk_download1", "zsdk_download1_desc",
                        NotificationManager.IMPORTANCE_LOW);

                channel.setDescription("zsdk_download1_desc");
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                mNotificationManager.createNotificationChannel(channel);
            } else {
                mNotificationBuilder = new Notification.Builder(context);
            }
            mNotificationBuilder.setContentTitle("下载游戏中").setTicker("游戏下载中")
                    .setOngoing(true).setWhen(System.currentTimeMillis());
            mNotificationBuilder.setSmallIcon(context.getApplicationInfo().icon);
        }

        // The percentage is computed in double and then truncated. For example, 512 of 2048 bytes
        // gives 25, so the text becomes sizeText followed by "25%".
        mNotificationBuilder.setContentText(new StringBuffer().append(sizeText).append(" ")
                .append((int) (downloadedSize * 1.0 / totalSize * 100)).append("%"))
                .setProgress(totalSize, downloadedSize, false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // The notification id is key.hashCode(), the same id handleDownloadStatus cancels. All
            // updates for one key therefore replace a single notification. build() is used from
            // Jelly Bean on, getNotification() before that.
            mNotificationManager.notify(key.hashCode(), mNotificationBuilder.build());
        } else {
            mNotificationManager.notify(key.hashCode(), mNotificationBuilder.getNotification());
        }
    }

    /**
     * Returns true only while the task for this key exists with status 6. For any other non-empty
     * key, the entry (if present) is removed, so a task that succeeded, failed or paused is
     * forgotten by this call.
     */
    public boolean isFinished(String taskKey) {
        if (!StringUtils.isEmpty(taskKey) && taskMap != null) {
            if (taskMap.containsKey(taskKey)) {
                DownloadTask task = taskMap.get(taskKey);
                // 6: 下载中
                if(task != null && task.getStatus() == 6) {
                    return true;
                }
            }
            this.removeTask(taskKey);
        }
        return false;
    }

    public void addTask(String taskKey, DownloadTask task) {
        if (!StringUtils.isEmpty(taskKey) && taskMap != null && !taskMap.containsKey(taskKey)) {
            taskMap.put(taskKey, task);
        }
    }

    public DownloadTask getTask(String taskKey) {
        DownloadTask task = null;
        if (!StringUtils.isEmpty(taskKey) && taskMap != null && taskMap.containsKey(taskKey)) {
            task = taskMap.get(taskKey);
        }
        return task;
    }

    public void removeTask(String taskKey) {
        if (!StringUtils.isEmpty(taskKey) && taskMap != null && taskMap.containsKey(taskKey)) {
            taskMap.remove(taskKey);
        }
    }

    public void startDownload(Context cxt, String url, String aliasName) {
        Intent downloadServiceIntent = new Intent(cxt, ZSDKService.class);
        downloadServiceIntent.putExtra(ZSDKService.INTENT_SERVICE_TYPE, ZSDKService.SERVICE_TYPE_DOWNLOAD_APK);
        downloadServiceIntent.putExtra(ZSDKService.INTENT_DOWNLOAD_APK_URL, url);
        downloadServiceIntent.putExtra(ZSDKService.INTENT_DOWNLOAD_APK_NAME, aliasName);
        cxt.startService(downloadServiceIntent);
    }

    public void pauseDownload(String taskKey) {
        if (StringUtils.isEmpty(taskKey)) {
            return;
        }
        DownloadTask task = getInstance().getTask(taskKey);
        if (task != null) {
            task.pause();
        }
    }

    /**
     * Non-.apk names return without doing anything. The method first tries to launch pkgName. Only
     * if that throws does it look for fileName in the download directory and install it, or show a
     * toast saying the package is missing.
     */
    public void launchOrInstallApk(Context cxt ,String taskKey, String fileName, String pkgName) {
        if(StringUtils.isEmpty(fileName)) {
            return;
        }

        ZLog.e(tag, "sssss " + pkgName);
        //只处理apk文件：已安装则打开，否则安装
        if(!fileName.toLowerCase(Locale.CHINA).endsWith(".apk")) {
            return;
        }

        try {
            Intent launchIntent = cxt.getPackageManager().getLaunchIntentForPackage(pkgName);
            cxt.startActivity(launchIntent);
        } catch(Exception e) {
            e.printStackTrace();
            File dir = getDownloadDir(cxt);
            if(dir != null) {
                File apk = new File(dir, fileName);
                if(apk.exists()) {
                    installApk(cxt, apk);
                } else {
                    ToastUtils.showToast(cxt, "安装包不存在,请重新下载");
                }
            }
        }
    }

    /**
     * Creates the directory tree if it is absent. Returns null when the directory neither exists
     * nor can be made, and DownloadTask.prepare treats null as a reason to stop.
     */
    public File getDownloadDir(Context cxt) {
        boolean available = false;
        File f = new File(FileConstant.getDownloadDir(cxt));
        if (f.exists() || f.mkdirs()) {
            available = true;
        }
        return available ? f : null;
    }

    public void handleDownloadStatus(Context context, Intent intent)  {
        if(intent == null) {
            return;
        }
        // The broadcast carries the task's url under this extra. If the task was not added with
        // that url as its key, it is not found and nothing happens.
        String key = intent.getStringExtra("intent_download_apk_url");
        DownloadTask task = DownloadManager.getInstance().getTask(key);

        if(task == null) {
            return;
        }

        int apkFlag = task.getApkFlag();
        switch (task.getStatus()) {
            // Status 1: when apkFlag is 1 (the name ended in .apk), the target file is installed.
            // Other files only have their notification removed.
            case 1: // 下载成功
                if(mNotificationManager != null) {
                    mNotificationManager.cancel(key.hashCode());
                }

                if(apkFlag == 1) {
                    ToastUtils.showToast(context, "下载完成,开始安装");
                    installApk(context, task.getTargetFile());
                }
                break;
            case 2: // 取消
                if(mNotificationManager != null) {
                    mNotificationManager.cancel(key.hashCode());
                }
                ToastUtils.showToast(context, "取消下载");
                break;
            case 3: // 暂停
                if(mNotificationManager != null) {
                    mNotificationManager.cancel(key.hashCode());
                }
                ToastUtils.showToast(context, "暂停下载");
                break;
            case 4: // 失败
                if(mNotificationManager != null) {
                    mNotificationManager.cancel(key.hashCode());
                }
                ToastUtils.showToast(context, "下载失败，请检查网络状态");
                break;
            // Status 5 deletes any partial file, then calls prepare with the same url and file
            // name, which starts a fresh HTTP download on this task object.
            case 5: // 删除旧文件并重新下载
                File target = task.getTargetFile();
                if (target.exists()) {
                    target.delete();
                }
                task.prepare(key, target.getName());
                break;
            // Status 6 arrives from onStart and from each onLoading callback, and refreshes the
            // notification.
            case 6: // 下载中
                showProgressNotification(context, key, task.getDownloadedSize(), task.getTotalSize(), task.getSizeText());
                break;
        }
    }
}
