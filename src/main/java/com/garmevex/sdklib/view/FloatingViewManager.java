/*
 * Singleton that records in Global whether the app holds overlay permission. The flag decides
 * whether the floating view can be shown or dismissed.
 */
package com.garmevex.sdklib.view;

import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.common.download.AppManager;
import com.garmevex.sdklib.utils.ZLog;

public class FloatingViewManager {
    private final String TAG = FloatingViewManager.class.getSimpleName();

    /**
     * The holder idiom creates the instance on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final FloatingViewManager instance = new FloatingViewManager();
    }

    private FloatingViewManager() {
    }

    public static FloatingViewManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 悬浮窗权限检测：SDKBridge.showFloatingView/dismissFloatingView 只在该标志打开时生效
     */
    public void load() {
        // Reads the permission at the moment load is called. If the permission changes later, load
        // must run again to update the flag.
        Global.setFloatingPOpen(AppManager.getInstance().hasOverlayPermission(Global.getContext()));
        ZLog.e(TAG, "load->floatingPOpen:" + Global.isFloatingPOpen());
    }
}
