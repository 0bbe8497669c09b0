/*
 * Mutable serializable bean of debug settings: a log flag, a request-debug flag, a
 * test-environment url and an appid used when none is found. With the no-arg constructor both ints
 * start at 0 and both strings at null, until the setters fill them.
 */
package com.garmevex.sdklib.comm.bean;

import java.io.Serializable;

/**
 * des: 调试
 */
public class DebugInfo implements Serializable {

    /**
     * Per the existing comment, 1 turns log output on, so the default 0 leaves it off.
     */
    private int logDebug;//日志 1 输出
    /**
     * An int flag and not a boolean, so its meaning is decided by whoever reads it.
     */
    private int reqDebug;// 请求是否是是测试
    private String reqDebugUrl;// 请求测试环境url
    private String appid;// 假如未找到appid

    public DebugInfo() {
    }

    public DebugInfo(int logDebug, int reqDebug, String reqDebugUrl, String appid) {
        this.logDebug = logDebug;
        this.reqDebug = reqDebug;
        this.reqDebugUrl = reqDebugUrl;
        this.appid = appid;
    }

    public int getLogDebug() {
        return logDebug;
    }

    public void setLogDebug(int logDebug) {
        this.logDebug = logDebug;
    }

    public int getReqDebug() {
        return reqDebug;
    }

    public void setReqDebug(int reqDebug) {
        this.reqDebug = reqDebug;
    }

    public String getReqDebugUrl() {
        return reqDebugUrl;
    }

    public void setReqDebugUrl(String reqDebugUrl) {
        this.reqDebugUrl = reqDebugUrl;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    @Override
    public String toString() {
        return "DebugInfo{" +
                "logDebug=" + logDebug +
                ", reqDebug=" + reqDebug +
                ", reqDebugUrl='" + reqDebugUrl + '\'' +
                ", appid='" + appid + '\'' +
                '}';
    }
}
