/*
 * Drives the network calls of SDKBridge against a local BackendStub: init, login and orders, with
 * each posted field read back from the stub. setUp grants the phone and storage permissions so
 * init does not stop to ask for them. It runs check on a fresh activity, and only then points
 * ApiConfig.baseUrl at the stub, because check sets that address itself. Both game callbacks add
 * strings to the shared events list, which the tests wait on and compare. tearDown removes the
 * callbacks from the bridge and stops the stub.
 */
package com.garmevex.sdklib.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.garmevex.sdklib.TestSupport;
import com.garmevex.sdklib.auth.SDKLibBridge;
import com.garmevex.sdklib.common.api.ApiConfig;
import com.garmevex.sdklib.common.api.ReqLoginCallbackImpl;
import com.garmevex.sdklib.common.api.ReqPayCallbackImpl;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.respinfo.UserResp;
import com.garmevex.stubs.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SDKBridgeRequestTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SDKBridge bridge = SDKBridge.get();
    private final List<String> events = new ArrayList<>();
    private BackendStub stub;
    private Activity activity;

    @Before
    public void setUp() {
        stub = new BackendStub(0);
        stub.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge.check(activity);
        ApiConfig.baseUrl = stub.url("init");
        bridge.setHandlerCallback(new IHandlerCallback() {
            @Override public void onLogin(boolean showFlow) { events.add("onLogin " + showFlow); }
            @Override public void onRegister(boolean showFlow) { }
        });
        bridge.setZsdkCallback(new IZSDKCallback() {
            @Override public void onLoginSuccess(UserResp r) { events.add("login " + r.getUid() + " " + r.getToken()); }
            @Override public void onLoginFailure(int code, String msg) { }
            @Override public void onLogout() { }
            @Override public void onPayResponse() { }
            @Override public void onPayFailure(int code, String msg) { events.add("payFailure " + code + " " + msg); }
        });
    }

    @After
    public void tearDown() {
        stub.stop();
        bridge.setZsdkCallback(null);
        bridge.setHandlerCallback(null);
    }

    /**
     * Runs init and returns its first result as "code msg", removing it so later assertions start
     * from an empty list.
     */
    private String init() throws Exception {
        bridge.sdkInitCall(activity, (code, msg) -> events.add(code + " " + msg));
        TestSupport.await(() -> !events.isEmpty());
        return events.remove(0);
    }

    /** Init posts to ApiConfig.baseUrl, keeps the data; report 1 starts the upload. */
    @Test
    public void initKeepsDataAndStartsUpload() throws Exception {
        stub.setReport(1);
        bridge.setInitReqExtends("ext1");
        assertEquals("1 ok", init());
        Map<String, String> posted = stub.requests("init").get(0);
        assertEquals("ext1", posted.get("extends"));
        // The extension is posted only under extends; no init_extend field is sent.
        assertFalse(posted.containsKey("init_extend"));
        assertEquals(1, SDKLibBridge.get().getInitData().getReport());
        assertEquals(stub.url("h5url"), bridge.getWGU());
        // Report 1 makes init start ZSDKService with type 1.
        assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra(ZSDKService.INTENT_SERVICE_TYPE, 0));
    }

    /** A failed init request gives 99. */
    @Test
    public void initFailureGives99() throws Exception {
        // With the stub stopped the request fails, and the callback gets 99 and an empty msg.
        stub.stop();
        assertEquals("99 ", init());
    }

    /** Code 1 reaches both callbacks and marks the access token logged in. */
    @Test
    public void loginReachesGame() throws Exception {
        init();
        bridge.commLogin(activity, new StringBuilder("account=a"), new ReqLoginCallbackImpl(activity));
        TestSupport.await(() -> events.size() == 2);
        // The login form is posted Base64-encoded: "account=a" becomes YWNjb3VudD1h.
        assertEquals("YWNjb3VudD1h", stub.requests("i102").get(0).get("data"));
        assertEquals("onLogin true", events.get(0));
        String[] user = events.get(1).split(" ");
        // The stub's uid is the first 8 hex characters of the token read as a number; a token
        // starting 0000000f would give uid 15.
        assertEquals(String.valueOf(Long.parseLong(user[2].substring(0, 8), 16)), user[1]);
        assertTrue(bridge.getAccess().isLogged());
    }

    /** A code other than 1, or no answer to parse, is only a toast. */
    @Test
    public void loginRefusedIsToast() {
        // Code 3 shows the server's msg as a toast; an empty answer shows the fixed login-failure
        // text.
        new ReqLoginCallbackImpl(activity).onResponse("{\"code\":3,\"msg\":\"密码错误\",\"data\":{}}");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        new ReqLoginCallbackImpl(activity).onResponse("");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // Neither refusal reaches the game callbacks or marks the access token logged in.
        assertTrue(events.isEmpty());
        assertFalse(bridge.getAccess().isLogged());
    }

    /**
     * Sends a 600 order for the given uid and CP order id; its pay callback records payCall with
     * the server order id. The helper then waits for any new event, whether a payment or a
     * failure.
     */
    private void order(String uid, String orderId) throws Exception {
        OrderReq order = new OrderReq();
        order.setOrderId(orderId);
        order.setAmount(600);
        int before = events.size();
        bridge.commGetOrder(activity, uid, "x", order, new ReqPayCallbackImpl(activity, order,
                (response, resp) -> events.add("payCall " + resp.getOrder_id())));
        TestSupport.await(() -> events.size() > before);
    }

    /** An order in another mode runs payCall, with the order and role fields posted. */
    @Test
    public void orderRunsPayCall() throws Exception {
        init();
        // Fills the access role with defaults, so role_id is posted as the placeholder roleId.
        bridge.setRoleDataOrDefault(bridge.getAccess().getRoleInfoReq());
        stub.setPayMode(3);
        order("u1", "cp1");
        // The stub's order id is "o1_" joined to the CP order id.
        assertEquals(Arrays.asList("payCall o1_cp1"), events);
        Map<String, String> posted = stub.requests("i201").get(0);
        assertEquals("u1 cp1 600 roleId", posted.get("uid") + " " + posted.get("cp_order") + " "
                + posted.get("amount") + " " + posted.get("role_id"));
    }

    /** Mode 2 gives 15, another code its code and msg; no uid fails before any request. */
    @Test
    public void orderFailures() throws Exception {
        init();
        stub.setPayMode(2);
        order("u1", "cp1");
        order("u1", "");
        order("", "cp2");
        // Mode 2 fails with 15; an empty CP order gets the stub's code 0 and msg; an empty uid
        // fails with 201 before any request. The stub therefore saw 2 i201 requests.
        assertEquals(Arrays.asList("payFailure 15 支付模式错误", "payFailure 0 cp_order empty",
                "payFailure 201 订单请求失败"), events);
        assertEquals(2, stub.requests("i201").size());
    }
}
