/*
 * Singleton facade a host app calls to set up and drive the SDK. check creates a new access token,
 * fills Global with the context, screen size and app id, then reads the packaged config into
 * ConfigHelper, points ApiConfig.baseUrl at its init address and copies channel and version data
 * into Global. sdkInitCall asks for permissions, runs AppManager.initSdk and, on a success code,
 * starts ZSDKService to load the floating view. Login, order and parsing calls delegate to
 * RequestManager, ResponseParser and SDKLibBridge. Result wrappers forward to whichever
 * IZSDKCallback or IHandlerCallback is registered. Shared mutable state is the access token, the
 * floating view, the two callbacks and the main class name.
 */
package com.garmevex.sdklib.open;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.garmevex.sdklib.auth.AuthAccessToken;
import com.garmevex.sdklib.auth.SDKLibBridge;
import com.garmevex.sdklib.auth.UserInfo;
import com.garmevex.sdklib.comm.CommAppManager;
import com.garmevex.sdklib.comm.bean.BaseResp;
import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.common.download.AppManager;
import com.garmevex.sdklib.common.download.ConfigHelper;
import com.garmevex.sdklib.common.download.ResponseParser;
import com.garmevex.sdklib.common.api.IReqCallback;
import com.garmevex.sdklib.common.api.ApiConfig;
import com.garmevex.sdklib.common.api.RequestManager;
import com.garmevex.sdklib.common.bean.BaseConfig;
import com.garmevex.sdklib.common.bean.RoleDefault;
import com.garmevex.sdklib.crash.CrashHandler;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;
import com.garmevex.sdklib.open.respinfo.OrderResp;
import com.garmevex.sdklib.open.respinfo.UserResp;
import com.garmevex.sdklib.permission.base.KPermission;
import com.garmevex.sdklib.permission.base.KPermissionActionAbs;
import com.garmevex.sdklib.utils.DensityUtils;
import com.garmevex.sdklib.utils.DeviceUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.view.FloatingView;

import java.util.List;

public class SDKBridge {

    private final String TAG = SDKBridge.class.getSimpleName();


    private SDKBridge() {
    }

    public static SDKBridge get() {
        return SDKBridge.InnerSingleton.instance;
    }

    /**
     * The JVM initializes this holder class once, on the first get() call, so exactly one
     * SDKBridge is built and it is built lazily.
     */
    private static class InnerSingleton {
        private static final SDKBridge instance = new SDKBridge();
    }


    /**
     * check replaces this on every call and recycleRes sets it to null, so getAccess returns null
     * before check and after onSDKDestroy.
     */
    private AuthAccessToken mAuthAccessToken;
    private CrashHandler mCrashHandler;
    /**
     * Built lazily in showFloatingView, and dismissFloatingView and destroyFloatingView both set
     * it back to null, so the next show constructs a new view.
     */
    private FloatingView mFloatingView;
    private String mInitReqExtends;                                     //初始化请求扩展参数
    private IHandlerCallback iHandlerCallback;                               //游戏注册/登录回调
    private IZSDKCallback iZSDKCallback;                                         //游戏回调
    /**
     * 浮窗标记
     */
    private boolean floatingShow;
    private boolean appFloatingShow = true;

    /**
     * Package-private. sdkInitCall's permission callback sets it to the launching activity's class
     * name, and it stays null until then.
     */
    String mainClassName;

    public String getInitReqExtends() {
        return mInitReqExtends;
    }

    public void setInitReqExtends(String initReqExtends) {
        this.mInitReqExtends = initReqExtends;
    }

    public IHandlerCallback getHandlerCallback() {
        return iHandlerCallback;
    }

    public void setHandlerCallback(IHandlerCallback iHandlerCallback) {
        this.iHandlerCallback = iHandlerCallback;
    }

    public IZSDKCallback getZsdkCallback() {
        return iZSDKCallback;
    }

