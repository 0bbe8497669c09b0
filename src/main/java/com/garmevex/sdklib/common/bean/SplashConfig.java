/*
 * Holds a decoded splash bitmap and its image type number. SplashActivity reads only the bitmap
 * and finishes when it is null.
 */
package com.garmevex.sdklib.common.bean;

import android.graphics.Bitmap;

/**
 * 闪屏配置：图片类型取自文件名 zsdk_splash_image.N.* 中的 N
 */
public class SplashConfig {

    private int imageType;
    private Bitmap bitmap;

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
