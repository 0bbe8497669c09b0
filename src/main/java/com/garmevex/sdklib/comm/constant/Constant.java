/*
 * Holds SDK-wide constants: key values, default channel settings, SharedPreferences keys, plugin
 * intent actions and extras, pay mode codes, server response codes (RespCode) and resource type
 * names (ResId). There is no logic here. Every value is a compile-time constant except PlyMode, a
 * non-final static array that holds PAY_MODE_H5 then PAY_MODE_YYB. ACTION_DOWNLOAD_APK_RESULT,
 * which DownloadTask broadcasts, and ACTION__RESULT hold the same string, so a receiver registered
 * for either one gets the download updates.
 */
package com.garmevex.sdklib.comm.constant;

public class Constant {

    /**
     * ##############################################|APP INFO|################################################
     */
    /**
     * Constant - 密码加密密钥
     */
    public final static String PWD_KEY               = "YOUR_PWD_KEY";
    /**
     * Constant - 请求参数加密密钥
     */
    public final static String SIGN_KEY              = "YOUR_SIGN_KEY";
    /**
     * Constant - SDK配置文件之渠道号
     */
    public final static String DEFAULT_ZSDKCL        = "1";

    /**
     * Constant - 默认渠道标示
     */
    public final static String DEFAULT_ZSDKFG        = "DEFAULT";

    /**
     * Constant - 游戏appid key
     */
    public final static String ZSDK_APPID_KEY        = "ZSDK_APPID";

    /**
     * Constant - SDK版本号
     */
    public static final String SDK_VERSION           = "4.0.3";
    /**==============================================|APP INFO|================================================*/

    /**
     * ##############################################|SHAREDPREFERENCES KEY|################################################
     */

    /**
     * Const - 首次启动SDK标示
     */
    public static final String SP_FIRST_START        = "sp_zsdk_first_start";

    /**
     * Const - 当前设备成功登录过标示
     */
    public static final String SP_ALREADY_LOGGED     = "sp_zsdk_already_logged";

    /**
     * Preference key with the same sp_zsdk_ prefix as the other SharedPreferences keys. The type
     * of the stored value is fixed by the code that reads and writes it.
     */
    public static final String SP_FLOATINGVIEW_TIME  = "sp_zsdk_floatingview_time";
    /**==============================================|SHAREDPREFERENCES KEY|===============================================*/

    /**
     * ##############################################|PLUGINS| Begin######################################################## *
     */

    /**
     * PLUGINS "P" PACKAGE
     */
    public final static String PLUGIN_P_PAG          = "com.garmevex.android.paysdk.plugin";

    /**
     * Action and activity names are built by appending a suffix to the plugin package. For
     * example, PLUGIN_P_PAG + ".ACTION_P" gives "com.garmevex.android.paysdk.plugin.ACTION_P".
     */
    public final static String ACTION_PLUGIN_P_VIEW  = PLUGIN_P_PAG + ".ACTION_P";
    public final static String PLUGIN_P_SHOW_MAIN_VIEW = PLUGIN_P_PAG + ".TransactActivity";

    /**
     * Result action built the same way, ending in ".ACTION_P_RESULT".
     */
    public final static String ACTION_PLUGIN_P_RESULT = PLUGIN_P_PAG + ".ACTION_P_RESULT";
    /**
     * 下载目标APK结果广播
     */
    public final static String ACTION_DOWNLOAD_APK_RESULT = "com.garmevex.android.download.apk.ACTION_RESULT";

    /**
     * 下载目标APK结果广播
     */
    public final static String ACTION__RESULT = "com.garmevex.android.download.apk.ACTION_RESULT";

