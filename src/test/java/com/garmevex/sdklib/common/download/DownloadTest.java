package com.garmevex.sdklib.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garmevex.sdklib.TestSupport;
import com.garmevex.sdklib.auth.CommonActivity;
import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.open.ZSDKService;
import com.garmevex.stubs.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private Application app;
    private BackendStub stub;
    private ServiceController<ZSDKService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The singleton outlives a test and would keep an earlier test's Application.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        stub = new BackendStub(0);
        stub.start();
    }

    @After
    public void tearDown() {
        service.destroy();
        stub.stop();
    }

    /** DownloadManager.startDownload asks for ZSDKService type 3, which Robolectric does not run by itself. */
    private void startDownload(String url) {
        DownloadManager.getInstance().startDownload(app, url, "game.apk");
        Intent intent = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(ZSDKService.class, intent).create().startCommand(0, 1);
    }

    private Intent awaitInstaller() throws Exception {
        TestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.garmevex.sdklib.zsdk_fileprovider/game.apk", install.getDataString());
        return install;
    }

    /** Download from the backend, then the installer gets the APK through ZFileProvider; the web page hears the end. */
    @Test
    public void downloadEndsInInstaller() throws Exception {
        String url = stub.url("file/game.apk");
        ActivityController<CommonActivity> page = Robolectric.buildActivity(CommonActivity.class,
                new Intent(app, CommonActivity.class).putExtra("intent_url", stub.url("h5url"))).setup();
        // Heard before ZSDKService's receiver: each result finds the notification the one before showed.
        final List<Notification> shown = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shown.addAll(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications());
            }
        }, new IntentFilter(Constant.ACTION_DOWNLOAD_APK_RESULT));
        startDownload(url);
        Intent install = awaitInstaller();
        // A phone refuses a notification without a small icon.
        assertNotNull(shown.get(0).getSmallIcon());
        assertEquals("下载完成,开始安装", ShadowToast.getTextOfLatestToast());
        // Each result is read as it is sent: the earlier progress results do not install again.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        // Left open: closing it under Robolectric needs java.io opened to the unnamed module on Java 17.
        InputStream apk = app.getContentResolver().openInputStream(install.getData());
        assertArrayEquals(served, apk.readAllBytes());
        WebView web = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        int n = served.length;
        assertEquals("javascript:download.progress(\"" + url + "\",\"game\",\"" + n + "\",\"" + n + "\",\"2\")",
                shadowOf(web).getLastLoadedUrl());
        page.destroy();
    }

    /** A pause stops the transfer with the pause toast; starting the same URL again downloads anew. */
    @Test
    public void pauseThenRestart() throws Exception {
        String url = stub.url("file/game.apk");
        startDownload(url);
        DownloadManager.getInstance().pauseDownload(url);
        assertEquals("暂停下载", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        service.destroy();
        startDownload(url);
        awaitInstaller();
    }

    /** A transfer that fails gives the network toast and no installer. */
    @Test
    public void failedDownload() throws Exception {
        startDownload("http://127.0.0.1:1/game.apk");
        TestSupport.await(() -> "下载失败，请检查网络状态".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
