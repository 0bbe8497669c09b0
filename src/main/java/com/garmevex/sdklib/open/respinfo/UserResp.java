/*
 * Pairs a user id and token with the code and message stored through BaseResp's setters. All four
 * are fixed in the constructor, and uid and token have no setters.
 */
package com.garmevex.sdklib.open.respinfo;

import com.garmevex.sdklib.comm.bean.BaseResp;

/**
 * 登录成功后回调给游戏的用户信息
 */
public class UserResp extends BaseResp {

    private String uid;
    private String token;

    public UserResp(int code, String msg, String uid, String token) {
        setCode(code);
        setMsg(msg);
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
