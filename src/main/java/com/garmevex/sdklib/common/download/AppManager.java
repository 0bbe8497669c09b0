/*
 * Singleton that runs the SDK's startup and shutdown flow. Application creation hands off to
 * ConfigHelper to load configuration. initSdk then gathers device and app details into a
 * ReqInitBean, sends it through AccountApi and passes the parsed reply to the caller's
 * IZSDKInitCallback. A successful reply is stored in SDKLibBridge and can start ZSDKService for an
 * upload, or can divert to a redirect dialog that ends the process instead of calling back. The
 * class also checks that the manifest declares the SDK's service and activities, tests overlay
 * permission through AppOpsManager by reflection, and runs the exit confirmation dialog.
 */
package com.garmevex.sdklib.common.download;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.garmevex.sdklib.auth.AuthAccessToken;
import com.garmevex.sdklib.auth.AuthActivity;
import com.garmevex.sdklib.auth.CommonActivity;
import com.garmevex.sdklib.auth.SDKLibBridge;
import com.garmevex.sdklib.auth.SplashActivity;
import com.garmevex.sdklib.comm.CommAppManager;
import com.garmevex.sdklib.comm.compat.DeviceCompat;
import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.common.api.AccountApi;
import com.garmevex.sdklib.common.api.ReqInitBean;
import com.garmevex.sdklib.open.IZSDKExitCallback;
import com.garmevex.sdklib.open.IZSDKExitListener;
import com.garmevex.sdklib.open.IZSDKInitCallback;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.ZSDKService;
import com.garmevex.sdklib.open.respinfo.SDKInitResp;
import com.garmevex.sdklib.utils.DeviceUtils;
import com.garmevex.sdklib.utils.DialogUtils;
import com.garmevex.sdklib.utils.NetworkUtils;
import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.callback.StringCallback;
import com.garmevex.sdklib.utils.network.request.Call;
import com.garmevex.sdklib.view.DialogManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

public class AppManager {
    /**
     * Log tag used by checkManifestConfig and the initSdk callbacks.
     */
    private final String tag = "ZAppManager";

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, and class
     * initialisation makes that single construction thread-safe.
     */
    private static class InstanceHolder {
        private static final AppManager instance = new AppManager();
    }

    private AppManager() {
    }

