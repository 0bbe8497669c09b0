/*
 * Hands out request builders and a shared main-thread Handler. get and post are static, need no
 * instance, and return a new builder on every call. getInstance returns one object, created on
 * first use through the holder class.
 */
package com.garmevex.sdklib.utils.network;

import android.os.Handler;
import android.os.Looper;

import com.garmevex.sdklib.utils.network.builder.GetHttpBuilder;
import com.garmevex.sdklib.utils.network.builder.PostHttpBuilder;

/**
 * 网络请求入口：get()/post() 各返回一个新的 builder
 */
public class HttpUtils {

    /**
     * Bound to the main Looper when created, so anything posted runs on the UI thread whichever
     * thread posts it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpUtils() {
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE once, on the first getInstance call, under
     * class-initialization locking.
     */
    private static class HttpUtilsHolder {
        private static final HttpUtils INSTANCE = new HttpUtils();
    }

    public static HttpUtils getInstance() {
        return HttpUtilsHolder.INSTANCE;
    }

    public static GetHttpBuilder get() {
        return new GetHttpBuilder();
    }

    public static PostHttpBuilder post() {
        return new PostHttpBuilder();
    }

    /**
     * 主线程 Handler，FileCallback 用它把下载进度投递到主线程
     */
    public Handler getMainHandler() {
        return mainHandler;
    }
}
