package com.garmevex.sdklib.auth;

import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.respinfo.SDKInitResp;

/**
 * Keeps the init data of the last successful init, which ApiConfig reads the request URLs from.
 */
public class SDKLibBridge {

    private SDKLibBridge() {
    }

    public static SDKLibBridge get() {
        return SDKLibBridge.InnerSingleton.instance;
    }

    private static class InnerSingleton {
        private static final SDKLibBridge instance = new SDKLibBridge();
    }

    private SDKInitResp.Data initData;

    public SDKInitResp.Data getInitData() {
        return initData;
    }

    public void setInitData(SDKInitResp.Data initData) {
        this.initData = initData;
    }

    /**
     * Marks the access token that the last check made as logged in.
     */
    public void handleLoginSuccess(UserInfo userInfo) {
        SDKBridge.get().getAccess().setLogged(true);
    }
}
