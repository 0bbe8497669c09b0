/*
 * Sends HTTP requests through the network helper and hands results to a Callback. GET sends its
 * params unsigned, while every post overload passes down to the seven-argument post. That post
 * gets a signed PostHttpBuilder from customBuilder, adds headers, files and a tag, then calls
 * request, which applies the timeout and executes. customBuilder signs by sorting the keys,
 * joining their values with a fixed suffix and taking the md5, then writes the result into the
 * caller's map under "sign". On a null key or a null digest it reports through callback.onError
 * and returns null, and post then stops.
 */
package com.garmevex.sdklib.comm.api;

import android.text.TextUtils;

import com.garmevex.sdklib.utils.EncryptUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.HttpUtils;
import com.garmevex.sdklib.utils.network.builder.GetHttpBuilder;
import com.garmevex.sdklib.utils.network.builder.HttpBuilder;
import com.garmevex.sdklib.utils.network.builder.PostHttpBuilder;
import com.garmevex.sdklib.utils.network.callback.Callback;
import com.garmevex.sdklib.utils.network.request.Call;
import com.garmevex.sdklib.utils.network.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * des: api 应用层网络请求api配置
 */
public class BaseApi {

    /**
     * tag
     */
    public final String TAG = BaseApi.class.getSimpleName();

    /**
     * get 不用签名
     *
     * @param url
     * @param params
     * @param callback
     */
    public void get(String url, Map<String, String> params, Callback callback) {
        GetHttpBuilder builder = HttpUtils.get().url(url);
        if (params != null) {
            builder.params(params);
        }
        // A timeout of 0 makes request fall back to RequestCall.DEFAULT_TIME_OUT.
        request(builder, 0L, callback);
    }

    /**
     * 只有post有签名
     *
     * @param url
     * @param params
     * @param callback
     */
    public void post(String url, Map<String, String> params, Callback callback) {
        post(url, params, 0L, callback);
    }


    public void post(String url, Map<String, String> params,
                     long millisecond, Callback callback) {
        post(url, params, null, millisecond, callback);

    }

    /**
     * 详细描述：post请求
     *
     * @param url    请求地址
     * @param params 请求参数
     * @param tag    tag
     */
    public void post(String url, Map<String, String> params,
                     String tag, long millisecond, Callback callback) {
        post(url, params, null, null, tag, millisecond, callback);
    }

    public void post(String url, Map<String, String> params,
                     Map<String, String> headers,
                     LinkedHashMap<String, File> files, String tag, long timeout, Callback callback) {
        HttpBuilder builder = customBuilder(url, params, headers, files, tag, callback);
        // A null builder means customBuilder has already sent the error to the callback, so
        // nothing more is done here.
        if (null == builder) return;
        if (headers != null) { // 填充头部
            builder.headers(headers);
        }
        // The instanceof check keeps addFiles limited to PostHttpBuilder if an override of
        // customBuilder returns another builder type.
        if (files != null && builder instanceof PostHttpBuilder) {
            addFiles((PostHttpBuilder) builder, files);
        }
        // An empty or null tag falls back to the url, so every post request carries a tag.
        if (!TextUtils.isEmpty(tag)) {
            builder.tag(tag);
        } else {
            builder.tag(url);
        }
        request(builder, timeout, callback);
    }


    /**
     * 详细描述：自定义请求builder，参数按key排序后拼接取md5作为签名
     */
    public HttpBuilder customBuilder(String url, Map<String, String> params, Map<String, String> headers,
                                     LinkedHashMap<String, File> files, String tag, Callback callback) {
        PostHttpBuilder builder = HttpUtils.post().url(url);
        ZLog.e(TAG, "http request url " + url);
        if (params != null) {
            List<String> arrayParams = new ArrayList<>(params.size());
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                // A map can hold one null key, and that case aborts the whole request with error
                // code 2 before any signing happens.
                if (null == key) {// 参数为null为错误
                    callback.onError(new Call(2), new NullPointerException("请求参数为空null"));
                    ZLog.e(TAG, "http request param is null");
                    return null;
                } else {
                    arrayParams.add(key);
                }
            }
            int len = arrayParams.size();
            // Only the keys are sorted, and values are appended in that order with no keys or
            // separators: {b="2", a="1"} gives "12" plus the suffix.
            Collections.sort(arrayParams);
            for (int i = 0; i < len; i++) {
                String key = arrayParams.get(i);
                String value = params.get(key);
                // A null value counts as "" in the signature string, but the map itself still
                // holds null.
                if (value == null) value = "";
                stringBuilder.append(value);
                ZLog.e(TAG, "http request param sign key = value : " + key + " = " + value);
            }
            stringBuilder.append("YOUR_SIGN_SALT");
            String sign = EncryptUtils.md5Encryption(stringBuilder.toString());
            if (null == sign) {
                callback.onError(new Call(2), new NullPointerException("请求参数为空null"));
                ZLog.e(TAG, "http request param is null");
                return null;
            }
            // This changes the map the caller passed in, so the caller sees the added "sign" entry
            // afterwards.
            params.put("sign", sign);
            ZLog.e(TAG, "http request params sign:" + sign);
            builder.params(params);
            ZLog.e(TAG, "http request params map :" + params.toString());
        }
        return builder;
    }


    /**
     * Each map key is used as both the form field name and the uploaded file name, and the
     * LinkedHashMap keeps the insertion order.
     */
    private void addFiles(PostHttpBuilder builder, LinkedHashMap<String, File> files) {
        for (Map.Entry<String, File> entry : files.entrySet()) {
            builder.addFile(entry.getKey(), entry.getKey(), entry.getValue());
        }
    }


    /**
     * 详细描述：url请求，超时不大于0时使用默认12秒
     */
    private void request(HttpBuilder builder, long millisecond, Callback callback) {
        RequestCall call = builder.build();
        // Any timeout of zero or less, such as the 0L passed by get, is replaced with
        // RequestCall.DEFAULT_TIME_OUT.
        if (millisecond <= 0) {
            millisecond = RequestCall.DEFAULT_TIME_OUT;
        }
        call.timeOut(millisecond).execute(callback);
    }


}
