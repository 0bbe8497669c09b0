/*
 * Host callbacks for login, logout and payment outcomes, and SDKBridge's wrappers skip the call
 * when none is registered.
 */
package com.garmevex.sdklib.open;

import com.garmevex.sdklib.open.respinfo.UserResp;

public interface IZSDKCallback {
    void onLoginSuccess(UserResp userResp);

    void onLoginFailure(int code, String msg);

    void onLogout();

    void onPayResponse();
    void onPayFailure(int code,String msg);
}
