/*
 * Collects the URL, tag, query parameters, headers and a download flag for a GET call through
 * chained setters that each return this. build() hands them to a GetRequest and returns the
 * RequestCall it builds, and download() makes that a file-download request type.
 */
package com.garmevex.sdklib.utils.network.builder;

import com.garmevex.sdklib.utils.network.request.GetRequest;
import com.garmevex.sdklib.utils.network.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Get请求的参数
 */
public class GetHttpBuilder extends HttpBuilder{
    @Override
    public RequestCall build() {
        // url must be set before build(), because the HttpRequest constructor throws
        // IllegalArgumentException when it is null.
        return  new GetRequest(url,tag,params,headers,this.download).build();
    }

    @Override
    public GetHttpBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public GetHttpBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public GetHttpBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public GetHttpBuilder addParams(String key, String val) {
        // Creates an insertion-ordered map on first use; after params(map), the pair goes into the
        // caller's own map, and a repeated key replaces its earlier value.
        if (this.params == null){
            params = new LinkedHashMap<>();
        }
        params.put(key,val);
        return this;
    }

    @Override
    public GetHttpBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public GetHttpBuilder addHeader(String key, String val) {
        if (this.headers == null){
            headers = new LinkedHashMap<>();
        }
        headers.put(key,val);
        return this;
    }

    private boolean download = false;
    public GetHttpBuilder download(){
        this.download = true;
        return this;
    }
}
