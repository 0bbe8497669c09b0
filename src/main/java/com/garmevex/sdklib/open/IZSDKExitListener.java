package com.garmevex.sdklib.open;

/**
 * SDKBridge.onExit passes this listener unchanged to AppManager.showExitDialog.
 */
public interface IZSDKExitListener {
    void onExitBefore();
    void onExitAfter();
}
