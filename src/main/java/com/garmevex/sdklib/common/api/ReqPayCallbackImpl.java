/*
 * Handles the order-creation reply: a parsed success code picks the next step by pay mode, while a
 * failure code, an unparseable reply or a request error goes to SDKBridge.payFailedCallback with a
 * code and message.
 */
package com.garmevex.sdklib.common.api;

import android.app.Activity;
import android.content.Intent;

import com.garmevex.sdklib.auth.AuthActivity;
import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.respinfo.OrderResp;
import com.garmevex.sdklib.utils.ZLog;

public class ReqPayCallbackImpl extends ReqCallbackAbs {
    /**
     * Used only to hand to AuthActivity in H5 mode; null when built through the shorter
     * constructors.
     */
    private OrderReq orderReq;
    private IPayCall payCall;

    public ReqPayCallbackImpl(Activity mContext) {
        this(mContext,null);
    }

    public ReqPayCallbackImpl(Activity mContext,OrderReq orderReq) {
        this(mContext,orderReq,null);
    }

    public ReqPayCallbackImpl(Activity mContext,OrderReq orderReq,IPayCall payCall) {
        super(mContext);
        this.orderReq = orderReq;
        this.payCall = payCall;
    }

    @Override
    public void onError(boolean net) {
        super.onError(net);
        SDKBridge.get().payFailedCallback(Constant.RespCode.ERR_PAY_ORDER,"订单请求失败");
    }

    @Override
    public void onResponse(String response) {
        final OrderResp orderResp = SDKBridge.get().parseOrder(response);
        ZLog.e(TAG, "get order->" + response + " OrderResp:" + (orderResp == null ? "" : orderResp.toString()));
        if (orderResp != null) {
            if (orderResp.getCode() == Constant.RespCode.SUCCESS) {
                //调用Auth界面
                if (orderResp.getMode() == Constant.PAY_MODE_H5) {
                    // H5 mode hands the order over through the static AuthActivity.mOrderReq, set
                    // before startActivity, and opens AuthActivity on the view_pay page.
                    AuthActivity.mOrderReq = orderReq;
                    mContext.startActivity(new Intent(mContext, AuthActivity.class).putExtra("intent_start_pager", "view_pay"));
                } else if (orderResp.getMode()==2){
                    SDKBridge.get().payFailedCallback(Constant.RespCode.ERR_PAY_MODE,"支付模式错误");
                }else{
                    if (payCall!=null){
                        payCall.call(response,orderResp);
                    }
                }
            } else {
                //获取订单失败
                SDKBridge.get().payFailedCallback(orderResp.getCode(), orderResp.getMsg());
            }
        } else {
            SDKBridge.get().payFailedCallback(Constant.RespCode.ERR_PAY_ORDER,"订单请求失败");
        }
    }
    public interface IPayCall{
        void call(String response,OrderResp orderResp);
    }
}
