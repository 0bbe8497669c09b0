/*
 * Robolectric tests of CommonActivity. It must place a WebView as the first child of the content
 * view, load intent_url with JavaScript enabled, and register a bridge named zsdk. A download call
 * on the bridge must start ZSDKService with the APK URL and a file name built from the id. The
 * back key goes to the page's script instead of closing the activity.
 */
package com.garmevex.sdklib.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garmevex.sdklib.auth.web.WebDownloadPage;
import com.garmevex.sdklib.open.ZSDKService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

    /** CommonActivity loads intent_url; the page's download call starts the download service. */
    @Test
    public void loadsUrlAndDownloadCallStartsService() {
        Application app = RuntimeEnvironment.getApplication();
        // ShadowWebView only records the URL it is given and fetches nothing, so the address just
        // has to match on read-back.
        Intent intent = new Intent(app, CommonActivity.class).putExtra("intent_url", "http://127.0.0.1:1/h5url");
        Activity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        // Relies on the activity making the WebView child 0 of android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView page = shadowOf(webView);
        assertEquals("http://127.0.0.1:1/h5url", page.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // Looks up the object registered with addJavascriptInterface under zsdk. Calling it
        // directly stands for the page script's call.
        WebDownloadPage.JsBridge bridge = (WebDownloadPage.JsBridge) page.getJavascriptInterface("zsdk");
        bridge.download("42", "http://127.0.0.1:1/file/game.apk");
        // getNextStartedService pops the oldest service intent recorded by the shadow application.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ZSDKService.class.getName(), service.getComponent().getClassName());
        assertEquals(ZSDKService.SERVICE_TYPE_DOWNLOAD_APK, service.getIntExtra(ZSDKService.INTENT_SERVICE_TYPE, 0));
        assertEquals("http://127.0.0.1:1/file/game.apk", service.getStringExtra(ZSDKService.INTENT_DOWNLOAD_APK_URL));
        // The name is the id with .apk appended: "42" becomes "42.apk".
        assertEquals("42.apk", service.getStringExtra(ZSDKService.INTENT_DOWNLOAD_APK_NAME));
    }

    /** The back key goes to the page's script; the script's keyback goes back in history, else closes. */
    @Test
    public void backKeyAndKeyback() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("intent_url", "http://127.0.0.1:1/h5url");
        Activity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        ShadowWebView page = shadowOf((WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

        // true means the key was consumed. The activity loads javascript:download.goBack() and
        // stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:download.goBack()", page.getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        WebDownloadPage.JsBridge bridge = (WebDownloadPage.JsBridge) page.getJavascriptInterface("zsdk");
        // The shadow's canGoBack value chooses keyback's branch: with history it calls goBack
        // once; without, it finishes the activity.
        page.setCanGoBack(true);
        bridge.keyback();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        page.setCanGoBack(false);
        bridge.keyback();
        assertTrue(activity.isFinishing());
    }
}
