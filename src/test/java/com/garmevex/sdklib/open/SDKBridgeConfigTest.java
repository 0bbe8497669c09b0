/*
 * Exercises the configuration side of SDKBridge without a network. It covers check() reading the
 * config and applying a row from a test content provider, the channel and version readers, order
 * validation toasts, role defaults, and parsing of server JSON into beans. Global, ZLog and
 * ApiConfig hold static state that carries between tests, so tearDown clears the provider's row,
 * turns the log flags off and drops the app id. Tests that use DebugHelperProvider register it
 * before calling check, because check applies its row.
 */
package com.garmevex.sdklib.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.garmevex.sdklib.auth.UserInfo;
import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.common.api.ApiConfig;
import com.garmevex.sdklib.common.bean.BaseConfig;
import com.garmevex.sdklib.common.bean.RoleDefault;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;
import com.garmevex.sdklib.open.respinfo.OrderResp;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.stubs.DebugHelperProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDKBridgeConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SDKBridge bridge = SDKBridge.get();

    @After
    public void tearDown() {
        DebugHelperProvider.clear();
        // Reset because the debug row turns both static flags on, and they would stay on for later
        // tests.
        ZLog.DBG_F = false;
        ZLog.DBG_F_REQ = false;
        Global.setAppId(null); // read again at the next app start
    }

    /** Config read and kept; the debug helper's row replaces app id, log flag and address. */
    @Test
    public void checkAppliesConfigThenDebugHelper() {
        Robolectric.setupContentProvider(DebugHelperProvider.class, DebugHelperProvider.AUTHORITY);
        // With the second value 1, the row's address becomes ApiConfig.baseUrl and both log flags
        // are set; its app id 20002 replaces the one from the config.
        DebugHelperProvider.set(1, 1, "http://127.0.0.1:1/debug", "20002");
        BaseConfig config = bridge.check(app);
        assertEquals("1001", config.getZsdkcl());
        assertEquals(config, bridge.getConfig());
        // The row's app id wins over the configured one.
        assertEquals("20002", Global.getAppId());
        assertTrue(ZLog.DBG_F && ZLog.DBG_F_REQ);
        assertEquals("http://127.0.0.1:1/debug", ApiConfig.baseUrl);
    }

    /** No request debug: zsdk_init_u is the address; defaults and the tip for empty values. */
    @Test
    public void checkDefaultsAndTip() {
        Robolectric.setupContentProvider(DebugHelperProvider.class, DebugHelperProvider.AUTHORITY);
        // With the second value 0 the row's address is ignored, and its app id is empty.
        DebugHelperProvider.set(1, 0, "http://127.0.0.1:1/debug", "");
        // Empty or null globals make check fall back: channel to 1, flag to DEFAULT, and an empty
        // app id raises the manifest tip toast.
        Global.setAppId("");
        Global.setChannelId(null);
        Global.setSdkFlag("");
        bridge.check(app);
        // This is the configured zsdk_init_u address, not the row's address.
        assertEquals("http://127.0.0.1:18089/init", ApiConfig.baseUrl);
        assertEquals("1", Global.getChannelId());
        assertEquals("DEFAULT", Global.getSdkFlag());
        assertEquals("配置信息有误-AndroidManifest:meta-data-ZSDK_APPID", ShadowToast.getTextOfLatestToast());
    }

    /** The config reads, and the version parsing they rest on. */
    @Test
    public void configReads() {
        bridge.check(app);
        assertEquals(1, bridge.getSO(app));
        // Channel data replaces the version: "12" gives code 12, and the version name still comes
        // from the config.
        bridge.setGlobalChannelData("1", "F", "12", null);
        assertEquals(12, bridge.getVerCode(app));
        assertEquals("1.0.7", bridge.getVerName(app));
        bridge.setGlobalChannelData("1", "F", "1.2", "n");
        // A version string of "1.2" gives code 1.
        assertEquals(1, bridge.getVerCode(app));
        Global.setVerCode(0);
        // With the stored code set to 0, getVerCode returns 7 instead, so 0 is treated as unset.
        assertEquals(7, bridge.getVerCode(app));
    }

    /** One toast for the first missing field. */
    @Test
    public void checkOrderParam() {
        OrderReq order = new OrderReq();
        // Checks run in order: null order, goods name, goods desc, amount. With the flag true,
        // each failure shows one toast.
        assertFalse(bridge.checkOrderParam(app, null, true));
        assertEquals("订单参数不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(bridge.checkOrderParam(app, order, true));
        assertEquals("商品名称不能为空", ShadowToast.getTextOfLatestToast());
        order.setGoodsName("60钻石");
        assertFalse(bridge.checkOrderParam(app, order, true));
        assertEquals("商品详情不能为空", ShadowToast.getTextOfLatestToast());
        order.setGoodsDesc("60颗钻石");
        // With the flag false the missing amount fails silently, so the toast count stays at 3.
        assertFalse(bridge.checkOrderParam(app, order, false));
        assertEquals(3, ShadowToast.shownToastCount());
        order.setAmount(600);
        assertTrue(bridge.checkOrderParam(app, order, true));
    }

    /** Empty fields from the defaults, else placeholders; a negative type is kept. */
    @Test
    public void roleDefaults() {
        RoleInfoReq role = new RoleInfoReq();
        role.setRoleName("hero");
        bridge.setRoleDataOrDefault(role);
        // Only roleName was set, so roleId gets the roleId placeholder and every other field gets
        // 1.
        assertEquals("roleId hero 1 1 1 1 1 1", text(role));
        RoleDefault def = new RoleDefault();
        def.setRoleId("r9");
        def.setRoleLevel(5);
        def.setZone("s2");
        role = new RoleInfoReq();
        role.setType(-1);
        bridge.setRoleDataOrDefault(role, def);
        // The RoleDefault supplies id, level and zone; unset fields fall back as before, and type
        // -1 is kept.
        assertEquals("r9 roleName 5 1 s2 1 1 -1", text(role));
    }

    private static String text(RoleInfoReq r) {
        return r.getRoleId() + " " + r.getRoleName() + " " + r.getRoleLevel() + " " + r.getRoleVipLevel() + " "
                + r.getZone() + " " + r.getZoneName() + " " + r.getBalance() + " " + r.getType();
    }

    /** Answers parsed into beans; channel_ext decoded into a map. */
    @Test
    public void parsing() {
        // "bad" has no '=', so it is left out of the decoded channel_ext map, giving {a=1, b=2}.
        String ext = Base64.encodeToString("a=1&b=2&bad".getBytes(), Base64.NO_WRAP);
        UserInfo user = bridge.parseLogin("{\"code\":1,\"msg\":\"ok\",\"data\":{\"uid\":\"7\",\"token\":\"t\",\"channel_ext\":\"" + ext + "\"}}");
        assertEquals("1 ok 7 t {a=1, b=2}", user.getCode() + " " + user.getMsg() + " " + user.getUid() + " "
                + user.getToken() + " " + user.getChannelExt());
        OrderResp order = bridge.parseOrder("{\"code\":1,\"msg\":\"ok\",\"data\":{\"order_id\":\"o1\",\"mode\":2}}");
        assertEquals("1 o1 2", order.getCode() + " " + order.getOrder_id() + " " + order.getMode());
        assertEquals(-3, bridge.parseBase("{\"code\":-3,\"msg\":\"x\"}").getCode());
        // An empty answer gives null rather than a bean.
        assertNull(bridge.parseBase(""));
    }
}
