/*
 * Carries the thirteen device and app values sent with the init request. They are set once through
 * the constructor, and there are no setters.
 */
package com.garmevex.sdklib.common.api;

/**
 * 初始化请求参数。AccountApi.init 以声明的字段名作为请求参数名，init_extend 改名为 extends 发送，
 * 所以这里只声明参数字段。
 */
public class ReqInitBean {

    private String imei;
    private String resolution;
    private String os_version;
    private String sys_version;
    private String model;
    private String manufacturer;
    private String sim_operator;
    private String net_type;
    private String version_name;
    private String init_extend;
    private String device_info;
    private String version_code;
    private String verify;

    /**
     * All thirteen arguments are Strings taken by position in field order. Two swapped arguments
     * still compile and then send values under the wrong names.
     */
    public ReqInitBean(String imei, String resolution, String os_version, String sys_version, String model,
            String manufacturer, String sim_operator, String net_type, String version_name, String init_extend,
            String device_info, String version_code, String verify) {
        this.imei = imei;
        this.resolution = resolution;
        this.os_version = os_version;
        this.sys_version = sys_version;
        this.model = model;
        this.manufacturer = manufacturer;
        this.sim_operator = sim_operator;
        this.net_type = net_type;
        this.version_name = version_name;
        this.init_extend = init_extend;
        this.device_info = device_info;
        this.version_code = version_code;
        this.verify = verify;
    }

    /**
     * The only accessor, since init_extend is the one field sent under another name.
     */
    public String getInit_extend() {
        return init_extend;
    }
}
