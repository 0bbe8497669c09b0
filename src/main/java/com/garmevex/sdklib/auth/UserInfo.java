/*
 * Login user data: the base code and msg, plus uid, token and the channel extension, kept both raw
 * and as a map. channel_ext and channelExt are separate fields, and neither setter updates the
 * other, so whoever reads the response must fill each one.
 */
package com.garmevex.sdklib.auth;

import com.garmevex.sdklib.comm.bean.BaseResp;

import java.util.Map;

/**
 * 登录返回的用户信息。code 与 msg 取自外层返回，channelExt 为 channel_ext 解码后的参数
 */
public class UserInfo extends BaseResp {

    private String uid;
    private String token;
    private String channel_ext;
    private Map<String, String> channelExt;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannel_ext() {
        return channel_ext;
    }

    public void setChannel_ext(String channel_ext) {
        this.channel_ext = channel_ext;
    }

    public Map<String, String> getChannelExt() {
        return channelExt;
    }

    public void setChannelExt(Map<String, String> channelExt) {
        this.channelExt = channelExt;
    }

    /**
     * BaseResp's text comes first, so the output shows code and msg before the user fields.
     */
    @Override
    public String toString() {
        return super.toString() +
                ", UserInfo{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", channel_ext='" + channel_ext + '\'' +
                ", channelExt=" + channelExt +
                '}';
    }
}
