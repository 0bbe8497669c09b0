/*
 * Callback set that HttpHandler reports through. post skips any callback still queued after
 * cancel, and onCancelled comes straight from cancel. onLoading carries the total and current
 * amounts and the transfer direction.
 */
package com.garmevex.sdklib.utils.xnet.http.callback;

import com.garmevex.sdklib.utils.xnet.exception.HttpException;
import com.garmevex.sdklib.utils.xnet.http.ResponseInfo;

/**
 * 请求回调，均在主线程执行
 */
public abstract class RequestCallBack<T> {

    public abstract void onStart();

    public abstract void onLoading(long total, long current, boolean isUploading);

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public abstract void onCancelled();
}
