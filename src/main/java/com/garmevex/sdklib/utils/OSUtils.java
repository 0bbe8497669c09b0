/*
 * Wraps API-level checks against Build.VERSION.SDK_INT; each method is true on the named release
 * and every later one.
 */
package com.garmevex.sdklib.utils;

import android.os.Build;

public class OSUtils {

    /**
     * Android Q(10) 及以上
     */
    public static boolean isAndroidQ29() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Android M(6.0) 及以上
     */
    public static boolean isAndroidM23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
