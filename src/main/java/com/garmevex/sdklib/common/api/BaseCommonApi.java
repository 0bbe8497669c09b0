/*
 * Base for the SDK's request classes: it adds shared identity fields to a request's parameters
 * before the inherited builder runs, and turns a bean's declared fields into a parameter map by
 * reflection.
 */
package com.garmevex.sdklib.common.api;

import com.garmevex.sdklib.comm.api.BaseApi;
import com.garmevex.sdklib.comm.compat.DeviceCompat;
import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.network.builder.HttpBuilder;
import com.garmevex.sdklib.utils.network.callback.Callback;
import com.garmevex.sdklib.utils.network.request.Call;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseCommonApi extends BaseApi {


    /**
     * Adds device, channel, app, flag, platform and SDK version fields, then defers to the parent
     * builder with the same url, heads, files and tag.
     */
    @Override public HttpBuilder customBuilder(String url, Map<String, String> params,
            Map<String, String> heads, LinkedHashMap<String, File> files, String Tag, Callback callback) {
        final String appId    = Global.getAppId();
        final String channel  = Global.getChannelId();
        final String flag     = Global.getSdkFlag();
        final String deviceId = DeviceCompat.getDeviceIdMD5(Global.getContext());
        // Without a device id nothing is built: the callback gets onError with a Call built from
        // 10, and null is returned.
        if (StringUtils.isEmpty(deviceId)) {
            callback.onError(new Call(10), new RuntimeException("device id null"));
            return null;
        }

        // A null map is replaced so the fields below can be added; keys already present with these
        // names are overwritten.
        params = params != null ? params : new HashMap<String, String>();

        //给params赋值
        params.put("device_id", deviceId);
        params.put("channel_id",channel);
        params.put("app_id",appId);
        params.put("flag",flag);
        params.put("platform","1");
        params.put("sdk_version", SDKBridge.get().getSDKVersion());

        return super.customBuilder(url, params, heads, files, Tag, callback);
    }

    /**
     * Reads each field declared on the object's own class, private ones included, and maps its
     * name to String.valueOf(value), so a null field becomes "null"; null input returns null, and
     * an unreadable field is skipped after printing its stack trace.
     */
    Map<String, String> getPrivateParam(Object param) {
        if (param == null) return null;
        final Field[] fields = param.getClass().getDeclaredFields();
        Map<String, String> params = new HashMap<>();
        for (Field f : fields) {
            try {
                f.setAccessible(true);
                Object value = f.get(param);
                params.put(f.getName(), String.valueOf(value));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return params;
    }
}
