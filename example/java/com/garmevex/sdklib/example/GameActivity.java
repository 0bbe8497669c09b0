/*
 * Drives the SDK the way a game does and prints every callback it receives. onCreate runs check,
 * registers the result and handler callbacks, then starts init. An init code of 1 starts a
 * password login, and a login success places an order for the returned uid. Each lifecycle method
 * forwards to the matching SDKBridge call after its super call. The back key goes through the
 * SDK's exit flow instead of closing the screen directly.
 */
package com.garmevex.sdklib.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garmevex.sdklib.common.api.ReqLoginCallbackImpl;
import com.garmevex.sdklib.common.api.ReqPayCallbackImpl;
import com.garmevex.sdklib.common.bean.BaseConfig;
import com.garmevex.sdklib.open.IHandlerCallback;
import com.garmevex.sdklib.open.IZSDKCallback;
import com.garmevex.sdklib.open.IZSDKExitCallback;
import com.garmevex.sdklib.open.IZSDKExitListener;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.respinfo.UserResp;

/**
 * The example game's screen: it calls the SDK as a game does and prints what each callback gets.
 */
public class GameActivity extends Activity {

    /**
     * ExampleRun uses this as well, so every example output line starts with the same prefix.
     */
    static void print(String line) {
        System.out.println("[example] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseConfig config = SDKBridge.get().check(this);
        print("check: " + config);
        // Both callbacks are registered before sdkInitCall, so they are in place when init, and
        // the login it triggers, report back.
        SDKBridge.get().setZsdkCallback(new IZSDKCallback() {
            @Override
            public void onLoginSuccess(UserResp userResp) {
                print("onLoginSuccess: uid=" + userResp.getUid() + " token=" + userResp.getToken());
                order(userResp.getUid());
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                print("onLoginFailure: " + code + " " + msg);
            }

            @Override
            public void onLogout() {
                print("onLogout");
            }

            @Override
            public void onPayResponse() {
                print("onPayResponse");
            }

            @Override
            public void onPayFailure(int code, String msg) {
                print("onPayFailure: " + code + " " + msg);
            }
        });
        SDKBridge.get().setHandlerCallback(new IHandlerCallback() {
            @Override
            public void onLogin(boolean showFlow) {
                print("onLogin: " + showFlow);
                // The flag is stored so onResume shows the floating view again when the screen
                // comes back.
                SDKBridge.get().setFloatingShow(showFlow);
                SDKBridge.get().showFloatingView(GameActivity.this);
            }

            @Override
            public void onRegister(boolean showFlow) {
                print("onRegister: " + showFlow);
            }
        });
        // Only code 1, which IZSDKInitCallback defines as success, moves on to login; any other
        // code is printed and the flow stops there.
        SDKBridge.get().sdkInitCall(this, (code, msg) -> {
            print("onInitResponse: " + code + " " + msg);
            if (code == 1) {
                // The credentials go as a single key=value string joined with &.
                SDKBridge.get().commLogin(this, new StringBuilder("account=player1&password=secret"),
                        new ReqLoginCallbackImpl(this));
            }
        });
    }

    /**
     * Builds a fixed order and asks the SDK for a server order. Nothing is sent when
     * checkOrderParam rejects the parameters.
     */
    private void order(String uid) {
        OrderReq order = new OrderReq();
        // The current time in milliseconds gives each order a new id, as long as two orders are
        // not placed in the same millisecond.
        order.setOrderId("cp" + System.currentTimeMillis());
        order.setAmount(600);
        order.setGoodsName("60钻石");
        order.setGoodsDesc("60颗钻石");
        // Role data comes from the access token that the last check built.
        SDKBridge.get().setRoleDataOrDefault(SDKBridge.get().getAccess().getRoleInfoReq());
        if (SDKBridge.get().checkOrderParam(this, order, true)) {
            SDKBridge.get().commGetOrder(this, uid, "example", order, new ReqPayCallbackImpl(this, order,
                    (response, orderResp) -> print("order: id=" + orderResp.getOrder_id() + " mode=" + orderResp.getMode())));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKBridge.get().onSDKStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKBridge.get().onSDKRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKBridge.get().onSDKResume(this);
        // The floating view is shown again here only after onLogin has set the flag.
        if (SDKBridge.get().isFloatingShow()) {
            SDKBridge.get().showFloatingView(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKBridge.get().onSDKPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKBridge.get().onSDKStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The floating view is removed before the SDK's own destroy handling runs.
        SDKBridge.get().destroyFloatingView(this);
        SDKBridge.get().onSDKDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKBridge.get().onSDKNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKBridge.get().onSDKActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKBridge.get().onSDKConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen closes only when the exit dialog's
        // confirm reaches onExit below.
        SDKBridge.get().onSDKKeyBack(this);
        SDKBridge.get().onExit(this, new IZSDKExitListener() {
            @Override
            public void onExitBefore() {
                print("onExitBefore");
            }

            @Override
            public void onExitAfter() {
                print("onExitAfter");
            }
        }, new IZSDKExitCallback() {
            @Override
            public void onExit() {
                print("onExit");
                // This is the only place that finishes the screen; onCancel leaves the game
                // running.
                finish();
            }

            @Override
            public void onCancel() {
                print("onCancel");
            }
        });
    }
}
