/*
 * Links one request's RequestCallBack to main-thread delivery. Worker code can poll isCancelled to
 * stop a transfer and can send each callback through post. The cancelled flag is shared across
 * threads: once cancel sets it, any runnable still queued is dropped when it reaches the main
 * looper. cancel itself calls onCancelled directly, on whichever thread calls it.
 */
package com.garmevex.sdklib.utils.xnet.http;

import android.os.Handler;
import android.os.Looper;

import com.garmevex.sdklib.utils.xnet.http.callback.RequestCallBack;

/**
 * 请求句柄：回调投递到主线程；cancel() 之后传输停止，只回调 onCancelled
 */
public class HttpHandler<T> {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
     * post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RequestCallBack<T> callBack;
    /**
     * Volatile because it is set by cancel on one thread and read by isCancelled on worker
     * threads.
     */
    private volatile boolean cancelled;

    public HttpHandler(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 在主线程执行，已取消则丢弃
     */
    public void post(final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is checked when the runnable runs, not when it is posted, so a callback
                // queued before cancel is still dropped.
                if (!cancelled) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * 停止传输并在调用线程（主线程）回调 onCancelled
     */
    public void cancel() {
        cancelled = true;
        callBack.onCancelled();
    }
}
