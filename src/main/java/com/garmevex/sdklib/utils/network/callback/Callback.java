/*
 * Base type for network callbacks. Subclasses must turn a Response into T and handle errors and
 * results, while onBefore, onAfter and inProgress do nothing by default. CALLBACK_DEFAULT is a
 * raw-typed instance whose parse returns null and whose handlers ignore their input.
 */
package com.garmevex.sdklib.utils.network.callback;

import com.garmevex.sdklib.utils.network.request.Call;
import com.garmevex.sdklib.utils.network.request.Request;
import com.garmevex.sdklib.utils.network.request.Response;

/**
 * 网络请求回调。parseNetworkResponse 在工作线程运行，其余方法在主线程运行。
 */
public abstract class Callback<T> {

    /**
     * 请求开始前，在调用 execute 的线程上运行
     */
    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    /**
     * 下载进度，0 到 1
     */
    public void inProgress(float progress) {
    }

    public abstract T parseNetworkResponse(Response response);

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    /**
     * execute 传入 null 时使用，什么都不做
     */
    public static final Callback CALLBACK_DEFAULT = new Callback() {

        @Override
        public Object parseNetworkResponse(Response response) {
            return null;
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onResponse(Object response) {
        }
    };
}
