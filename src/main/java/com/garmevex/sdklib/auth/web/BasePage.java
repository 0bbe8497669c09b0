/*
 * Base class for the SDK's web screens. A host activity calls attach; the subclass builds its view
 * and assigns webView in createView, then loads its page from onCreate, usually through loadPage.
 * The back key and the JS keyback both go through backOrClose, which steps back in the WebView
 * history or finishes the host.
 */
package com.garmevex.sdklib.auth.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garmevex.sdklib.common.download.DownloadManager;
import com.garmevex.sdklib.utils.ZLog;

/**
 * 网页页面基类：由宿主 Activity 通过 attach 挂载，页面视图由代码创建
 */
public abstract class BasePage {
    protected final String TAG = getClass().getSimpleName();
    protected Activity activity;
    protected WebView webView;
    protected String pageUrl;

    /**
     * 挂载到宿主 Activity：创建视图并设为其内容，然后进入 onCreate
     */
    public void attach(Activity activity) {
        // Set first, because subclasses build their views with this activity in createView.
        this.activity = activity;
        activity.setContentView(createView());
        onCreate();
    }

    protected abstract View createView();

    protected abstract Object createJsBridge();

    public abstract void onCreate();

    public void onDestroy() {
        // Relies on createView having assigned webView.
        webView.destroy();
    }

    public Intent getIntent() {
        return activity.getIntent();
    }

    /**
     * 开启 JS，加入交互对象（页面中为 zsdk），加载 pageUrl
     */
    protected void loadPage() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Added before loadUrl, because an interface added later is only visible to pages loaded
        // after it.
        webView.addJavascriptInterface(createJsBridge(), "zsdk");
        webView.setWebViewClient(new WebViewClient());
        ZLog.e(TAG, "load page:" + pageUrl);
        webView.loadUrl(pageUrl);
    }

    public void closePage() {
        activity.finish();
    }

    /**
     * 返回键：页面有历史则后退，否则关闭页面
     */
    public boolean goBack() {
        backOrClose();
        // Always true, so hosts that return this value consume the back key.
        return true;
    }

    private void backOrClose() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closePage();
        }
    }

    /**
     * JS 的 keyback：页面自己的返回处理（子类可能改写了 goBack，这里不走它）。
     * 页面即外层实例，传入的交互对象只是调用方
     */
    class KeyBackRunnable implements Runnable {

        /**
         * The bridge argument is not kept.
         */
        KeyBackRunnable(Object jsBridge) {
        }

        @Override
        public void run() {
            backOrClose();
        }
    }

    /**
     * JS 的 download：文件名为 apkId + ".apk"，下载结果按此名识别
     */
    class DownloadRunnable implements Runnable {
        private final String apkId;
        private final String apkUrl;

        DownloadRunnable(Object jsBridge, String apkId, String apkUrl) {
            this.apkId = apkId;
            this.apkUrl = apkUrl;
        }

        @Override
        public void run() {
            DownloadManager.getInstance().startDownload(activity, apkUrl, apkId + ".apk");
        }
    }
}