    public void setZsdkCallback(IZSDKCallback zsdkCallback) {
        this.iZSDKCallback = zsdkCallback;
    }

    public boolean isZSDKCallbackNotNull() {
        return iZSDKCallback != null;
    }

    /**
     * Each of these four wrappers does nothing when no IZSDKCallback is set, so results reported
     * before setZsdkCallback never reach the host.
     */
    public void payFailedCallback(int code, String msg) {
        if (isZSDKCallbackNotNull()) {
            getZsdkCallback().onPayFailure(code, msg);
        }
    }

    public void loginFailedCallback(int code, String msg) {
        if (isZSDKCallbackNotNull()) {
            getZsdkCallback().onLoginFailure(code, msg);
        }
    }

    public void paySuccCallback() {
        if (isZSDKCallbackNotNull()) {
            getZsdkCallback().onPayResponse();
        }
    }

    public void loginSuccCallback(UserResp userResp) {
        if (isZSDKCallbackNotNull()) {
            getZsdkCallback().onLoginSuccess(userResp);
        }
    }

    /**
     * showFlow goes unchanged to IHandlerCallback.onLogin, and the call is a no-op without a
     * handler; callRegSuc does the same for onRegister.
     */
    public void callLoginSuc(boolean showFlow) {
        if (getHandlerCallback() != null) {
            getHandlerCallback().onLogin(showFlow);
        }
    }

    public void callRegSuc(boolean showFlow) {
        if (getHandlerCallback() != null) {
            getHandlerCallback().onRegister(showFlow);
        }
    }

    public void loginSucc(Context context) {
    }

    public void regSucc(Context context) {
    }

    /*
     * Brief:         check
     * Parameters:    @context 上下文
     *
     * Return:        T extends BaseConfig 配置信息
     */
    public <T extends BaseConfig> T check(Context context) {
        // Passes a null class, which leaves the choice of config type to ConfigHelper.getConfig.
        return check(context, null);
    }

    public <T extends BaseConfig> T check(Context context, Class<T> cls) {
        ZLog.setMsgPrefix("[ZSDK]-");
        //初始化设置
        this.setAccess(new AuthAccessToken());
        this.getAccess().setRoleInfoReq(new RoleInfoReq());


        //赋值
        if (!Global.isAppInit()) {
            initGlobalData(context);
        }
        // Runs after the global data step so that an app id from meta-data is already in Global
        // when confCheck tests it.
        T mBaseConfig = confCheck(context, cls);

        AppManager.getInstance().checkManifestConfig(context);

        return mBaseConfig;
    }

    public void initGlobalData(Context cxt) {
        // Because check calls this only while isAppInit is false, that call path always stores the
        // application context rather than the given one.
        Context mContext = Global.isAppInit() ? cxt : cxt.getApplicationContext();
        Global.setContext(mContext);
        // The screen size is measured from the context passed in, not from the one stored.
        Global.setRealScreenHeight(DensityUtils.getRealScreenH(cxt));
        Global.setRealScreenWidth(DensityUtils.getRealScreenW(cxt));

        String mAppId = Global.getAppId();
        // The ZSDK_APPID meta-data is consulted only when no app id is set yet, and String.valueOf
        // turns the returned value into text.
        if (StringUtils.isEmpty(mAppId)) {
            mAppId = String.valueOf(DeviceUtils.getMetaData(cxt, "ZSDK_APPID"));
            Global.setAppId(mAppId);
        }
    }