    /**
     * PLUGIN_P_RESULT BROADCAST
     */
    public final static String INTENT_PLUGIN_P_STATUS = "zsdkplugin_p_status";
    /**
     * Message extra that travels with INTENT_PLUGIN_P_STATUS. The status extra carries
     * PLUGIN_P_CALLBACK_SUCCESS (1) or PLUGIN_P_CALLBACK_FAILED (2).
     */
    public final static String INTENT_PLUGIN_P_MSG   = "zsdkplugin_p_msg";
    /**
     * PLUGIN_P CALLBACK STATUS 1:PAY SUCCESS 2:PAY FAILED
     */
    public final static int PLUGIN_P_CALLBACK_SUCCESS = 1;
    public final static int PLUGIN_P_CALLBACK_FAILED = 2;
    /**
     * CALL APP CHECKER CLAZZ NAME
     */
    public static final String CLAZZ_CALLAPP         = "com.garmevex.openapi.CallApp";
    /**
     * FILE INFO CHECKER EXCEPTION PKG
     */
    public static final String CLAZZ_FILTER_EXCEPTION_PKG = "com.garmevex.";

    /**
     * Constant - H5支付
     */
    public final static int    PAY_MODE_H5             = 1;
    /**
     * Const - 应用宝支付
     */
    public final static int    PAY_MODE_YYB            = 3;

    /**
     * Constant PayMode
     */
    public static int[]        PlyMode                 = new int[] { PAY_MODE_H5, PAY_MODE_YYB };
    /**
     * ##############################################|PLUGINS END| ########################################################
     */
    /**
     * 返回编码
     */
    public interface RespCode {
        /**
         * 成功
         */
        int SUCCESS = 1;
        /**
         * 参数错误
         */
        int ERR_PARAM = 2;
        /**
         * 验签失败
         */
        int ERR_VERIFY_FAIL = 3;

        /**
         * 配置获取失败
         */
        int ERR_CONFIG = 10;

        /**
         * 网络错误
         */
        int ERR_NETWORK = 11;

        /**
         * 未登录
         */
        int ERR_NO_LOGGED = 12;

        /**
         * 已登录
         */
        int ERR_LOGGED = 13;

        /**
         * 不支持的支付模式
         */
        int ERR_PAY_MODE = 15;
        /**
         * 失败
         */
        int ERR_FAIL = 99;

        /**
         * 用户验证未通过
         */
        int ERR_TOKEN = 101;

        /**
         * TOKEN超时
         */
        int ERR_TOKEN_OVERDUE = 102;

        /**
         * 已存在的帐号
         */
        int ERR_ACCOUNT_EXIST = 103;

        /**
         * 渠道错误
         */
        int ERR_CHANNEL = 104;

        /**
         * 帐号密码错误
         */
        int ERR_ACCOUNT_PWD = 105;
        /**
         * 不存在的帐号
         */
        int ERR_ACCOUNT_NO_EXIST = 106;

        /**
         * 已绑定的帐号
         */
        int ERR_BIND_ACCOUNT_PHONE_EXIST = 107;

        /**
         * 短信发送失败
         */
        int ERR_SMS_SEND = 108;

        /**
         * 验证码错误请重试
         */
        int ERR_VERIFY_NUM = 109;

        /**
         * 订单错误
         */
        int ERR_PAY_ORDER = 201;
    }

    /**
     * The values match Android's resource type names (id, drawable, layout, string, style, anim,
     * color). These are the defType strings that Resources.getIdentifier accepts for lookups by
     * name.
     */
    public interface ResId {
        /**
         * id 资源
         */
        String RES_TYPE_ID        = "id";
        /**
         * drawable 资源
         */
        String RES_TYPE_DRAWABLE  = "drawable";
        /**
         * layout xml
         */
        String RES_TYPE_LAYOUT    = "layout";
        /**
         * string resource
         */
        String RES_TYPE_STRING    = "string";
        /**
         * style resource
         */
        String RES_TYPE_STYLE     = "style";

        /**
         * anim resource
         */
        String RES_TYPE_ANIM      = "anim";

        /**
         * color resource
         */
        String RES_TYPE_COLOR     = "color";
    }
}
