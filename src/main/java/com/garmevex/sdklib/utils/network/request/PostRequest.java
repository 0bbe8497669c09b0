/*
 * Holds POST parameters plus the file parts, and exposes the parts through files() for
 * Request.files().
 */
package com.garmevex.sdklib.utils.network.request;

import com.garmevex.sdklib.utils.network.builder.PostHttpBuilder;

import java.util.List;
import java.util.Map;

/**
 * Post 请求方式
 */
public class PostRequest extends HttpRequest{

    private List<PostHttpBuilder.FileInput> files;

    public PostRequest(String url, Object tag,
                       Map<String, String> params, Map<String, String> headers,List<PostHttpBuilder.FileInput> files) {
        super(url, tag, params, headers);
        this.files = files;
    }

    @Override
    public RequestCall build() {
        request.setHttpMethod(Request.POST);
        // A null or empty file list gives TYPE_POST; one or more parts, e.g. from a single addFile
        // call, give TYPE_POST_FILE.
        request.setRequestType( (files==null || files.isEmpty()||files.size()<=0 )? Request.TYPE_POST : Request.TYPE_POST_FILE);
        return new RequestCall(this,request);
    }

    public List<PostHttpBuilder.FileInput> files(){
        return files;
    }
}