    public <T extends BaseConfig> T confCheck(Context context, Class<T> cls) {
        T mBaseConfig = readConfig(context, cls);

        // A null config skips the base URL and channel setup, which leaves the fallbacks below to
        // supply channel "1" and flag "DEFAULT".
        if (mBaseConfig != null) {
            ZLog.e(TAG, "config info:" + mBaseConfig.toString());
            String url = mBaseConfig.getZsdk_init_u();
            // An empty init address leaves ApiConfig.baseUrl at its previous value.
            if (!StringUtils.isEmpty(url)) {
                ApiConfig.baseUrl = url;
            }
            // Channel and version data are copied only on first init, so later check calls cannot
            // overwrite them.
            if (!Global.isAppInit()) {
                setGlobalChannelData(mBaseConfig.getZsdkcl(), mBaseConfig.getZsdkfg(), mBaseConfig.getZsdk_v_code(), mBaseConfig.getZsdk_v_name());
            }
        }
        // After the config, so the debug helper's request address replaces zsdk_init_u.
        getDebugConfig(context);

        ZLog.e(TAG, "ZSDK_APPID:" + Global.getAppId() + " ZSDK_CHANNEL:" + Global.getChannelId() + " ZSDK_FLAG:" + Global.getSdkFlag());
        // A missing app id only produces a debug toast; the method goes on and still returns the
        // config.
        if (StringUtils.isEmpty(Global.getAppId())) {
            String info = "配置信息有误-AndroidManifest:meta-data-ZSDK_APPID";
            AppManager.getInstance().showDebugToast(context.getApplicationContext(), info);
        }
        // These defaults apply after both the packaged config and the debug config have had a
        // chance to set the values, so a config with no channel ends with "1".
        if (StringUtils.isEmpty(Global.getChannelId())) {
            Global.setChannelId("1");
        }
        if (StringUtils.isEmpty(Global.getSdkFlag())) {
            Global.setSdkFlag("DEFAULT");
        }

        return mBaseConfig;
    }

    public <T extends BaseConfig> T readConfig(Context context, Class<T> cls) {
        // The result is passed to setBaseConfig even when it is null, and getConfig, isAd and
        // isAdP later read it from ConfigHelper.
        BaseConfig mBaseConfig = ConfigHelper.getInstance().getConfig(context, cls);
        ConfigHelper.getInstance().setBaseConfig(mBaseConfig);
        // Unchecked cast. If cls does not match what ConfigHelper built, the ClassCastException
        // surfaces at the caller's assignment.
        return (T) mBaseConfig;
    }

    /**
     * 横竖屏
     *
     * @param context context
     * @return int
     */
    public int getSO(Context context) {
        return ConfigHelper.getInstance().getOrientationFlag(context);
    }

    public int getVerCode(Context context) {
        return ConfigHelper.getInstance().getVerCode(context);
    }

    public String getVerName(Context context) {
        return ConfigHelper.getInstance().getVerName(context);
    }

    public void getDebugConfig(Context context) {
        ConfigHelper.getInstance().loadDebugConfig(context);
    }

    public void setGlobalChannelData(String channelId, String sdkFlag, String vCode, String vName) {
        // The channel and flag are stored exactly as given, including null; confCheck later
        // replaces empty ones with defaults.
        Global.setChannelId(channelId);
        Global.setSdkFlag(sdkFlag);
        // Traced cases: "12" gives 12. "1.5", null and "9999999999" all make Integer.parseInt
        // throw NumberFormatException, so each gives 1. An empty string takes the first branch and
        // also gives 1.
        if (StringUtils.isEmpty(vCode)) {
            Global.setVerCode(1);
        } else {
            try {
                Global.setVerCode(Integer.parseInt(vCode));
            } catch (NumberFormatException e) {
                Global.setVerCode(1);
            }
        }
        Global.setVerName(vName);
    }

    /**
     * 支付参数检测
     *
     * @param context
     * @param orderReq
     */
    public boolean checkOrderParam(final Context context, final OrderReq orderReq, boolean showToast) {

        return RequestManager.getInstance().checkOrderParam(context, orderReq, showToast);
    }


    /**
     * 角色信息设置默认值
     *
     * @param roleInfoReq
     */
    public void setRoleDataOrDefault(RoleInfoReq roleInfoReq) {
        setRoleDataOrDefault(roleInfoReq, null);
    }

