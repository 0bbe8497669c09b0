/*
 * Mutable holder filled through setters with the request's url, header and body text, the
 * ResponseBody, the content length and an optional raw stream. Only body, content length and the
 * stream have getters, so the url and the request texts show up only in toString.
 */
package com.garmevex.sdklib.utils.network.request;

import java.io.InputStream;

/**
 * 一次请求的结果。文件下载时内容不读入 body，而是通过 getByteStream 交给回调
 */
public class Response {

    private String url;
    private String requestHeader;
    private String requestBody;
    private ResponseBody body;
    private long contentLength;
    /**
     * Not included in toString; this class never reads the stream.
     */
    private InputStream byteStream;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestHeader(String requestHeader) {
        this.requestHeader = requestHeader;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public ResponseBody body() {
        return body;
    }

    public void setBody(ResponseBody body) {
        this.body = body;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public InputStream getByteStream() {
        return byteStream;
    }

    public void setByteStream(InputStream byteStream) {
        this.byteStream = byteStream;
    }

    @Override
    public String toString() {
        // Includes body through ResponseBody.toString, so logging this object prints the full
        // response text.
        return "Response{" +
                "url='" + url + '\'' +
                ", requestHeader='" + requestHeader + '\'' +
                ", requestBody='" + requestBody + '\'' +
                ", body=" + body +
                ", contentLength=" + contentLength +
                '}';
    }
}
