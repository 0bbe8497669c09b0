/*
 * Routes two broadcast actions. Pay plugin results become SDKBridge pay callbacks, and download
 * results go to DownloadManager. Any other action is only logged.
 */
package com.garmevex.sdklib.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.common.download.DownloadManager;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.utils.ZLog;

/**
 * ZSDKService 注册：支付插件结果（来自插件应用）与下载结果（DownloadTask 的本地广播）
 */
public class ZSDKReceiver extends BroadcastReceiver {

    private final String TAG = ZSDKReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ZLog.e(TAG, "onReceive action:" + action);
        if (Constant.ACTION_PLUGIN_P_RESULT.equals(action)) {
            // A missing status extra reads as 0. That matches neither the success code 1 nor the
            // failure code 2, so no pay callback fires.
            int status = intent.getIntExtra(Constant.INTENT_PLUGIN_P_STATUS, 0);
            if (status == Constant.PLUGIN_P_CALLBACK_SUCCESS) {
                SDKBridge.get().paySuccCallback();
            } else if (status == Constant.PLUGIN_P_CALLBACK_FAILED) {
                // Failures always report ERR_FAIL, together with the plugin's own message text.
                SDKBridge.get().payFailedCallback(Constant.RespCode.ERR_FAIL, intent.getStringExtra(Constant.INTENT_PLUGIN_P_MSG));
            }
        } else if (Constant.ACTION_DOWNLOAD_APK_RESULT.equals(action)) {
            DownloadManager.getInstance().handleDownloadStatus(context, intent);
        }
    }
}