    /**
     * 角色信息设置默认值
     *
     * @param roleInfoReq
     */
    public void setRoleDataOrDefault(RoleInfoReq roleInfoReq, RoleDefault mRoleDefault) {
        RequestManager.getInstance().fillRoleDefaults(roleInfoReq, mRoleDefault);
    }


    public BaseConfig getConfig() {
        // Returns the config that readConfig handed to ConfigHelper during check.
        return ConfigHelper.getInstance().getBaseConfig();
    }

    /**
     * 获取授权参数
     *
     * @return
     */
    public AuthAccessToken getAccess() {
        return mAuthAccessToken;
    }

    /**
     * 设置授权参数
     *
     * @param authAccessToken
     */
    public void setAccess(AuthAccessToken authAccessToken) {
        this.mAuthAccessToken = authAccessToken;
    }


    public void initCrashHandler(Context context) {
        // Each call builds a new CrashHandler with the given context and replaces the stored
        // reference.
        mCrashHandler = new CrashHandler(context);
    }

    /**
     * 悬浮框显示
     *
     * @param context
     */
    public void showFloatingView(Context context) {
        // Nothing happens unless Global.isFloatingPOpen() is true.
        if (Global.isFloatingPOpen()) {
            // dismiss sets mFloatingView to null, so the null check below builds a new
            // FloatingView on every show unless dismiss itself threw first.
            dismissFloatingView(context);
            try {
                if (mFloatingView == null) {
                    mFloatingView = new FloatingView(context);
                }
                mFloatingView.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 悬浮框消失
     *
     * @param context
     */
    public void dismissFloatingView(Context context) {
        // This is gated by the same flag, so when it is off an existing view stays up and its
        // reference is kept.
        if (Global.isFloatingPOpen()) {
            try {
                if (mFloatingView != null) {
                    mFloatingView.dismiss();
                }
                mFloatingView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike dismiss, this runs without the flag check or a try block, so an exception from
     * destroy reaches the caller and the reference is not cleared.
     */
    public void destroyFloatingView(Context context) {
        if (mFloatingView != null) {
            mFloatingView.destroy();
        }
        mFloatingView = null;
    }

    public void refreshFloatingView(Context context) {
        if (mFloatingView != null) {
            mFloatingView.refresh();
        }
    }


    /**
     * 浮窗显示标志
     *
     * @return
     */
    public boolean isFloatingShow() {
        return floatingShow;
    }

    public void setFloatingShow(boolean floatingShow) {
        this.floatingShow = floatingShow;
    }


    /**
     * 获取浮窗配置
     *
     * @return
     */
    public boolean isAppFloatingShow() {
        return appFloatingShow;
    }

    public void setAppFloatingShow(boolean appFloatingShow) {
        this.appFloatingShow = appFloatingShow;
    }

    public String getMainClassName() {
        return mainClassName;
    }

    public String getSDKVersion() {
        return Constant.SDK_VERSION;
    }

    public BaseResp parseBase(String resultInfo) {
        return ResponseParser.parseBaseResp(resultInfo);
    }

    public OrderResp parseOrder(String resultInfo) {
        return ResponseParser.parseOrderResp(resultInfo);
    }

    public UserInfo parseLogin(String resultInfo) {
        return ResponseParser.parseUserInfo(resultInfo);
    }

    public void loginSuccessfulAfter(UserInfo userInfo) {
        SDKLibBridge.get().handleLoginSuccess(userInfo);
    }

    public void commLogin(Context context, StringBuilder header, IReqCallback callback) {
        RequestManager.getInstance().login(context, header, callback);
    }


    public void commGetOrder(Context context, String uid, String extend, OrderReq orderReq, IReqCallback callback) {
        RequestManager.getInstance().requestPayOrder(context, uid, extend, orderReq, callback);
    }


    public void setDebug(boolean flag) {
        // Sets a static ZLog flag, which turns debug logging on or off for the whole process.
        ZLog.DEBUG_LOG = flag;
    }


    /**
     * 广告类SDK插件参数设置
     *
     * @param map
     */
    public void setAdPluginParam(Context context, String map) {
    }


    public boolean isAd() {
        // True only when a config is loaded and its ad switch text is non-empty. The value itself
        // is not examined, so "0" also counts as on.
        return this.getConfig() != null && !StringUtils.isEmpty(this.getConfig().getZsdkadswitch());
    }

    public boolean isAdP() {
        // Same rule as isAd, applied to the ad channel string.
        return this.getConfig() != null && !StringUtils.isEmpty(this.getConfig().getZsdk_01_adChannel());
    }

    public String getWGU() {
        return ApiConfig.getInstance().getH5Url();
    }


    /**
     * SDK初始化
     *
     * @param activity
     * @param callback
     */
    public void sdkInitCall(final Activity activity, final IZSDKInitCallback callback) {
        // Both permissions are requested, but onFinished continues to initSdk whether they were
        // granted or not; isGranted and deniedPermissions are not read.
        KPermission.with(activity)
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .execute(new KPermissionActionAbs() {
                    @Override
                    public void onFinished(boolean isGranted, List<String> deniedPermissions) {
                        AppManager.getInstance().initSdk(activity, new IZSDKInitCallback() {
                            @Override
                            public void onInitResponse(int code, String msg) {
                                // The host callback runs before the service start, and a null host
                                // callback still lets the success path start the service.
                                if (callback != null) {
                                    callback.onInitResponse(code, msg);
                                }
                                if (code == Constant.RespCode.SUCCESS) {
                                    onSDKInitSuccess(activity);
                                }
                            }
                        });
                        // This is set right after initSdk is invoked, not when it responds, so
                        // whether it is set before onInitResponse runs depends on whether initSdk
                        // answers synchronously.
                        mainClassName = activity.getClass().getName();
                    }
                });
    }

    public void onSDKResume(Activity activity) {
    }

    public void onSDKPause(Activity activity) {
    }

    public void onSDKStart(Activity activity) {
    }

    public void onSDKStop(Activity activity) {
    }

    public void onSDKRestart(Activity activity) {
    }

    public void onSDKKeyBack(Activity activity) {
    }

    public void onSDKNewIntent(Activity activity, Intent intent) {
    }


    public void onSDKConfigurationChanged(Context context, Configuration newConfig) {
        // A configuration change is forwarded only when a floating view currently exists.
        if (mFloatingView != null) {
            mFloatingView.onConfigurationChanged();
        }
    }


    public void onSDKActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onSDKDestroy(Activity activity) {
        // Only the access token is cleared here; the floating view, the callbacks and
        // mainClassName survive destroy.
        this.recycleRes();
    }

    public void onExit(Context context, IZSDKExitListener iExitListener, IZSDKExitCallback exitCallback) {
        // The floating view is hidden before the exit dialog appears, although that dismiss still
        // depends on Global.isFloatingPOpen().
        dismissFloatingView(context);
        AppManager.getInstance().showExitDialog(context, iExitListener, exitCallback);
    }

    public void exitProcess(Context context) {
        CommAppManager.get().exitProcess(context);
    }


    public void recycleRes() {
        mAuthAccessToken = null;
    }


    public void appOnCreate(Application context) {
        AppManager.getInstance().onAppCreate(context);
    }

    public void appAttachBaseContext(Application context) {
        AppManager.getInstance().onAttachBaseContext(context);
    }


    final void onSDKInitSuccess(Activity context) {
        // Starts ZSDKService with the floating-load service type as an extra; sdkInitCall calls it
        // after a successful init response.
        context.startService(new Intent(context, ZSDKService.class).putExtra(ZSDKService.INTENT_SERVICE_TYPE, ZSDKService.SERVICE_TYPE_FLOATING_LOAD));
    }


}
