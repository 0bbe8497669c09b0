/*
 * Holds a status code and the response header and body as text, each set separately. The header
 * has no getter and appears only in toString.
 */
package com.garmevex.sdklib.utils.network.request;

/**
 * 响应体：状态码、响应头和响应内容
 */
public class ResponseBody {

    /**
     * Stays 0 until it is set.
     */
    private int responseCode;
    private String responseHeader;
    private String body;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseHeader(String responseHeader) {
        this.responseHeader = responseHeader;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "ResponseBody{" +
                "responseCode=" + responseCode +
                ", responseHeader='" + responseHeader + '\'' +
                ", body='" + body + '\'' +
                '}';
    }
}
