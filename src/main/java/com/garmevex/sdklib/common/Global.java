/*
 * Process-wide static store for app configuration and state: app id, channel id, SDK flag, version
 * code and name, an application Context, real screen size and two flags. Each value is a plain
 * static field with a getter and setter. Nothing is validated or synchronized. Unset fields read
 * as null, 0 or false, so the setters must run before any reader expects real values.
 */
package com.garmevex.sdklib.common;

import android.content.Context;

public class Global {
    // Configuration

    private static String appid;// 游戏标识
    private static String channelId;// 游戏渠道
    private static String sdkFlag;// SDK注册标识

    private static int verCode;
    private static String verName;

    /**
     * Kept statically for the life of the process. getPackageName depends on this being set.
     */
    private static Context mContext;

    /**
     * Holds whatever setRealScreenHeight and setRealScreenWidth receive; both are 0 until set.
     */
    private static int realScreenHeight; // 真实的屏幕高度
    private static int realScreenWidth;

    private static boolean appInit = false;
    /**
     * whether the floating P view is currently open
     */
    private static boolean floatingPOpen = false;

    private Global() {
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getPackageName() {
        // Returns "" instead of throwing when setContext has not been called or was given null.
        return getContext() == null ? "" : getContext().getPackageName();
    }

    public static String getAppId() {
        return appid;
    }

    public static void setAppId(String appid) {
        Global.appid = appid;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setChannelId(String channelId) {
        Global.channelId = channelId;
    }

    public static String getSdkFlag() {
        return sdkFlag;
    }

    public static void setSdkFlag(String sdkFlag) {
        Global.sdkFlag = sdkFlag;
    }

    public static int getVerCode() {
        return verCode;
    }

    public static void setVerCode(int verCode) {
        Global.verCode = verCode;
    }

    public static String getVerName() {
        return verName;
    }

    public static void setVerName(String verName) {
        Global.verName = verName;
    }

    public static int getRealScreenHeight() {
        return realScreenHeight;
    }

    public static void setRealScreenHeight(int realScreenHeight) {
        Global.realScreenHeight = realScreenHeight;
    }

    public static int getRealScreenWidth() {
        return realScreenWidth;
    }

    public static void setRealScreenWidth(int realScreenWidth) {
        Global.realScreenWidth = realScreenWidth;
    }

    public static boolean isAppInit() {
        return appInit;
    }

    public static void setAppInit(boolean appInit) {
        Global.appInit = appInit;
    }

    public static boolean isFloatingPOpen() {
        return floatingPOpen;
    }

    public static void setFloatingPOpen(boolean floatingPOpen) {
        Global.floatingPOpen = floatingPOpen;
    }
}
