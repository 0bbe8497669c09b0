/*
 * Carries the SDK's packaged configuration as strings, exposes only getters, and is Serializable.
 * SDKBridge.confCheck reads it: a non-empty init address becomes ApiConfig.baseUrl, and the
 * channel, flag, version code and version name fill Global. isAd and isAdP test only whether the
 * ad switch and ad channel strings are non-empty.
 */
package com.garmevex.sdklib.common.bean;

import java.io.Serializable;

public class BaseConfig implements Serializable {
    private String zsdk_init_u;             //初始化接口地址
    private String zsdkadswitch;            //广告开关
    private String zsdk_01_adChannel;       //广告渠道

    private String zsdkcl;                  //渠道ID
    private String zsdkfg;                  //SDK标识
    private String zsdk_dbg_f_e;            //调试标识
    private String zsdk_dbg_f_e_r;          //调试标识
    /**
     * Kept as text. setGlobalChannelData parses it and falls back to 1 when it is empty or not a
     * valid int, so "3a" gives 1.
     */
    private String zsdk_v_code;             //内部版本号
    private String zsdk_v_name;             //对外VersionName
    private String zsdk_01_s_o;             //屏幕方向


    public String getZsdk_init_u() {
        return zsdk_init_u;
    }

    public String getZsdkadswitch() {
        return zsdkadswitch;
    }

    public String getZsdk_01_adChannel() {
        return zsdk_01_adChannel;
    }

    public String getZsdkcl() {
        return zsdkcl;
    }

    public String getZsdkfg() {
        return zsdkfg;
    }

    public String getZsdk_dbg_f_e() {
        return zsdk_dbg_f_e;
    }

    public String getZsdk_dbg_f_e_r() {
        return zsdk_dbg_f_e_r;
    }

    public String getZsdk_v_code() {
        return zsdk_v_code;
    }

    public String getZsdk_v_name() {
        return zsdk_v_name;
    }

    public String getZsdk_01_s_o() {
        return zsdk_01_s_o;
    }

    @Override
    public String toString() {
        // confCheck logs this string, and an unset field prints as 'null' inside its quotes.
        return "BaseConfig{" +
                "zsdk_init_u='" + zsdk_init_u + '\'' +
                ", zsdkadswitch='" + zsdkadswitch + '\'' +
                ", zsdk_01_adChannel='" + zsdk_01_adChannel + '\'' +

                ", zsdkcl='" + zsdkcl + '\'' +
                ", zsdkfg='" + zsdkfg + '\'' +
                ", zsdk_dbg_f_e='" + zsdk_dbg_f_e + '\'' +
                ", zsdk_dbg_f_e_r='" + zsdk_dbg_f_e_r + '\'' +

                ", zsdk_v_code='" + zsdk_v_code + '\'' +
                ", zsdk_v_name='" + zsdk_v_name + '\'' +
                ", zsdk_01_s_o='" + zsdk_01_s_o + '\'' +
                '}';
    }
}
