/*
 * Shows a two-button AlertDialog and maps every way of closing it to a single code on one
 * listener. The button handlers set a shared flag before calling the listener. The dismiss
 * handler, which also runs after a button closes the dialog, calls the listener only if that flag
 * is still false.
 */
package com.garmevex.sdklib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * 确定按钮回调 which = 2
     */
    private static final int WHICH_CONFIRM = 2;
    /**
     * 取消按钮回调 which = 1
     */
    private static final int WHICH_CANCEL = 1;
    /**
     * 其它方式关闭（返回键、点击外部等）回调 which = 3
     */
    private static final int WHICH_CLOSE = 3;

    public static void showSimple(Context context, String confirm, String cancel, String message,
                                  DialogInterface.OnClickListener listener) {
        // Short form that allows closing by the back key and by touching outside; both of those
        // report 3.
        showSimple(context, confirm, cancel, message, true, true, listener);
    }

    /**
     * Two-button dialog. The listener gets exactly one call: 2 for confirm, 1 for cancel, or 3 when
     * the dialog is closed in any other way.
     */
    public static void showSimple(Context context, String confirm, String cancel, String message,
                                  boolean cancelable, boolean canceledOnTouchOutside,
                                  final DialogInterface.OnClickListener listener) {
        // A one-element array so the anonymous listeners can change it; it stops a button press
        // from also being reported as 3 on dismiss.
        final boolean[] answered = {false};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before the listener call, so the dismiss that follows the click
                        // already sees it.
                        answered[0] = true;
                        // The platform's which value is replaced with 2, so callers see only this
                        // class's codes.
                        listener.onClick(dialog, WHICH_CONFIRM);
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered[0] = true;
                        // Likewise, the negative button reports 1 instead of the platform value.
                        listener.onClick(dialog, WHICH_CANCEL);
                    }
                })
                .create();
        // With cancelable false, the back key no longer closes the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // For example, touching outside closes the dialog with no click, answered stays
                // false, and the listener gets 3.
                if (!answered[0]) {
                    listener.onClick(dialog, WHICH_CLOSE);
                }
            }
        });
        dialog.show();
    }
}
