/*
 * Sends account requests: login, phone binding, SMS and verification codes, password reset and
 * change, real-name checks, token and verify checks, feedback, encoded data submission and SDK
 * init. Each method builds a fresh string map of form fields and posts it with the caller's
 * Callback to a URL read from ApiConfig.getInstance(), except init, which posts to
 * ApiConfig.baseUrl. The class holds only the singleton reference, so requests share no state
 * beyond it.
 */
package com.garmevex.sdklib.common.api;

import com.garmevex.sdklib.utils.network.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号相关的接口请求
 */
public class AccountApi extends BaseCommonApi {

    private AccountApi() {

    }

    /**
     * Set by get() on first use and never reset.
     */
    private static AccountApi sInstance;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static AccountApi get() {

        if (sInstance == null) {
            synchronized (AccountApi.class) {
                if (sInstance == null) {
                    sInstance = new AccountApi();
                }
            }
        }

        return sInstance;

    }

    /**
     * Sends an already encoded payload with its verify value; RequestManager.login passes its
     * Base64 string here.
     */
    public void submitData(String data,String verify, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("data",data);
        params.put("verify",verify);
        post(ApiConfig.getInstance().getSubmitDataUrl(), params, callback);
    }



    public void login(String account, String pwd, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", pwd);
        post(ApiConfig.getInstance().getLoginUrl(), params, callback);
    }

    public void bindPhone(String uId, String phone, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uId);
        params.put("tel", phone);
        post(ApiConfig.getInstance().getBindPhoneUrl(), params, callback);
    }

    public void verifyCode(String uId, String code, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uId);
        params.put("code", code);
        post(ApiConfig.getInstance().getVerifyCodeUrl(), params, callback);
    }

    public void requestSmsCode(String account, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        post(ApiConfig.getInstance().getSmsCodeUrl(), params, callback);
    }

    public void resetPassword(String account, String code, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("code", code);
        post(ApiConfig.getInstance().getResetPasswordUrl(), params, callback);
    }

    public void changePassword(String token, String pwd, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("password", pwd);
        post(ApiConfig.getInstance().getChangePasswordUrl(), params, callback);
    }

    /**
     * cardType is sent as decimal text, so 1 becomes "1"; the key IDcard is sent with exactly this
     * mixed case.
     */
    public void authenticateRealName(String uId, String realName, String idCard, int cardType, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uId);
        params.put("realname", realName);
        params.put("IDcard", idCard);
        params.put("cardtype", cardType+"");
        post(ApiConfig.getInstance().getIdentifyUrl(), params, callback);
    }

    public void init(ReqInitBean initBean, Callback callback) {
        // Every field declared on the bean becomes a key named after the field; the init_extend
        // entry is then replaced by an extends key holding the value from getInit_extend().
        final Map<String, String> params = getPrivateParam(initBean);
        params.put("extends",initBean.getInit_extend());
        params.remove("init_extend");
        // The other URLs are read from init data, so init posts to ApiConfig.baseUrl instead: the
        // config's zsdk_init_u, or the debug helper's request address.
        post(ApiConfig.baseUrl, params, callback);
    }

    /**
     * verifyToken and changePassword both send the token under the key token.
     */
    public void verifyToken(String token, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        post(ApiConfig.getInstance().getTokenCheckUrl(), params, callback);
    }



    public void submitFeedback(String cause, String body, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // A null cause or body is sent as an empty string rather than left out.
        params.put("cause", cause == null ? "" : cause);
        params.put("body", body == null ? "" : body);
        post(ApiConfig.getInstance().getFeedbackUrl(), params, callback);
    }
    public void checkVerify(String verify,Callback callback){
        Map<String, String> params = new HashMap<>();
        params.put("verify", verify );
        post(ApiConfig.getInstance().getVerifyCheckUrl(), params, callback);
    }
}
