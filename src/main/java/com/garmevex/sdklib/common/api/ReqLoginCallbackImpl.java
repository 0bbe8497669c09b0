/*
 * Handles the login reply: parses it through SDKBridge and, on a success code, marks login done,
 * runs post-login work, then the optional ILoginCall, then the login-success callback with uid and
 * token.
 */
package com.garmevex.sdklib.common.api;

import android.app.Activity;

import com.garmevex.sdklib.auth.UserInfo;
import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.respinfo.UserResp;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.ZLog;

public class ReqLoginCallbackImpl extends ReqCallbackAbs {
    private ILoginCall loginCall;

    public ReqLoginCallbackImpl(Activity mContext) {
        this(mContext,null);
    }

    public ReqLoginCallbackImpl(Activity mContext,ILoginCall loginCall) {
        super(mContext);
        this.loginCall = loginCall;
    }

    @Override
    public void onError(boolean net) {
        super.onError(net);
        // Every error, network or not, shows the same login-failure toast.
        ToastUtils.showToast(mContext,"登录失败");
    }

    @Override
    public void onResponse(String response) {
        final UserInfo userInfo = SDKBridge.get().parseLogin(response);
        ZLog.e(TAG, "login response->" + response);
        if (userInfo != null) {
            ZLog.e(TAG, "UserInfo:" +userInfo.toString());
            if (userInfo.getCode()==Constant.RespCode.SUCCESS) {
                SDKBridge.get().callLoginSuc(true);
                SDKBridge.get().loginSuccessfulAfter(userInfo);
                if (loginCall!=null){
                    loginCall.call(response,userInfo);
                }
                SDKBridge.get().loginSuccCallback(new UserResp(userInfo.getCode(),userInfo.getMsg(),userInfo.getUid(),userInfo.getToken()));
            } else {
                // A parsed reply with a non-success code shows the server's own message; an
                // unparseable reply falls to the generic failure toast below.
                ToastUtils.showToast(mContext, userInfo.getMsg());
            }
        } else {
            ToastUtils.showToast(mContext, "登录失败");
        }
    }
    public interface ILoginCall{
        void call(String response,UserInfo userInfo);
    }
}
