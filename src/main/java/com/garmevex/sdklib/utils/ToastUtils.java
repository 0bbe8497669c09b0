/*
 * Shows a Toast with the given text. The one-argument form uses Toast.LENGTH_SHORT, and the other
 * passes the duration straight through.
 */
package com.garmevex.sdklib.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
