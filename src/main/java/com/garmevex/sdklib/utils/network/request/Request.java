/*
 * Describes a call by its HTTP method string and an integer request type from the constants 1 to
 * 4. The HttpRequest subclasses set both in build(), and requestType starts as TYPE_GET.
 */
package com.garmevex.sdklib.utils.network.request;

import com.garmevex.sdklib.utils.network.builder.PostHttpBuilder;

import java.util.List;

/**
 * 请求体封装
 */
public class Request {

    public static final String GET = "GET";
    public static final String POST = "POST";

    public static final int TYPE_GET = 1;
    public static final int TYPE_POST = 2;
    public static final int TYPE_POST_FILE = 3;
    public static final int TYPE_GET_FILE = 4;

    private String httpMethod;
    private HttpRequest httpRequest;
    private int requestType = TYPE_GET;

    public Request(HttpRequest request,String httpMethod){
        this.httpMethod = httpMethod;
    }


    public Request(HttpRequest httpRequest) {
        this.httpRequest = httpRequest;
    }

    public String httpMethod(){
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod){
        this.httpMethod = httpMethod;
    }

    public int requestType(){
        return requestType;
    }

    public void setRequestType(int requestType){
        this.requestType = requestType;
    }

    /**
     * Only a PostRequest carries files; for any other owner, or none, this returns null, so
     * callers must check before iterating.
     */
    public List<PostHttpBuilder.FileInput> files(){
        if (httpRequest == null || !(httpRequest instanceof PostRequest)){
            return null;
        }
        return ((PostRequest) httpRequest).files();
    }
}
