/*
 * Checked exception for a failed request, keeping the underlying failure as its cause.
 */
package com.garmevex.sdklib.utils.xnet.exception;

/**
 * 请求失败：连接、状态码或读写出错
 */
public class HttpException extends Exception {

    public HttpException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
