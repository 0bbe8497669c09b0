/*
 * Singleton that creates payment orders: getOrder copies order, item and role values into a string
 * map and posts it to ApiConfig's pay URL with the caller's Callback.
 */
package com.garmevex.sdklib.common.api;

import com.garmevex.sdklib.utils.network.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付请求
 */
public class PayApi extends BaseCommonApi {

    private PayApi() {

    }

    private static PayApi sInstance;

    /**
     * Built on first call; the locked second check keeps racing threads to one instance.
     */
    public static PayApi get() {

        if (sInstance == null) {
            synchronized (PayApi.class) {
                if (sInstance == null) {
                    sInstance = new PayApi();
                }
            }
        }

        return sInstance;

    }


    public void getOrder(String uId, String cpOrderId, int amount, String goodsName, String cpInfo, String extend, String itemId,
            String zoneId, String zoneName, String roleId, String roleName, Callback callback) {

        Map<String,String> params = new HashMap<String,String>();
        params.put("uid",uId);
        params.put("cp_order",cpOrderId);
        // Amount goes as decimal text, e.g. 600 becomes "600"; null goods name, cp info and item
        // id become empty strings, while extend, zone and role values are put as given.
        params.put("amount",amount+"");
        params.put("order_desc",goodsName == null ? "" : goodsName);
        params.put("cp_info",cpInfo == null ? "" : cpInfo);
        params.put("extend",extend);
        params.put("item_id",itemId == null ? "" : itemId);
        params.put("zone_id", zoneId);
        params.put("zone_name", zoneName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);

        post(ApiConfig.getInstance().getPayUrl(),params,callback);
    }

}
