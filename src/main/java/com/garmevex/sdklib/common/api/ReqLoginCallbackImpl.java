package com.garmevex.sdklib.common.api;

import android.app.Activity;

import com.garmevex.sdklib.auth.UserInfo;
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
        ToastUtils.showToast(mContext,"登录失败");
    }

    @Override
    public void onResponse(String response) {
        // A null parse result or any code other than 1 is only shown as a toast. No SDK callback
        // fires in that case.
        final UserInfo u = SDKBridge.get().parseLogin(response);
        ZLog.e(TAG, "login response->" + response);
        if (u != null) {
            ZLog.e(TAG, "UserInfo1:" +u.toString());
            // On success the SDK is told first, then the optional loginCall runs, and the SDK
            // success callback comes last.
            if (u.getCode()==1) {
                SDKBridge.get().callLoginSuc(true);
                SDKBridge.get().loginSuccessfulAfter(u);
                if (loginCall!=null){
                    loginCall.call(response,u);
                }
                SDKBridge.get().loginSuccCallback(new UserResp(u.getCode(),u.getMsg(),u.getUid(),u.getToken()));
            } else {
                ToastUtils.showToast(mContext, u.getMsg());
            }
        } else {
            ToastUtils.showToast(mContext, "登录失败");
        }
    }
    public interface ILoginCall{
        void call(String response,UserInfo userInfo);
    }
}
