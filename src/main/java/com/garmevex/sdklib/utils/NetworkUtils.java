/*
 * Answers connectivity questions from system services: whether any network is connected, whether
 * the active one is Wi-Fi or mobile, the Wi-Fi link speed and RSSI, and a coarse class for the
 * active network. Each query fetches its service afresh through a getter, which stores the new
 * result in a static field before returning it. getNetworkType calls getCurrentNetworkType, which
 * calls getNetworkClass. That method's raw type goes through getNetworkClassByType to one of the
 * NETWORK_* class codes, which getNetworkType then maps to 1–5.
 */
package com.garmevex.sdklib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    private static ConnectivityManager connectivity;
    private static TelephonyManager telephonyManager;
    private static WifiInfo wifiInfo;

    public static boolean isNetworkAvailable(Context context) {
        // Reads the service it got back; another thread may reset the shared field meanwhile.
        ConnectivityManager manager = getConnectivityService(context);
        if (manager == null) {
            return false;
        }

        // Every network is scanned, not only the active one, so any connected interface counts as
        // available.
        NetworkInfo[] info = manager.getAllNetworkInfo();
        if (info != null) {
            for (NetworkInfo anInfo : info) {
                if (anInfo != null && anInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ConnectivityManager getConnectivityService(Context context) {
        // The service is always requested from the Context again; the previously stored value is
        // dropped instead of reused.
        if (connectivity != null) {
            connectivity = null;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivity = manager;
        return manager;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        if (telephonyManager != null) {
            telephonyManager = null;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager = manager;
        return manager;
    }

    /**
     * 网络是否为wifi
     */
    public static boolean isWifi(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        // Only the active network is checked.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前网络是否是移动数据网络
     */
    public static boolean isMobile(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        // Only the active network is checked.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        } else {
            return false;
        }
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        if (getConnectivityService(context) == null) {
            return null;
        }
        // Returns null both when no service is available and when there is no active network.
        return getConnectivityService(context)
                .getActiveNetworkInfo();
    }

    /*
     * WIFI
     */
    private static WifiInfo getWifiInfo(Context context) {
        if (wifiInfo != null) {
            wifiInfo = null;
        }
        WifiManager wifiManager = (WifiManager) context
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        wifiInfo = info;
        return info;
    }

    /**
     * 获取wifi速度
     */
    public static int getWifiLinkSpeed(Context context) {
        WifiInfo info = getWifiInfo(context);
        if (info == null) {
            // 0 doubles as the no-info result; getLinkSpeed reports speeds in Mbps.
            return 0;
        }
        return info.getLinkSpeed();
    }

    /**
     * 获取wifi的信号强度
     */
    public static int getWifiRssi(Context context) {
        WifiInfo info = getWifiInfo(context);
        if (info == null) {
            // 0 doubles as the no-info result; real RSSI readings are in dBm.
            return 0;
        }
        return info.getRssi();
    }

    /**
     * 获取当前网络类型
     *
     * @param context 上下文
     * @return 网络类型 NETWORK_2G ~ NETWORK_UNAVAILABLE
     */
    public static int getCurrentNetworkType(Context context) {
        return getNetworkClass(context);
    }

    /**
     * 获取当前网络类型
     *
     * @param context 上下文
     * @return 网络类型 NETWORK_2G ~ NETWORK_UNAVAILABLE
     */
    private static int getNetworkClass(Context context) {
        // Starts as NETWORK_UNKNOWN. That value remains when the active network is neither Wi-Fi
        // nor mobile, or when an exception is caught before type is set.
        int type = NETWORK_UNKNOWN;
        try {
            ConnectivityManager manager = getConnectivityService(context);
            if (manager == null) {
                return NETWORK_UNKNOWN;
            }
            NetworkInfo network = manager.getActiveNetworkInfo();
            if (network == null) {
                // No active network, a network that is not available and a network that is not
                // connected all collapse to NETWORK_UNAVAILABLE.
                type = NETWORK_UNAVAILABLE;
            } else if (!network.isAvailable()) {
                type = NETWORK_UNAVAILABLE;
            } else if (!network.isConnected()) {
                type = NETWORK_UNAVAILABLE;
            } else {
                int nType = network.getType();
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    type = NETWORK_WIFI;
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telephony = getTelephonyManager(context);
                    if (telephony == null) {
                        return NETWORK_UNKNOWN;
                    }
                    // For mobile links, the raw telephony type replaces type and is classed by
                    // getNetworkClassByType. For example, 13 gives NETWORK_4G.
                    type = telephony.getNetworkType();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // type holds values from two ranges: the 257–262 class codes and the 1–15 telephony codes.
        // Because the ranges do not overlap, one switch can handle both.
        return getNetworkClassByType(type);
    }

    /**
     * 根据获取到网络状态返回状态码
     *
     * @param networkType 获取到的网络类型
     * @return 表示网络状态 NETWORK_2G ~ NETWORK_UNAVAILABLE
     */
    private static int getNetworkClassByType(int networkType) {
        // Class codes pass through unchanged; NETWORK_UNKNOWN reaches default and comes back as
        // itself. Unlisted values such as 0 also become NETWORK_UNKNOWN.
        switch (networkType) {
            case NETWORK_UNAVAILABLE:
                return NETWORK_UNAVAILABLE;
            case NETWORK_WIFI:
                return NETWORK_WIFI;
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_UNKNOWN;
        }
    }

    /**
     * 获取网络类型
     *
     * @return 1:wifi 2:2G 3:3G 4:4G 5:未知网络
     */
    public static int getNetworkType(Context context) {
        // Defaults to 5, so the last branch only restates the default. For example, NETWORK_3G
        // (258) gives 3, and both unknown and unavailable give 5.
        int networkType = 5;
        int curType = getCurrentNetworkType(context);
        if (curType == NETWORK_WIFI) {
            networkType = 1;
        } else if (curType == NETWORK_2G) {
            networkType = 2;
        } else if (curType == NETWORK_3G) {
            networkType = 3;
        } else if (curType == NETWORK_4G) {
            networkType = 4;
        } else if (curType == NETWORK_UNKNOWN || curType == NETWORK_UNAVAILABLE) {
            networkType = 5;
        }
        return networkType;
    }

    /**
     * Raw values compared in getNetworkClassByType against the result of
     * TelephonyManager.getNetworkType().
     */
    private static final int NETWORK_TYPE_GPRS = 1;
    private static final int NETWORK_TYPE_EDGE = 2;
    private static final int NETWORK_TYPE_UMTS = 3;
    private static final int NETWORK_TYPE_CDMA = 4;
    private static final int NETWORK_TYPE_EVDO_0 = 5;
    private static final int NETWORK_TYPE_EVDO_A = 6;
    private static final int NETWORK_TYPE_1xRTT = 7;
    private static final int NETWORK_TYPE_HSDPA = 8;
    private static final int NETWORK_TYPE_HSUPA = 9;
    private static final int NETWORK_TYPE_HSPA = 10;
    private static final int NETWORK_TYPE_IDEN = 11;
    private static final int NETWORK_TYPE_EVDO_B = 12;
    private static final int NETWORK_TYPE_LTE = 13;
    private static final int NETWORK_TYPE_EHRPD = 14;
    private static final int NETWORK_TYPE_HSPAP = 15;

    /**
     * Public class codes returned by getCurrentNetworkType. They lie above 256, so they cannot
     * collide with the raw telephony codes held in the same int variable.
     */
    public static final int NETWORK_2G = 257;
    public static final int NETWORK_3G = 258;
    public static final int NETWORK_4G = 259;
    public static final int NETWORK_WIFI = 260;
    public static final int NETWORK_UNKNOWN = 261;
    public static final int NETWORK_UNAVAILABLE = 262;
}
