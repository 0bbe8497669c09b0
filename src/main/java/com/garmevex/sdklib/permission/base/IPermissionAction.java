/*
 * Result callbacks for a permission request, with onFinished reporting the granted outcome.
 */
package com.garmevex.sdklib.permission.base;

public interface IPermissionAction<T> {

    void onGranted(T data);

    void onDenied(T data);

    void onFinished(boolean granted, T data);
}
