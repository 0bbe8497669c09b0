/*
 * Callback that gets a context, the data and a RequestExecutor, whose execute or cancel settles
 * the pending request.
 */
package com.garmevex.sdklib.permission.base;

import android.content.Context;

import com.garmevex.sdklib.permission.RequestExecutor;

public interface IRefusedListener<T> {

    void refused(Context context, T data, RequestExecutor executor);

}
