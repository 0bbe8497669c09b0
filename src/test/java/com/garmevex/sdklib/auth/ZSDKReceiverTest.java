/*
 * Robolectric test of the pay-plugin result broadcast. Creating ZSDKService registers a receiver
 * for ACTION_PLUGIN_P_RESULT. That receiver maps a success status to onPayResponse, and a failure
 * status with its message to onPayFailure with ERR_FAIL. After the service is destroyed, the same
 * broadcast reaches no callback.
 */
package com.garmevex.sdklib.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.open.IZSDKCallback;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.ZSDKService;
import com.garmevex.sdklib.open.respinfo.UserResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZSDKReceiverTest {

    /** The pay plugin (another app) broadcasts its result; ZSDKService's receiver hands it to the game. */
    @Test
    public void payPluginResultReachesGameBothWays() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> got = new ArrayList<>();
        // Success is recorded as "paid" and failure as "code msg", so one list comparison checks
        // kind, code, message and order.
        SDKBridge.get().setZsdkCallback(new IZSDKCallback() {
            public void onLoginSuccess(UserResp userResp) { }
            public void onLoginFailure(int code, String msg) { }
            public void onLogout() { }
            public void onPayResponse() { got.add("paid"); }
            public void onPayFailure(int code, String msg) { got.add(code + " " + msg); }
        });
        // create() runs onCreate only, which is enough for the receiver to be registered.
        ServiceController<ZSDKService> service = Robolectric.buildService(ZSDKService.class).create();

        // Both broadcasts are queued on the main looper and nothing is delivered until the idle
        // below, so arrival order follows send order.
        app.sendBroadcast(new Intent(Constant.ACTION_PLUGIN_P_RESULT)
                .putExtra(Constant.INTENT_PLUGIN_P_STATUS, Constant.PLUGIN_P_CALLBACK_SUCCESS));
        app.sendBroadcast(new Intent(Constant.ACTION_PLUGIN_P_RESULT)
                .putExtra(Constant.INTENT_PLUGIN_P_STATUS, Constant.PLUGIN_P_CALLBACK_FAILED)
                .putExtra(Constant.INTENT_PLUGIN_P_MSG, "支付取消"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("paid", Constant.RespCode.ERR_FAIL + " 支付取消"), got);

        // Once the service is gone its receiver is unregistered: a late result reaches nobody.
        service.destroy();
        app.sendBroadcast(new Intent(Constant.ACTION_PLUGIN_P_RESULT)
                .putExtra(Constant.INTENT_PLUGIN_P_STATUS, Constant.PLUGIN_P_CALLBACK_SUCCESS));
        shadowOf(Looper.getMainLooper()).idle();
        // Still two: the broadcast sent after destroy added nothing.
        assertEquals(2, got.size());
    }
}
