package com.garmevex.sdklib.utils.network.request;

/**
 * 请求结果码：code 是 SDK 自己的结果码（1 成功，2 参数错误，10 无设备id，99 请求失败），
 * httpCode 是服务器返回的 HTTP 状态码
 */
public class Call {

    private int code;
    private int httpCode;

    public Call(int code) {
        this.code = code;
    }

    public Call(int code, int httpCode) {
        this.code = code;
        this.httpCode = httpCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }
}
