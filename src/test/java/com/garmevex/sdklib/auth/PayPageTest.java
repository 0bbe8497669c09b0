/*
 * Robolectric tests of the H5 pay flow. The first test runs SDK init against a local BackendStub,
 * places a mode-1 order and checks that AuthActivity is started for view_pay. It then checks that
 * the pay page URL is the init data's i202 address with the order fields as query parameters.
 * Results sent through the page's zsdk bridge must reach the game's IZSDKCallback and close the
 * page. The second test covers a success result, a page with no order, and an unknown pager.
 */
package com.garmevex.sdklib.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garmevex.sdklib.TestSupport;
import com.garmevex.sdklib.auth.web.PayPage;
import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.common.api.ApiConfig;
import com.garmevex.sdklib.common.api.ReqPayCallbackImpl;
import com.garmevex.sdklib.open.IZSDKCallback;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.respinfo.UserResp;
import com.garmevex.stubs.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayPageTest {

    /**
     * Pay results in arrival order. JUnit makes a new test instance for each test, so every test
     * starts with an empty list.
     */
    private final List<String> got = new ArrayList<>();

    /**
     * Replaces the game callback on SDKBridge. Login and logout are ignored, success is recorded
     * as "paid" and failure as "code msg", so one list comparison checks both kind and order.
     */
    private void recordPayResults() {
        SDKBridge.get().setZsdkCallback(new IZSDKCallback() {
            public void onLoginSuccess(UserResp userResp) { }
            public void onLoginFailure(int code, String msg) { }
            public void onLogout() { }
            public void onPayResponse() { got.add("paid"); }
            public void onPayFailure(int code, String msg) { got.add(code + " " + msg); }
        });
    }

    private static WebView pageOf(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** An order answered with mode 1 opens the H5 pay page, whose result reaches the game. */
    @Test
    public void modeOneOrderOpensPayPageWithOrderFields() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStub stub = new BackendStub(0);
        stub.start();
        try {
            // Grants these permissions through the shadow application before check and init run.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            SDKBridge.get().check(game);
            // Points the init request at the stub before sdkInitCall, so init data, including the
            // i202 pay URL, comes from the stub.
            ApiConfig.baseUrl = stub.url("init");
            // A one-element array so the lambda can write to it. 0 means no answer yet, and await
            // keeps idling the main looper until init reports a code; 1 is the expected success
            // code.
            final int[] code = {0};
            SDKBridge.get().sdkInitCall(game, (c, msg) -> code[0] = c);
            TestSupport.await(() -> code[0] != 0);
            assertEquals(1, code[0]);

            OrderReq order = new OrderReq();
            order.setOrderId("cp1");
            order.setAmount(600);
            // Chinese text and " & " check that the fields are encoded into the query and decode
            // unchanged.
            order.setGoodsName("60钻石");
            order.setGoodsDesc("60颗钻石 & 礼包");
            SDKBridge.get().commGetOrder(game, "u1", "ext", order, new ReqPayCallbackImpl(game, order));
            final Intent[] started = {null};
            // The assignment inside the condition keeps the intent. getNextStartedActivity pops
            // it, so it cannot be read a second time.
            TestSupport.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(AuthActivity.class.getName(), started[0].getComponent().getClassName());
            assertEquals("view_pay", started[0].getStringExtra("intent_start_pager"));

            // Installed after init and the order, so only results from the pay page reach got.
            recordPayResults();
            Activity auth = Robolectric.buildActivity(AuthActivity.class, started[0]).setup().get();
            WebView webView = pageOf(auth);
            Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
            // Dropping the query leaves the base address, which must equal the stub's i202 URL.
            assertEquals(stub.url("i202"), url.buildUpon().clearQuery().build().toString());
            assertEquals("cp1", url.getQueryParameter("orderId"));
            assertEquals("600", url.getQueryParameter("amount"));
            assertEquals("60钻石", url.getQueryParameter("goodsName"));
            assertEquals("60颗钻石 & 礼包", url.getQueryParameter("goodsDesc"));
            // Fields the game left unset go as empty text, not "null".
            assertEquals("", url.getQueryParameter("cpInfo"));

            PayPage.JsBridge bridge = (PayPage.JsBridge) shadowOf(webView).getJavascriptInterface("zsdk");
            // A failed status with a message becomes onPayFailure with ERR_FAIL and that message.
            bridge.payResult(Constant.PLUGIN_P_CALLBACK_FAILED, "支付取消");
            assertEquals(Arrays.asList(Constant.RespCode.ERR_FAIL + " 支付取消"), got);
            assertTrue(auth.isFinishing());
        } finally {
            // Stops the stub even when an assertion fails, so its server is released.
            stub.stop();
        }
    }

    /** Success closes the page too; an order-less callback loads the bare page; an unknown pager shows nothing. */
    @Test
    public void payPageBranches() {
        recordPayResults();
        // Clears the static order that the pay page reads. With no order, the page loads its URL
        // with no query at all, and getQuery returns null.
        AuthActivity.mOrderReq = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class).putExtra("intent_start_pager", "view_pay");
        Activity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        WebView webView = pageOf(auth);
        assertNull(Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQuery());
        assertFalse(auth.isFinishing());

        ((PayPage.JsBridge) shadowOf(webView).getJavascriptInterface("zsdk")).payResult(Constant.PLUGIN_P_CALLBACK_SUCCESS, "");
        assertEquals(Arrays.asList("paid"), got);
        assertTrue(auth.isFinishing());

        // The same intent is reused with a pager name AuthActivity does not handle, so the
        // activity finishes right after setup.
        intent.putExtra("intent_start_pager", "view_none");
        assertTrue(Robolectric.buildActivity(AuthActivity.class, intent).setup().get().isFinishing());
    }
}
