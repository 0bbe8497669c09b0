/*
 * Chooses a device identifier by trying sources in a fixed order and returning the first non-empty
 * one, or "" if all fail. The oaid step reads process-wide static state that outside code sets
 * with setSupportOaid and setOaid. Both must be called before getDeviceId for the oaid to be
 * considered. getDeviceIdMD5 hashes whatever getDeviceId returns.
 */
package com.garmevex.sdklib.comm.compat;

import android.content.Context;
import android.util.Log;

import com.garmevex.sdklib.permission.base.KPermission;
import com.garmevex.sdklib.utils.DeviceUtils;
import com.garmevex.sdklib.utils.EncryptUtils;
import com.garmevex.sdklib.utils.OSUtils;
import com.garmevex.sdklib.utils.StringUtils;

/**
 * des: device
 */
public class DeviceCompat {

    /**
     * TAG
     */
    private static final String TAG = "DeviceCompat";

    /**
     * Static state starts as false and null, so the oaid is skipped until setSupportOaid(true) is
     * called.
     */
    private static boolean supportOaid;

    private static String oaid;

    public static String getDeviceIdMD5(Context context) {
        return EncryptUtils.md5Encryption(getDeviceId(context));
    }

    /**
     * 详细描述：获取设备id
     * 依次尝试 imei、oaid、AndroidId、deviceUUID、mac地址，都为空时返回空字符串
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        String imei = getIMEI(context);
        if (!StringUtils.isEmpty(imei)) return imei;
        Log.e(TAG, "getDeviceId-imei null");

        // An oaid set while support is false is ignored, and the chain moves on to the Android ID.
        if (isSupportOaid()) {
            String oaid = getOaid();
            if (!StringUtils.isEmpty(oaid)) return oaid;
        }
        Log.e(TAG, "getDeviceId-oaid null");

        String androidId = DeviceUtils.getAndroidId(context);
        if (!StringUtils.isEmpty(androidId)) return androidId;
        Log.e(TAG, "getDeviceId-AndroidId null");

        String deviceUUID = DeviceUtils.getDeviceUUID();
        if (!StringUtils.isEmpty(deviceUUID)) return deviceUUID;
        Log.e(TAG, "getDeviceId-deviceUUID null");

        // The MAC address is tried only when OSUtils.isAndroidM23() is false.
        if (!OSUtils.isAndroidM23()) {
            String macAddress = DeviceUtils.getMacAddress(context);
            if (!StringUtils.isEmpty(macAddress)) return macAddress;
        }
        Log.e(TAG, "getDeviceId-macAddress null");
        // Returning "" and not null gives getDeviceIdMD5 a non-null string to hash.
        return "";
    }

    public static String getIMEI(Context context) {
        // android 29 读取不到imei sdk就不请求了
        if (OSUtils.isAndroidQ29()) return "";
        if (KPermission.hasPermissions(context, "android.permission.READ_PHONE_STATE")) {
            return DeviceUtils.getIMEI(context);
        }
        Log.e(TAG, "getIMEI os <29 no permission READ_PHONE_STATE");
        return "";
    }

    public static boolean isSupportOaid() {
        return supportOaid;
    }

    public static void setSupportOaid(boolean supportOaid) {
        DeviceCompat.supportOaid = supportOaid;
    }

    public static String getOaid() {
        return oaid;
    }

    public static void setOaid(String oaid) {
        DeviceCompat.oaid = oaid;
    }
}
