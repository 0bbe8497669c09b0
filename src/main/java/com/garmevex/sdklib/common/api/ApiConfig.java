/*
 * Turns the init data held by SDKLibBridge into request addresses for the SDK's API layer. Each
 * getter fetches the data again and Base64-decodes one stored field, so a new init result is seen
 * at once, with no cache to reset. Most getters are package-private, for the request code in this
 * package. The H5 pay, server, notice and H5 getters are public for callers outside it, such as
 * PayPage.
 */
package com.garmevex.sdklib.common.api;

import com.garmevex.sdklib.auth.SDKLibBridge;
import com.garmevex.sdklib.open.respinfo.SDKInitResp;
import com.garmevex.sdklib.utils.StringUtils;

/**
 * Resolves request URLs from the init data held by SDKLibBridge. That data is read again on every
 * call, so before it exists every getter returns an empty string.
 */
public class ApiConfig {

    /**
     * 初始化接口地址：check 时取配置文件的 zsdk_init_u，调试助手开启请求调试时取其请求地址
     */
    public static String baseUrl;

    /**
     * Holder idiom: INSTANCE is created on the first call, and class initialisation makes that
     * thread-safe.
     */
    public static ApiConfig getInstance() {
        return ApiConfigHolder.INSTANCE;
    }

    //将其设计成单例模式
    private ApiConfig() {
    }

    private static class ApiConfigHolder {
        private static final ApiConfig INSTANCE = new ApiConfig();
    }

    /**
     * Null until SDKLibBridge.setInitData is called, which is why each getter checks it before
     * use.
     */
    private SDKInitResp.Data getInitData() {
        return SDKLibBridge.get().getInitData();
    }

    String getLoginUrl() {
        // Stored values are Base64 and are decoded on each read.
        return null != getInitData() ? StringUtils.decodeBase64Str(getInitData().getI101()) : "";
    }

    String getSubmitDataUrl() {
        return null != getInitData() ? StringUtils.decodeBase64Str(getInitData().getI102()) : "";
    }

    String getBindPhoneUrl() {
        return null != getInitData() ? StringUtils.decodeBase64Str(getInitData().getI103()) : "";
    }

    String getVerifyCodeUrl() {
        return null != getInitData() ? StringUtils.decodeBase64Str(getInitData().getI104()) : "";
    }

    String getIdentifyUrl() {
        return null != getInitData() ? StringUtils.decodeBase64Str(getInitData().getI106()) : "";
    }

    String getSmsCodeUrl() {
        return null != getInitData() ? StringUtils.decodeBase64Str(getInitData().getI107()) : "";
    }

    String getResetPasswordUrl() {
        return null != getInitData() ? StringUtils.decodeBase64Str(getInitData().getI108()) : "";
    }

    String getChangePasswordUrl() {
        return null != getInitData() ? StringUtils.decodeBase64Str(getInitData().getI109()) : "";
    }

    String getVerifyCheckUrl() {
        return null != getInitData() ? StringUtils.decodeBase64Str(getInitData().getI110()) : "";
    }

    String getPayUrl() {
        return null != getInitData() ? StringUtils.decodeBase64Str(getInitData().getI201()) : "";
    }

    /**
     * PayPage uses this as its base address; with no init data it is empty, so the pay page has no
     * base address.
     */
    public String getH5PayUrl() {
        return null != getInitData() ? StringUtils.decodeBase64Str(getInitData().getI202()) : "";
    }

    public String getServerUrl() {
        return null != getInitData() ? StringUtils.decodeBase64Str(getInitData().getI301()) : "";
    }

    String getFeedbackUrl() {
        return null != getInitData() ? StringUtils.decodeBase64Str(getInitData().getI302()) : "";
    }

    String getTokenCheckUrl() {
        return null != getInitData() ? StringUtils.decodeBase64Str(getInitData().getI501()) : "";
    }
    /**
     * Unlike the URL getters, the notice is returned as stored, with no Base64 decoding.
     */
    public String getNotice(){
        return null != getInitData() ? getInitData().getNotice() : "";
    }
    /**
     * Decoded like the request addresses, unlike getNotice.
     */
    public String getH5Url(){
        return null != getInitData() ? StringUtils.decodeBase64Str(getInitData().getH5url()) : "";
    }
}
