package com.garmevex.sdklib.common.api;

/**
 * 初始化接口地址：check 时取配置文件的 zsdk_init_u，调试助手开启请求调试时取其请求地址
 */
public class ApiConfig {

    public static String baseUrl;
}
