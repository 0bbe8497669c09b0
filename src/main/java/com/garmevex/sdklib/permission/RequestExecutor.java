/*
 * Handle given to rationale callbacks, with execute() and cancel() to call.
 */
package com.garmevex.sdklib.permission;

public interface RequestExecutor {

    void execute();

    void cancel();

}
