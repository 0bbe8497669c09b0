/*
 * Opens the fluent permission chain. with() wraps an Activity, and permission() puts a new
 * PermissionRequest for that Activity inside a KPermissionRequest. The static hasPermissions
 * checks grants for the running process without needing an instance.
 */
package com.garmevex.sdklib.permission.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.garmevex.sdklib.permission.runtime.PermissionRequest;

/**
 * 运行时权限入口：KPermission.with(activity).permission(...).execute(...)
 */
public class KPermission {

    private final Activity activity;

    private KPermission(Activity activity) {
        this.activity = activity;
    }

    public static KPermission with(Activity activity) {
        return new KPermission(activity);
    }

    public IKPermissionRequest permission(String... permissions) {
        return new KPermissionRequest(new PermissionRequest(activity, permissions));
    }

    /**
     * 是否已拥有全部权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns false at the first permission that is not granted; an empty argument list
        // returns true because the loop never runs.
        for (String permission : permissions) {
            // Checks against this process's own pid and uid, so the answer applies to the running
            // app.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
