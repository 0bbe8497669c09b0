/*
 * Reads the full display size in pixels from the default display's real metrics, so system bars
 * are not subtracted. Each call builds a fresh DisplayMetrics and reads it again.
 */
package com.garmevex.sdklib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DensityUtils {

    /**
     * 屏幕真实高度（含状态栏和导航栏）
     */
    public static int getRealScreenH(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * 屏幕真实宽度（含状态栏和导航栏）
     */
    public static int getRealScreenW(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics fills dm in place rather than returning a new object.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }
}
