/*
 * Shows dialogs and keeps them in a static map under a string tag, so a later call can close them
 * by tag alone. showProgress first closes any progress dialog still open. This leaves at most one
 * dialog under that tag, because a plain put would overwrite the entry and leave the old dialog on
 * screen with no handle.
 */
package com.garmevex.sdklib.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the dialogs it shows by tag, so a later exitDialog call can close them.
 */
public class DialogManager {

    private static final String TAG_PROGRESS = "dialog_progress";

    /**
     * Static, so an entry outlives the caller. Each dialog stays in the map until exitDialog
     * removes its tag.
     */
    private static final Map<String, Dialog> dialogs = new HashMap<>();

    /**
     * 显示加载框，标签为 dialog_progress；已有的加载框先关闭
     */
    public static void showProgress(Activity activity) {
        exitDialog(activity, TAG_PROGRESS);
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中...");
        // Non-cancelable, so the back key does not close it; only exitDialog with this tag does.
        dialog.setCancelable(false);
        dialog.show();
        dialogs.put(TAG_PROGRESS, dialog);
    }

    /**
     * 关闭该标签下显示的对话框；没有显示时不做任何事
     */
    public static void exitDialog(Context context, String tag) {
        // The entry is removed even if the dialog is no longer showing, so a stale entry is
        // cleared too.
        Dialog dialog = dialogs.remove(tag);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
