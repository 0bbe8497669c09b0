/*
 * Default IPermissionAction that only logs: one line on grant, one line on denial plus one per
 * denied permission, and nothing on finish. Subclasses can override just the callbacks they need.
 */
package com.garmevex.sdklib.permission.base;

import com.garmevex.sdklib.utils.ZLog;

import java.util.List;

public class KPermissionActionAbs implements IPermissionAction<List<String>> {

    private final String TAG = KPermissionActionAbs.class.getSimpleName();

    @Override
    public void onGranted(List<String> data) {
        ZLog.e(TAG, "permission onGranted");
    }

    @Override
    public void onDenied(List<String> data) {
        ZLog.e(TAG, "permission denied");
        if (data != null) {
            for (String s : data) {
                ZLog.e(TAG, "permission denied: " + s + "-");
            }
        }
    }

    /**
     * Does nothing; override it to react to the combined outcome.
     */
    @Override
    public void onFinished(boolean granted, List<String> data) {

    }
}
