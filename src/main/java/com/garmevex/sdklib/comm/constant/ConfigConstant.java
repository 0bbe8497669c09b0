package com.garmevex.sdklib.comm.constant;

public class ConfigConstant {
    /**
     * zsdkcl 渠道号
     */
    public final static String ZSDK_CL               = "zsdkcl";
    /**
     * zsdkfg 标识
     */
    public final static String ZSDK_FG               = "zsdkfg";

    /**
     * zsdk debug flag
     */
    public final static String ZSDK_DBG_F            = "zsdk_dbg_f_e";
    /**
     * zsdk debug request flag
     */
    public final static String ZSDK_DBG_F_REQ        = "zsdk_dbg_f_e_r";
}
