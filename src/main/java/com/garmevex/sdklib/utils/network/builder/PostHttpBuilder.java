/*
 * Gathers the URL, tag, form parameters, headers and file parts for a POST call through chained
 * setters. build() passes them to a PostRequest, which picks a plain or a file-upload request type
 * depending on whether any file was added.
 */
package com.garmevex.sdklib.utils.network.builder;

import com.garmevex.sdklib.utils.network.request.PostRequest;
import com.garmevex.sdklib.utils.network.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST请求时的参数
 */
public class PostHttpBuilder extends HttpBuilder{

    /**
     * One file part of the upload: the form field name, the file name to send and the local file.
     */
    public static class FileInput {
        public String key;      //field
        public String filename; //文件名称
        public File file;       //文件

        public FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }

        @Override
        public String toString() {
            return "FileInput{" +
                    "key='" + key + '\'' +
                    ", filename='" + filename + '\'' +
                    ", file=" + file +
                    '}';
        }
    }

    @Override
    public RequestCall build() {
        return new PostRequest(url,tag,params,headers,files).build();
    }

    /**
     * Starts as an empty list and is never reassigned, so build() always passes a list; with no
     * addFile call, PostRequest treats the call as a plain POST. Each call appends, so the same
     * field can appear more than once.
     */
    private List<FileInput> files = new ArrayList<>();
    public PostHttpBuilder addFile(String field,String fileName,File file){
        files.add(new FileInput(field,fileName,file));
        return this;
    }

    @Override
    public PostHttpBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostHttpBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostHttpBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public PostHttpBuilder addParams(String key, String val) {
        if (this.params == null){
            params = new LinkedHashMap<>();
        }
        params.put(key,val);
        return this;
    }

    @Override
    public PostHttpBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostHttpBuilder addHeader(String key, String val) {
        if (this.headers == null){
            headers = new LinkedHashMap<>();
        }
        headers.put(key,val);
        return this;
    }
}
