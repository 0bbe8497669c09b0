/*
 * Abstract base that holds the four values shared by GET and POST builders. Subclasses override
 * each setter to return their own type, so a chain can still reach subclass-only methods such as
 * download() or addFile() before build() turns the state into a RequestCall.
 */
package com.garmevex.sdklib.utils.network.builder;

import com.garmevex.sdklib.utils.network.request.RequestCall;

import java.util.Map;

/**
 * 接口builder的基类
 */
public abstract class HttpBuilder {
    protected String url;
    protected Object tag;
    protected Map<String,String> headers;
    protected Map<String,String> params;

    public abstract HttpBuilder url(String url);
    public abstract HttpBuilder tag(Object tag);
    public abstract HttpBuilder params(Map<String,String> params);
    public abstract HttpBuilder addParams(String key,String val);
    public abstract HttpBuilder headers(Map<String,String>headers);
    public abstract HttpBuilder addHeader(String key,String val);
    public abstract RequestCall build();
}