    public static AppManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Both buttons end the process through SDKBridge. Only the confirm path first tries to open
     * url, which arrives Base64-encoded from the init reply. Because initSdk returns right after
     * showing this dialog, the init callback is not called on this path.
     */
    private void showRedirectDialog(final Context context, final String url, String message) {
        DialogUtils.showSimple(context, "确定", "取消", message, false, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which: 1为取消
                if (which == 1) {
                    SDKBridge.get().exitProcess(context);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    try {
                        // The decoded bytes are read as UTF-8, and the result is opened with
                        // ACTION_VIEW only when that text is non-empty.
                        byte[] decode = Base64.decode(url, Base64.DEFAULT);
                        if (decode != null) {
                            String utfStr = new String(decode, "UTF-8");
                            if (!StringUtils.isEmpty(utfStr)) {
                                intent.setData(Uri.parse(utfStr));
                                context.startActivity(intent);
                            }
                        }
                        // The process exits whether or not a link was opened. It is skipped only
                        // when the UTF-8 conversion throws.
                        SDKBridge.get().exitProcess(context);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Pure delegate to checkOverlayPermission, so both names give the same answer.
     */
    public boolean hasOverlayPermission(Context context) {
        return checkOverlayPermission(context);
    }

    /**
     * Before KitKat the answer comes from a bit in ApplicationInfo.flags. From KitKat on,
     * AppOpsManager.checkOp is invoked by reflection. Only MODE_ALLOWED counts as granted. A
     * missing service, a missing method, an invocation error or a null result all end as false.
     */
    public boolean checkOverlayPermission(Context context) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return (context.getApplicationInfo().flags & 0x8000000) == 0x8000000;
        } else {
            try {
                Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOps == null) {
                    return false;
                }
                Class appOpsClass = appOps.getClass();
                Class[] paramTypes = new Class[3];
                paramTypes[0] = Integer.TYPE;
                paramTypes[1] = Integer.TYPE;
                paramTypes[2] = String.class;
                // If checkOp(int, int, String) cannot be found, getMethod throws, and the catch
                // below returns false.
                Method method = appOpsClass.getMethod("checkOp", paramTypes);
                if (method == null) {
                    return false;
                }
                // 24 为悬浮窗权限对应的操作码
                Object[] args = new Object[3];
                args[0] = Integer.valueOf(24);
                // Outside an incoming binder call, Binder.getCallingUid returns this process's own
                // uid.
                args[1] = Integer.valueOf(Binder.getCallingUid());
                args[2] = context.getPackageName();
                int mode = (Integer) method.invoke(appOps, args);
                return mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception ex) {
                return false;
            }
        }
    }


    /**
     * On confirm (2), the order is: stop ZSDKService, release SDK resources, call onExitBefore,
     * end the app, then call onExitAfter. Cancel (1) only notifies exitCallback. Button code 3
     * re-shows the floating view when a user is logged in and the floating view is enabled. Any
     * other code is ignored.
     */
    public void showExitDialog(final Context context, final IZSDKExitListener exitListener, final IZSDKExitCallback exitCallback) {
        DialogUtils.showSimple(context, context.getString(ResourceUtils.getStringByName(context, "zsdk_confirm"))
                , context.getString(ResourceUtils.getStringByName(context, "zsdk_cancel"))
                , context.getString(ResourceUtils.getStringByName(context, "zsdk_are_you_sure_exit_game"))
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which: 2为确定，1为取消
                        if (which == 2) {
                            CommAppManager.get().recycleServer(context, ZSDKService.class);
                            SDKBridge.get().recycleRes();
                            if (exitListener != null) {
                                exitListener.onExitBefore();
                            }
                            // When exitCallback is given, the caller's onExit takes the place of
                            // CommAppManager.exitProcess, and the process is not ended here.
                            if (exitCallback != null) {
                                exitCallback.onExit();
                            } else {
                                CommAppManager.get().exitProcess(context);
                            }
                            if (exitListener != null) {
                                exitListener.onExitAfter();
                            }
                        } else if (which == 1) {
                            if (exitCallback != null) {
                                exitCallback.onCancel();
                            }
                        } else if (which == 3) {
                            AuthAccessToken access = SDKBridge.get().getAccess();
                            if (access != null && access.isLogged() && SDKBridge.get().isFloatingShow()) {
                                SDKBridge.get().showFloatingView(context);
                            }
                        }
                    }
                });
    }

    /**
     * Each of the four components is looked up in its own try block, so one missing declaration
     * does not stop the remaining checks. A miss is logged and shown as a debug-only toast, and
     * nothing is thrown to the caller. The service lookup also catches IllegalArgumentException.
     * The final check warns when Global holds no app id.
     */
    public void checkManifestConfig(Context context) {
        final PackageManager packageManager = context.getPackageManager();

        ComponentName componentZSdkName = new ComponentName(context.getPackageName(), ZSDKService.class.getName());
        try {
            packageManager.getServiceInfo(componentZSdkName, 0);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            ZLog.e(tag, "checkManifestConfig()->error-配置信息有误-AndroidManifest:service-ZSDKService 没有配置", e);
            showDebugToast(context.getApplicationContext(), "配置信息有误-AndroidManifest:service-ZSDKService 没有配置");
            e.printStackTrace();
        }
        ComponentName componentAuthName = new ComponentName(context.getPackageName(), AuthActivity.class.getName());
        try {
            packageManager.getActivityInfo(componentAuthName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ZLog.e(tag, "checkManifestConfig()->error-配置信息有误-AndroidManifest:activity-AuthActivity 没有配置", e);
            showDebugToast(context.getApplicationContext(), "配置信息有误-AndroidManifest:activity-AuthActivity 没有配置");
            e.printStackTrace();
        }
        ComponentName componentCommonName = new ComponentName(context.getPackageName(), CommonActivity.class.getName());
        try {
            packageManager.getActivityInfo(componentCommonName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ZLog.e(tag, "checkManifestConfig()->error-配置信息有误-AndroidManifest:activity-CommonActivity 没有配置", e);
            showDebugToast(context.getApplicationContext(), "配置信息有误-AndroidManifest:activity-CommonActivity 没有配置");
            e.printStackTrace();
        }
        ComponentName componentSplashName = new ComponentName(context.getPackageName(), SplashActivity.class.getName());
        try {
            packageManager.getActivityInfo(componentSplashName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ZLog.e(tag, "checkManifestConfig()->error-配置信息有误-AndroidManifest:activity-SplashActivity 没有配置", e);
            showDebugToast(context.getApplicationContext(), "配置信息有误-AndroidManifest:activity-SplashActivity 没有配置");
            e.printStackTrace();
        }

        //检测appid
        if (StringUtils.isEmpty(Global.getAppId())) {
            // Same singleton as this, reached through getInstance.
            getInstance().showDebugToast(context.getApplicationContext(), "配置信息有误-AndroidManifest:meta-data-ZSDK_APPID");
        }


        ZLog.e(tag, "checkManifestConfig-finish");
    }


    /**
     * Shows the toast only when ZLog.DBG_F or ZLog.DEBUG_LOG is on. ConfigHelper sets DBG_F from
     * the config XML or the debug config. The application context is taken here, so callers may
     * pass any Context.
     */
    public void showDebugToast(Context context, String msg) {
        if (ZLog.DBG_F || ZLog.DEBUG_LOG) {
            ToastUtils.showToast(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        }
    }

    /**
     * The request is sent asynchronously, and the result reaches callback from the StringCallback
     * methods. If callback is null, the response is not parsed at all, so no init data is stored,
     * no upload service starts and no redirect appears.
     */
    public void initSdk(final Context context, final IZSDKInitCallback callback) {
        String simIMEI = DeviceCompat.getIMEI(context);
        String releaseOs = android.os.Build.VERSION.RELEASE;
        // Height comes first: a height of 2400 and a width of 1080 give "2400x1080".
        String realResolution = new StringBuffer().append(Global.getRealScreenHeight()).append("x").append(Global.getRealScreenWidth()).toString();
        String modelPhone = android.os.Build.MODEL;
        String manufacturerPhone = android.os.Build.MANUFACTURER;
        int netType = NetworkUtils.getNetworkType(context);
        int simNo = DeviceUtils.getSimOperator(context);
        String sysVersion = android.os.Build.DISPLAY;
        String versionName = DeviceUtils.getVersionName(context);
        String deviceInfo = DeviceUtils.collectDeviceInfo(context);
        int versionCode = DeviceUtils.getVersionCode(context);

        String deviceId = DeviceCompat.getDeviceIdMD5(context);
        String deviceToken = AppManager.getInstance().getDeviceToken(context, deviceId);

        // Argument order must match the ReqInitBean constructor. Resolution goes before releaseOs,
        // unlike the order of the locals above.
        ReqInitBean request = new ReqInitBean(
                simIMEI, realResolution, releaseOs, sysVersion, modelPhone, manufacturerPhone, String.valueOf(simNo), String.valueOf(netType)
                , versionName, SDKBridge.get().getInitReqExtends(), deviceInfo, String.valueOf(versionCode), deviceToken
        );
        AccountApi.get().init(request, new StringCallback() {
            @Override
            public void onAfter() {
                // Closes the dialog registered under "dialog_progress".
                DialogManager.exitDialog(context, "dialog_progress");
            }

            @Override
            public void onError(Call call, Exception e) {
                ZLog.e(tag, "initSdkApi error");
                // ERR_CONFIG and ERR_PARAM are both reported as ERR_CONFIG with a config-error
                // message. Every other failure becomes ERR_FAIL with an empty message.
                if (call.getCode() == Constant.RespCode.ERR_CONFIG || call.getCode() == Constant.RespCode.ERR_PARAM) {
                    if (callback != null) {
                        callback.onInitResponse(Constant.RespCode.ERR_CONFIG, "设备配置信息错误");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onInitResponse(Constant.RespCode.ERR_FAIL, "");
                }
            }

            @Override
            public void onResponse(String text) {
                if (callback != null) {
                    SDKInitResp sdkInitResp = ResponseParser.parseSdkInitResp(text);
                    ZLog.e(tag, "initSdkApi response->" + text + " \nSDKInitResp:" + (sdkInitResp == null ? "null" : sdkInitResp.toString()));

                    // A reply that cannot be parsed is reported as ERR_FAIL.
                    if (sdkInitResp == null) {
                        callback.onInitResponse(Constant.RespCode.ERR_FAIL, "");
                        return;
                    }
                    // Only a SUCCESS reply with data has side effects. The data is stored first,
                    // then an upload service may start, then a redirect check runs. Non-success
                    // codes, and success without data, go straight to the callback with the
                    // server's code and message.
                    if (sdkInitResp.getCode() == Constant.RespCode.SUCCESS) {
                        SDKInitResp.Data data = sdkInitResp.getData();
                        if (data != null) {
                            SDKLibBridge.get().setInitData(data);
                            if (data.getReport() == 1) {
                                // A report value of exactly 1 starts ZSDKService in
                                // SERVICE_TYPE_UPLOAD_EX mode.
                                context.startService(new Intent(context, ZSDKService.class).putExtra(ZSDKService.INTENT_SERVICE_TYPE, ZSDKService.SERVICE_TYPE_UPLOAD_EX));
                            }
                            // A redirect needs both a URL and a message. In that case the dialog
                            // replaces the callback, and the app exits from within it.
                            if (!StringUtils.isEmpty(data.getRedirect()) && !StringUtils.isEmpty(data.getMessage())) {
                                showRedirectDialog(context, data.getRedirect(), data.getMessage());
                                return;
                            }
                        }
                    }
                    callback.onInitResponse(sdkInitResp.getCode(), sdkInitResp.getMsg());
                }
            }

        });
    }


    /**
     * Entry point for Application.onCreate: loads global data and configuration through
     * ConfigHelper.initSdkData.
     */
    public void onAppCreate(Application app) {
        Log.e("ZAppManager", "Application-AppOnCreate");
        ConfigHelper.getInstance().initSdkData(app);
    }

    /**
     * Only logs; no setup happens at this stage.
     */
    public void onAttachBaseContext(Application app) {
        Log.e("ZAppManager", "Application-AppAttachBaseContext");
    }

    /**
     * 返回空的设备令牌
     */
    public String getDeviceToken(Context context, String deviceId) {
        return "";
    }


}
