/*
 * GameActivity's onLogin stores showFlow as the floating-button flag.
 */
package com.garmevex.sdklib.open;

/**
 * 游戏注册/登录回调
 */
public interface IHandlerCallback {

    void onLogin(boolean showFlow);

    void onRegister(boolean showFlow);
}
