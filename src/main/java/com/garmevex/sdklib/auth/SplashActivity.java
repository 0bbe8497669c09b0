/*
 * Shows the splash bitmap from ConfigHelper full screen with centre crop, then finishes itself
 * after a fixed delay. With no config or no bitmap, it finishes at once and sets no view.
 */
package com.garmevex.sdklib.auth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.garmevex.sdklib.common.bean.SplashConfig;
import com.garmevex.sdklib.common.download.ConfigHelper;

/**
 * 闪屏：显示 assets 中的 zsdk_splash_image.N.* 片刻后关闭；没有闪屏图时立即关闭
 */
public class SplashActivity extends Activity {
    /**
     * Delay in milliseconds before the posted finish runs, so 2000 means 2 seconds.
     */
    private static final long SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashConfig config = ConfigHelper.getInstance().getSplashConfig(this);
        if (config == null || config.getBitmap() == null) {
            finish();
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(config.getBitmap());
        setContentView(imageView);
        // The finish is posted to the main looper, so it runs on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, SPLASH_TIME);
    }
}
