package com.garmevex.sdklib.permission;

import android.content.Context;

/**
 * Shown before the system request with the permissions not yet granted; executor.execute()
 * continues the request and executor.cancel() ends it as denied.
 */
public interface Rationale<T> {

    void showRationale(Context context, T data, RequestExecutor executor);

}
