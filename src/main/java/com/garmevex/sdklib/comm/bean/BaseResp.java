/*
 * Common reply fields that every response bean here inherits. An unset code stays 0, which is not
 * the success value 1, and UserInfo reuses toString as the prefix of its own.
 */
package com.garmevex.sdklib.comm.bean;

/**
 * 接口返回基础信息：code 1 为成功，msg 为服务端提示
 */
public class BaseResp {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BaseResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
