package com.garmevex.sdklib.open;

/**
 * 退出对话框回调：确定为 onExit，取消为 onCancel
 */
public interface IZSDKExitCallback {

    void onExit();

    void onCancel();
}
