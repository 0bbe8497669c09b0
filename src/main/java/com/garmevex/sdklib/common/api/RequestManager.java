/*
 * Runs the login and order requests and checks or completes their input. login Base64-encodes the
 * collected parameters and submits them with a device token; requestPayOrder sends the order with
 * the current role data. Both wrap the network StringCallback so its start, finish, error and
 * response reach an IReqCallback, with onError(true) for request failures and onError(false) for
 * input rejected before sending. checkOrderParam and fillRoleDefaults validate an order and fill
 * missing role fields in place.
 */
package com.garmevex.sdklib.common.api;

import android.content.Context;
import android.util.Base64;

import com.garmevex.sdklib.comm.compat.DeviceCompat;
import com.garmevex.sdklib.common.bean.RoleDefault;
import com.garmevex.sdklib.common.download.AppManager;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.callback.StringCallback;
import com.garmevex.sdklib.utils.network.request.Call;
import com.garmevex.sdklib.utils.network.request.Request;

import java.io.UnsupportedEncodingException;

public class RequestManager {
    private final String tag = RequestManager.class.getSimpleName();

    /**
     * The holder class loads on the first getInstance call, which creates the single instance once
     * without explicit locking.
     */
    private static class RequestManagerHolder {
        private static final RequestManager INSTANCE = new RequestManager();
    }

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return RequestManagerHolder.INSTANCE;
    }

    /**
     * 登录
     * @param context
     * @param requestParams
     */
    public void login(Context context, StringBuilder requestParams, final IReqCallback reqCallback) {
        // A null builder returns without calling reqCallback at all.
        if (requestParams == null) return;
        String data = "";
        try {
            // URL-safe Base64 of the UTF-8 bytes with no padding or line breaks, e.g. "ab" encodes
            // to YWI instead of YWI=.
            data = Base64.encodeToString(requestParams.toString().getBytes("utf-8"),
                    Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // An empty builder encodes to an empty string and is rejected here with onError(false),
        // the flag for a failure that never reached the network.
        if (StringUtils.isEmpty(data)) {
            ZLog.e(tag, "login->data null");

            if (reqCallback != null) reqCallback.onError(false);

            return;
        }

        // The verify value comes from AppManager for the MD5 device id and is sent with the data.
        String deviceId = DeviceCompat.getDeviceIdMD5(context);
        String verify = AppManager.getInstance().getDeviceToken(context, deviceId);

        // Each hook forwards only when reqCallback is non-null, so a null callback runs the
        // request silently.
        AccountApi.get().submitData(data,verify,new StringCallback() {

            @Override public void onBefore(Request request) {
                if (reqCallback != null) reqCallback.onBefore();
            }

            @Override public void onAfter() {
                if (reqCallback != null) reqCallback.onAfter();
            }

            @Override public void onError(Call call, Exception e) {
                if (reqCallback != null) reqCallback.onError(true);
            }

            @Override public void onResponse(String response) {
                if (reqCallback != null) reqCallback.onResponse(response);
            }
        });
    }

    /**
     * 支付下单
     * @param context
     * @param uid
     * @param orderReq
     * @param reqCallback
     */
    public void requestPayOrder(Context context,String uid,String extend,OrderReq orderReq, final IReqCallback reqCallback) {
        // Missing uid or order is reported as onError(false) and no request is sent.
        if (StringUtils.isEmpty(uid) || orderReq == null) {
            ZLog.e(tag, "get order uid or orderReq null " + uid + " " + orderReq);

            if (reqCallback != null) reqCallback.onError(false);

            return;
        }

        RoleInfoReq roleInfoReq = SDKBridge.get().getAccess().getRoleInfoReq();
        // With no stored role info a new, unfilled RoleInfoReq supplies the zone and role fields.
        if (roleInfoReq == null) roleInfoReq = new RoleInfoReq();
        // The goods description is checked in checkOrderParam but is not among the fields sent
        // here.
        PayApi.get().getOrder(uid, orderReq.getOrderId(), orderReq.getAmount(),
                orderReq.getGoodsName(), orderReq.getCpInfo(), extend, orderReq.getItemId(),
                roleInfoReq.getZone(),roleInfoReq.getZoneName(),roleInfoReq.getRoleId(),roleInfoReq.getRoleName(),new StringCallback() {
            @Override public void onBefore(Request request) {
                if (reqCallback != null) reqCallback.onBefore();
            }

            @Override public void onAfter() {
                if (reqCallback != null) reqCallback.onAfter();
            }

            @Override public void onError(Call call, Exception e) {
                if (reqCallback != null) reqCallback.onError(true);
            }

            @Override public void onResponse(String response) {
                if (reqCallback != null) reqCallback.onResponse(response);
            }
        });
    }

    /**
     * 验证支付参数
     * @param context
     * @param orderReq
     * @return
     */
    public boolean checkOrderParam(Context context,OrderReq orderReq,boolean showToast) {
        // Checks run in order and the first failure wins, logging and optionally toasting once;
        // e.g. an empty goods name with amount 0 returns false with only the name message. Amount
        // must be at least 1.
        if (orderReq == null) {
            ZLog.e(tag, "checkOrderParam orderReq null");
            if(showToast)
                ToastUtils.showToast(context, "订单参数不能为空");
            return false;
        } else if (StringUtils.isEmpty(orderReq.getGoodsName())) {
            ZLog.e(tag, "check order param goods name null");
            if(showToast)
                ToastUtils.showToast(context, "商品名称不能为空");
            return false;
        } else if (StringUtils.isEmpty(orderReq.getGoodsDesc())) {
            ZLog.e(tag, "check order param goods desc null");
            if(showToast)
                ToastUtils.showToast(context, "商品详情不能为空");
            return false;
        } else if (orderReq.getAmount() <= 0) {
            ZLog.e(tag, "check order param goods amount <= 0");
            if(showToast)
                ToastUtils.showToast(context, "金额必须大于0");
            return false;
        }
        return true;
    }


    /**
     * Fills unset fields of roleInfoReq in place, taking each from roleDefault when that value is
     * usable and otherwise from a fixed fallback; fields already set stay as they are.
     */
    public void fillRoleDefaults(RoleInfoReq roleInfoReq, RoleDefault roleDefault) {
        if (roleInfoReq == null) {
            ZLog.e(tag, "setRoleDataOrDefault roleInfoReq null");
            return;
        }

        if (StringUtils.isEmpty(roleInfoReq.getRoleId())) {
            roleInfoReq.setRoleId(roleDefault != null && !StringUtils.isEmpty(roleDefault.getRoleId()) ? roleDefault.getRoleId() : "roleId");
        }

        // Numbers count as unset at 0 or below (type only at exactly 0): a level of 0 with default
        // level 5 becomes 5, and with a null default it becomes 1.
        if (roleInfoReq.getRoleLevel() <= 0) {
            roleInfoReq.setRoleLevel(roleDefault != null && roleDefault.getRoleLevel() > 0 ? roleDefault.getRoleLevel() : 1);
        }

        if (roleInfoReq.getRoleVipLevel() <= 0) {
            roleInfoReq.setRoleVipLevel(roleDefault != null && roleDefault.getRoleVipLevel() > 0 ? roleDefault.getRoleVipLevel() : 1);
        }

        if (StringUtils.isEmpty(roleInfoReq.getRoleName())) {
            roleInfoReq.setRoleName(roleDefault != null && !StringUtils.isEmpty(roleDefault.getRoleName()) ? roleDefault.getRoleName() : "roleName");
        }

        if (StringUtils.isEmpty(roleInfoReq.getZone())) {
            roleInfoReq.setZone(roleDefault != null && !StringUtils.isEmpty(roleDefault.getZone()) ? roleDefault.getZone() : "1");
        }

        if (StringUtils.isEmpty(roleInfoReq.getZoneName())) {
            roleInfoReq.setZoneName(roleDefault != null && !StringUtils.isEmpty(roleDefault.getZoneName()) ? roleDefault.getZoneName() : "1");
        }

        if (roleInfoReq.getBalance() <= 0) {
            roleInfoReq.setBalance(roleDefault != null && roleDefault.getBalance() > 0 ? roleDefault.getBalance() : 1);
        }

        if (roleInfoReq.getType() == 0) {
            roleInfoReq.setType(roleDefault != null && roleDefault.getType() != 0 ? roleDefault.getType() : 1);
        }

    }
}
