package com.garmevex.sdklib.permission;

/**
 * Called with the permissions once a request ends: all of them when granted, the denied ones
 * when denied.
 */
public interface Action<T> {

    void onAction(T data);

}
