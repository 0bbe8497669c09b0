/*
 * Shows a full-screen white WebView that loads the address from the launching intent's
 * "intent_url" extra and lets that page drive APK downloads. onCreate registers a local
 * download-result receiver before loading, and onDestroy unregisters it. Each result broadcast
 * looks up the DownloadTask by its URL, maps the task status to a page status and pushes it into
 * the page through javascript:download.progress. The page calls back through JsBridge, whose
 * methods post work to the UI thread to close the page, log out, launch or install an APK, or
 * start and pause a download.
 */
package com.garmevex.sdklib.auth.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.common.download.DownloadManager;
import com.garmevex.sdklib.common.download.DownloadTask;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;

public class WebDownloadPage extends BasePage {
    private DownloadResultReceiver receiver;

    @Override
    protected View createView() {
        webView = new WebView(activity);
        webView.setBackgroundColor(Color.WHITE);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        return webView;
    }

    @Override
    public void onCreate() {
        // The receiver is kept in a field so that onDestroy can unregister the same instance.
        receiver = new DownloadResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garmevex.android.download.apk.ACTION_RESULT");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);

        Intent intent = getIntent();
        // Without an intent, pageUrl keeps whatever value it already had, and loadPage still runs.
        if (intent != null) {
            pageUrl = intent.getStringExtra("intent_url");
        }

        loadPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }

    @Override
    protected Object createJsBridge() {
        return new JsBridge();
    }

    /**
     * 下载广播
     */
    class DownloadResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!StringUtils.isEmpty(action)) {
                ZLog.e("download-onReceiver action:" + action);
                switch (action) {
                    // This is the only action registered in onCreate; any other action is only
                    // logged.
                    case "com.garmevex.android.download.apk.ACTION_RESULT":
                        handleDownloadResult(context, intent);
                        break;
                }
            }
        }
    }

    private void handleDownloadResult(Context context, Intent intent) {
        if (intent != null) {
            String url = intent.getStringExtra("intent_download_apk_url");
            // The broadcast carries only the APK URL, so the current sizes and status are read
            // from the DownloadManager task for that URL. A URL with no task sends nothing.
            DownloadTask task = DownloadManager.getInstance().getTask(url);
            if (task != null) {
                // Only tasks whose apk flag is 1 reach the page. Task status 1 becomes page status
                // 2, 4 becomes 3, and 6 becomes 1. Any other task status sends no update.
                if (task.getApkFlag() == 1) {
                    //下载状态转换为页面状态
                    switch (task.getStatus()) {
                        case 1:
                            sendProgress(url, task, 2);
                            break;
                        case 4:
                            sendProgress(url, task, 3);
                            break;
                        case 6:
                            sendProgress(url, task, 1);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Builds a call such as download.progress("<url>","<name>","512","1024","2"), with every
     * argument quoted as a string. Nothing is sent once webView is null, and a null task sends
     * zero sizes and an empty name.
     */
    private void sendProgress(String url, DownloadTask task, int status) {
        if (webView != null) {
            int downloadedSize = 0;
            int totalSize = 0;
            String apkName = "";
            if (task != null) {
                downloadedSize = task.getDownloadedSize();
                totalSize = task.getTotalSize();
                apkName = task.getFileNameWithoutExtension();
            }
            ZLog.e(TAG, "download progress " + downloadedSize + " " + totalSize + " " + apkName + " " + url + " " + status);
            //下载进度回调
            webView.loadUrl("javascript:download.progress(\"" + url + "\",\"" + apkName + "\",\"" + downloadedSize + "\",\"" + totalSize + "\",\"" + status + "\")");
        }
    }

    /**
     * Always reports the back press as consumed and leaves the decision to the page's
     * download.goBack(). createView must already have set webView.
     */
    @Override
    public boolean goBack() {
        //js互动返回
        webView.loadUrl("javascript:download.goBack()");
        return true;
    }

    /**
     * 交互
     */
    public class JsBridge {

        /**
         * The page calls these JavascriptInterface methods on a WebView thread rather than the UI
         * thread. sdkVersion only returns a constant, but every method below that acts posts its
         * work with runOnUiThread.
         */
        @JavascriptInterface
        public String sdkVersion() {
            return Constant.SDK_VERSION;
        }

        /**
         * 关闭页面
         */
        @JavascriptInterface
        public void close() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closePage();
                }
            });
        }

        @JavascriptInterface
        public void keyback() {
            activity.runOnUiThread(new KeyBackRunnable(this));
        }

        @JavascriptInterface
        public void logout() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The SDK's logout callback fires before the page closes.
                    SDKBridge.get().getZsdkCallback().onLogout();
                    closePage();
                }
            });
        }

        /**
         * 下载或启动
         *
         * @param appName 应用名
         */
        @JavascriptInterface
        public void startApk(String appId, String appName, String url) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The file name is the page-supplied name plus ".apk", so "Game" becomes
                    // "Game.apk".
                    DownloadManager.getInstance().launchOrInstallApk(activity, appId, appName + ".apk", url);
                }
            });
        }

        @JavascriptInterface
        public void download(String apkId, String apkUrl) {
            activity.runOnUiThread(new DownloadRunnable(this, apkId, apkUrl));
        }

        /**
         * 暂停
         */
        @JavascriptInterface
        public void downloadPause(final String apkUrl) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Pausing is keyed by the APK URL, the same key handleDownloadResult uses to
                    // find the task.
                    DownloadManager.getInstance().pauseDownload(apkUrl);
                }
            });
        }
    }
}
