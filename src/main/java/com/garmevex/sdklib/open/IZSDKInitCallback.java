/*
 * GameActivity goes on to login only when code equals 1.
 */
package com.garmevex.sdklib.open;

/**
 * SDK初始化回调：code 1 为成功
 */
public interface IZSDKInitCallback {

    void onInitResponse(int code, String msg);
}
