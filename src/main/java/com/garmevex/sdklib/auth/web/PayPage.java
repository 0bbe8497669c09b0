/*
 * Builds the H5 pay page. The base address is the decoded i202 from the init data, and the pending
 * order in AuthActivity.mOrderReq is added as query parameters. The resulting URL is loaded with
 * the zsdk bridge. Page scripts call the bridge to close the page or to report a pay result; a
 * result is turned into the game's pay callbacks before the page closes.
 */
package com.garmevex.sdklib.auth.web;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garmevex.sdklib.auth.AuthActivity;
import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.common.api.ApiConfig;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.reqinfo.OrderReq;

/**
 * H5支付页（支付模式 Constant.PAY_MODE_H5）：加载初始化数据的 i202，订单参数拼在地址后
 */
public class PayPage extends BasePage {

    @Override
    protected View createView() {
        // Assigned to the inherited field, which loadPage, goBack and onDestroy use.
        webView = new WebView(activity);
        webView.setBackgroundColor(Color.WHITE);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        return webView;
    }

    @Override
    public void onCreate() {
        Uri.Builder builder = Uri.parse(ApiConfig.getInstance().getH5PayUrl()).buildUpon();
        // 用只传订单的构造创建的回调不带订单，此时只加载支付页
        OrderReq order = AuthActivity.mOrderReq;
        if (order != null) {
            // Uri.Builder encodes each value, so an order with id cp1 and amount 600 gives
            // ?orderId=cp1&amount=600&goodsName=... after the base address. The amount is always
            // numeric text, while the string fields pass through textOf.
            builder.appendQueryParameter("orderId", textOf(order.getOrderId()))
                    .appendQueryParameter("amount", String.valueOf(order.getAmount()))
                    .appendQueryParameter("goodsName", textOf(order.getGoodsName()))
                    .appendQueryParameter("goodsDesc", textOf(order.getGoodsDesc()))
                    .appendQueryParameter("cpInfo", textOf(order.getCpInfo()))
                    .appendQueryParameter("itemId", textOf(order.getItemId()));
        }
        pageUrl = builder.build().toString();
        loadPage();
    }

    /**
     * 未填的参数传空串，不传 "null"
     */
    private String textOf(String value) {
        return value == null ? "" : value;
    }

    @Override
    protected Object createJsBridge() {
        return new JsBridge();
    }

    /**
     * 交互
     */
    public class JsBridge {

        /**
         * 关闭页面
         */
        @JavascriptInterface
        public void close() {
            // Methods marked @JavascriptInterface are called off the UI thread, so any work that
            // touches the activity is posted to it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closePage();
                }
            });
        }

        /**
         * 支付结果，状态码同支付插件：1成功 2失败；回调游戏后关闭页面
         */
        @JavascriptInterface
        public void payResult(final int status, final String msg) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any status other than the two codes fires no callback, but the page still
                    // closes.
                    if (status == Constant.PLUGIN_P_CALLBACK_SUCCESS) {
                        SDKBridge.get().paySuccCallback();
                    } else if (status == Constant.PLUGIN_P_CALLBACK_FAILED) {
                        SDKBridge.get().payFailedCallback(Constant.RespCode.ERR_FAIL, msg);
                    }
                    closePage();
                }
            });
        }
    }
}
