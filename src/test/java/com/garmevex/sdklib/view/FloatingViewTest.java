package com.garmevex.sdklib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.garmevex.sdklib.TestSupport;
import com.garmevex.sdklib.auth.CommonActivity;
import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.common.api.ApiConfig;
import com.garmevex.sdklib.common.download.AppManager;
import com.garmevex.sdklib.open.IZSDKInitCallback;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.ZSDKService;
import com.garmevex.sdklib.utils.DensityUtils;
import com.garmevex.stubs.BackendStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FloatingViewTest.OverlayOpsShadow.class)
public class FloatingViewTest {

    /**
     * Robolectric answers the hidden checkOp(int, int, String) that AppManager calls by reflection
     * from a null service (always MODE_ALLOWED); this answers it from the modes set on the shadow.
     */
    @Implements(AppOpsManager.class)
    public static class OverlayOpsShadow extends ShadowAppOpsManager {
        @Implementation
        protected int checkOp(int op, int uid, String packageName) {
            return checkOpNoThrow(op, uid, packageName);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final BackendStub stub = new BackendStub(0);
    private Activity activity;

    @After
    public void tearDown() {
        SDKBridge.get().destroyFloatingView(activity);
        stub.stop();
    }

    /** Inits the SDK from an activity with the overlay op in the given mode, then runs the service that init starts. */
    private void initWithOverlay(int mode) throws Exception {
        stub.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(24, Binder.getCallingUid(), app.getPackageName(), mode);
        assertEquals(mode == AppOpsManager.MODE_ALLOWED, AppManager.getInstance().checkOverlayPermission(app));

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKBridge.get().check(activity);
        ApiConfig.baseUrl = stub.url("init");
        final int[] code = {0};
        SDKBridge.get().sdkInitCall(activity, new IZSDKInitCallback() {
            @Override
            public void onInitResponse(int c, String msg) {
                code[0] = c;
            }
        });
        TestSupport.await(() -> code[0] != 0);
        assertEquals(1, code[0]);

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ZSDKService.SERVICE_TYPE_FLOATING_LOAD, service.getIntExtra(ZSDKService.INTENT_SERVICE_TYPE, 0));
        Robolectric.buildService(ZSDKService.class, service).create().startCommand(0, 1);
        assertEquals(mode == AppOpsManager.MODE_ALLOWED, Global.isFloatingPOpen());
    }

    /** The overlay window among the views the window manager holds, or null. */
    private View floatingButton() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void buttonShowsAfterInitAndOpensH5Page() throws Exception {
        initWithOverlay(AppOpsManager.MODE_ALLOWED);

        SDKBridge.get().showFloatingView(activity);
        floatingButton().performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(stub.url("h5url"), page.getStringExtra("intent_url"));

        SDKBridge.get().dismissFloatingView(activity);
        assertNull(floatingButton());
        SDKBridge.get().showFloatingView(activity);
        assertNotNull(floatingButton());
        SDKBridge.get().destroyFloatingView(activity);
        assertNull(floatingButton());

        // The exit dialog hides the button; closed without an answer it brings it back for a logged-in user.
        SDKBridge.get().getAccess().setLogged(true);
        SDKBridge.get().setFloatingShow(true);
        SDKBridge.get().showFloatingView(activity);
        SDKBridge.get().onExit(activity, null, null);
        assertNull(floatingButton());
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(floatingButton());
    }

    @Test
    public void nothingShowsWithoutOverlayPermission() throws Exception {
        Global.setFloatingPOpen(true);
        initWithOverlay(AppOpsManager.MODE_IGNORED);

        SDKBridge.get().showFloatingView(activity);
        assertNull(floatingButton());
    }

    @Test
    public void appContextButtonStaysOnScreenAndOpensPageInNewTask() throws Exception {
        int height = Global.getRealScreenHeight();
        Global.setFloatingPOpen(true);
        Global.setRealScreenHeight(100000);
        try {
            SDKBridge.get().showFloatingView(app);
        } finally {
            Global.setRealScreenHeight(height);
        }
        SDKBridge.get().onSDKConfigurationChanged(app, app.getResources().getConfiguration());
        View button = floatingButton();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        assertTrue(params.y + params.height <= DensityUtils.getRealScreenH(app));

        button.performClick();
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
