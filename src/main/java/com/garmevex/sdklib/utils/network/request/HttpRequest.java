/*
 * Base for the request parameter holders. It keeps the url, tag, params and headers and owns one
 * Request describing method and type, which subclasses fill in within build().
 */
package com.garmevex.sdklib.utils.network.request;

import java.util.Map;

/**
 * 网络请求参数的基类
 */
public abstract class HttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String,String> params;
    protected Map<String,String> headers;
    /**
     * Created during field initialisation with this, so the Request refers back to its owner,
     * which Request.files() relies on.
     */
    protected Request request = new Request(this);

    protected HttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
    }

    public RequestCall build(){
        request.setHttpMethod(Request.GET);
        request.setRequestType(Request.TYPE_GET);
        return new RequestCall(this,request);
    }
}
