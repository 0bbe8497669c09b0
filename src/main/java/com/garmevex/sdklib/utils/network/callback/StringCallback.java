/*
 * Supplies parseNetworkResponse for text results by returning the body string of the response
 * unchanged; subclasses still implement onError and onResponse.
 */
package com.garmevex.sdklib.utils.network.callback;

import com.garmevex.sdklib.utils.network.request.Response;

/**
 * 返回字符串
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) {
        return response.body().getBody();
    }
}
