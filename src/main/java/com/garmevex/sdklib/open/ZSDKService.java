/*
 * A started service that runs one job per start request, picked by an integer type extra:
 * uploading crash reports, loading the floating view or downloading an APK. On creation it
 * registers one receiver for a global broadcast action and, through LocalBroadcastManager, for a
 * local one. APK downloads are skipped for a URL the download manager reports as finished. It
 * returns START_STICKY, so a restart by the system may deliver a null intent, which is ignored.
 */
package com.garmevex.sdklib.open;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.garmevex.sdklib.auth.ZSDKReceiver;
import com.garmevex.sdklib.crash.CrashUploader;
import com.garmevex.sdklib.common.download.DownloadManager;
import com.garmevex.sdklib.common.download.DownloadTask;
import com.garmevex.sdklib.view.FloatingViewManager;

public class ZSDKService extends Service {
    /**
     * Extra key for the job type; when the extra is absent getIntExtra yields 0, which matches no
     * case and does nothing.
     */
    public static final String INTENT_SERVICE_TYPE = "intent_service_type";
    public static final int SERVICE_TYPE_UPLOAD_EX = 1;
    public static final int SERVICE_TYPE_FLOATING_LOAD = 2;
    public static final int SERVICE_TYPE_DOWNLOAD_APK = 3;
    public static final String INTENT_DOWNLOAD_APK_URL = "intent_download_apk_url";
    public static final String INTENT_DOWNLOAD_APK_NAME = "intent_download_apk_name";
    public static final String INTENT_DOWNLOAD_APK_ID = "intent_download_apk_id";

    /**
     * Assigned in onCreate and used for both registrations, so one instance handles both broadcast
     * actions.
     */
    private ZSDKReceiver mZSDKReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients must use startService with the type extra.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mZSDKReceiver = new ZSDKReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garmevex.android.paysdk.plugin.ACTION_P_RESULT");
        // onDestroy unregisters this receiver from both.
        registerReceiver(mZSDKReceiver, intentFilter);
        // DownloadTask sends its results through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).registerReceiver(mZSDKReceiver, new IntentFilter("com.garmevex.android.download.apk.ACTION_RESULT"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int serviceType = intent.getIntExtra(INTENT_SERVICE_TYPE, 0);
            switch (serviceType) {
                case SERVICE_TYPE_UPLOAD_EX:
                    new CrashUploader(this).upload();
                    break;
                case SERVICE_TYPE_FLOATING_LOAD:
                    FloatingViewManager.getInstance().load();
                    break;
                case SERVICE_TYPE_DOWNLOAD_APK: {
                    String downloadUrl = intent.getStringExtra(INTENT_DOWNLOAD_APK_URL);
                    // Otherwise a new task is created, stored in the manager under its URL, then
                    // prepared with that URL and the file name extra.
                    if (!DownloadManager.getInstance().isFinished(downloadUrl)) {
                        DownloadTask task = new DownloadTask(this);
                        DownloadManager.getInstance().addTask(downloadUrl, task);
                        task.prepare(downloadUrl, intent.getStringExtra(INTENT_DOWNLOAD_APK_NAME));
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check skips unregistering when onCreate never assigned the receiver.
        if (mZSDKReceiver != null) {
            unregisterReceiver(mZSDKReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mZSDKReceiver);
        }
    }

}
