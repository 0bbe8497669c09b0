/*
 * Gathers device and app facts from platform services: manifest meta-data, telephony and Wi-Fi
 * identifiers, a UUID derived from Build fields, the app version, and a text dump of Build fields.
 * Each method stands alone and queries the system again on every call. When the package lookup
 * fails, the method logs it and returns null, an empty string or 0 instead of throwing.
 */
package com.garmevex.sdklib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.UUID;

public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    /**
     * 读取 application 下的 meta-data，整数值以 Integer 返回，没有时返回 null
     */
    public static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data block gets a null bundle, so a missing block and a missing
            // key both return null.
            if (appInfo.metaData == null) {
                return null;
            }
            // Bundle.get returns the value under its stored type, so callers must cast it.
            return appInfo.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            ZLog.e(TAG, "getMetaData error", e);
            return null;
        }
    }

    /**
     * 需要 READ_PHONE_STATE 权限，Android Q 起系统不再提供
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An unavailable telephony service gives an empty string; otherwise the platform value is
        // returned as is, and it may be null.
        if (tm == null) {
            return "";
        }
        return tm.getDeviceId();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 由 Build 信息生成的设备标识，Build 信息都为空时返回空字符串
     */
    public static String getDeviceUUID() {
        // The fields are joined in this fixed order, so the same Build values always give the same
        // text and the same UUID.
        String[] fields = {Build.BOARD, Build.BRAND, Build.DEVICE, Build.HARDWARE, Build.ID,
                Build.MANUFACTURER, Build.MODEL, Build.PRODUCT};
        StringBuilder sb = new StringBuilder();
        for (String field : fields) {
            // Empty fields are skipped rather than appended.
            if (!StringUtils.isEmpty(field)) {
                sb.append(field);
            }
        }
        if (sb.length() == 0) {
            return "";
        }
        // nameUUIDFromBytes makes a name-based, MD5 version 3 UUID, so equal text always maps to
        // the same id; getBytes uses the platform default charset.
        return UUID.nameUUIDFromBytes(sb.toString().getBytes()).toString();
    }

    /**
     * Android M 以下可读到真实 mac 地址
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        // Looks up the Wi-Fi service through the application context rather than the context
        // passed in.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return "";
        }
        WifiInfo info = wm.getConnectionInfo();
        // With no connection info the result is an empty string; otherwise the platform value is
        // returned unchanged.
        return info == null ? "" : info.getMacAddress();
    }

    /**
     * SIM 卡运营商编号（MCC+MNC，如 46000），无 SIM 卡或读取不到时返回 0
     */
    public static int getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return 0;
        }
        // The operator code comes back as digit text, which is parsed as a decimal int, so leading
        // zeros are not kept.
        String operator = tm.getSimOperator();
        if (StringUtils.isEmpty(operator)) {
            return 0;
        }
        // Non-numeric text also falls back to 0, so 0 stands both for "no SIM" and for
        // "unreadable".
        try {
            return Integer.parseInt(operator);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo pi = getPackageInfo(context);
        // A missing package and a missing versionName both give an empty string.
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo pi = getPackageInfo(context);
        // 0 means the package info could not be read.
        return pi == null ? 0 : pi.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 fetches only the basic package fields, which already include the version
            // name and code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            ZLog.e(TAG, "getPackageInfo error", e);
            return null;
        }
    }

    /**
     * 收集 Build 中的设备信息，每项一行：name=value
     */
    public static String collectDeviceInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        // Reflects over every field that Build declares; setAccessible lets private ones be read
        // as well.
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                // get(null) reads static values. A field that cannot be read this way is logged
                // and skipped, so one failure does not stop the loop.
                Object value = field.get(null);
                // Null values are left out of the output.
                if (value != null) {
                    sb.append(field.getName()).append("=").append(value.toString()).append("\n");
                }
            } catch (Exception e) {
                ZLog.e(TAG, "collectDeviceInfo error", e);
            }
        }
        return sb.toString();
    }
}
