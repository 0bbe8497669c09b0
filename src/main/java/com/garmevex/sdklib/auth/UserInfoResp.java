/*
 * Login reply: BaseResp's code and msg, plus the UserInfo object under data.
 */
package com.garmevex.sdklib.auth;

import com.garmevex.sdklib.comm.bean.BaseResp;

/**
 * 登录返回，用户信息在 data 中
 */
public class UserInfoResp extends BaseResp {

    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
