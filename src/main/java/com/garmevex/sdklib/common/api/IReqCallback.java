/*
 * Request hooks: start, finish, failure with a network flag, and response text.
 */
package com.garmevex.sdklib.common.api;

public interface IReqCallback {

    void onBefore();

    void onAfter();

    void onError(boolean net);

    void onResponse(String response);

}
