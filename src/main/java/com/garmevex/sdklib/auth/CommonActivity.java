/*
 * Always hosts a WebDownloadPage and hands it the content view, the back key and destroy. onCreate
 * sets page every time, so the later methods use it without a null check.
 */
package com.garmevex.sdklib.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.garmevex.sdklib.auth.web.BasePage;
import com.garmevex.sdklib.auth.web.WebDownloadPage;

/**
 * 网页界面：以 intent_url 加载 WebDownloadPage（悬浮按钮打开）
 */
public class CommonActivity extends Activity {
    private BasePage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = new WebDownloadPage();
        page.attach(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // goBack always returns true, so back never reaches the default handling that would
            // close the activity.
            return page.goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        page.onDestroy();
        super.onDestroy();
    }
}
