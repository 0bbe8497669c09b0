/*
 * Sets the shared Request to method GET, with type TYPE_GET_FILE when a download was requested and
 * TYPE_GET otherwise, then wraps this object and that Request in a RequestCall.
 */
package com.garmevex.sdklib.utils.network.request;

import java.util.Map;

/**
 * Get 请求
 */
public class GetRequest extends HttpRequest{

    private boolean download = false;

    public GetRequest(String url, Object tag,
                      Map<String, String> params, Map<String, String> headers,boolean download) {
        super(url, tag, params, headers);
        this.download = download;
    }

    @Override
    public RequestCall build() {
        request.setHttpMethod(Request.GET);
        request.setRequestType(download ? Request.TYPE_GET_FILE : Request.TYPE_GET);
        return new RequestCall(this,request);
    }
}
