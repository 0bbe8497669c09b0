/*
 * Runs the example game from start to end under Robolectric against a local backend stub, and
 * prints each visible result. The main looper is pumped by hand, and any service the SDK starts is
 * run right away. The first activity start ends the loop and is taken as the H5 pay page. That
 * page is built so its loaded URL can be read. The game is then paused and resumed so its overlay
 * views can be checked, and finally back is pressed and the exit dialog confirmed.
 */
package com.garmevex.sdklib.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.garmevex.sdklib.auth.AuthActivity;
import com.garmevex.sdklib.open.ZSDKService;
import com.garmevex.stubs.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts the example game under Robolectric, with the backend stand-in on the port that
 * assets/zsdk_config.xml names. Robolectric plays the phone: it grants the permissions, runs the
 * services the SDK starts and presses the exit dialog's confirm button.
 * Run: mvn -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // The port must match the one named in assets/zsdk_config.xml, or the SDK's requests miss
        // the stub.
        BackendStub backend = new BackendStub(18089);
        backend.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // These are granted before the activity is built, so the SDK calls made from
            // GameActivity.onCreate already find them granted.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                    .setMode(24, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);

            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            Intent payPage = null;
            long end = System.currentTimeMillis() + 15000;
            // Each pass runs at most one main-looper task, or sleeps 10 ms when the looper is idle
            // so work on other threads can post to it. The 15 second deadline bounds the whole
            // wait.
            while (payPage == null && System.currentTimeMillis() < end) {
                if (main.isIdle()) {
                    Thread.sleep(10);
                } else {
                    main.runOneTask();
                }
                // Robolectric only records started services, so each one is created and given a
                // start command here, as the phone would do.
                Intent service = shadowOf(app).getNextStartedService();
                if (service != null) {
                    GameActivity.print("service started: type " + service.getIntExtra(ZSDKService.INTENT_SERVICE_TYPE, 0));
                    Robolectric.buildService(ZSDKService.class, service).create().startCommand(0, 1);
                }
                // Any activity start that names a component counts as the pay page and ends the
                // loop.
                Intent started = shadowOf(app).getNextStartedActivity();
                if (started != null && started.getComponent() != null) {
                    GameActivity.print("activity started: " + started.getComponent().getShortClassName() + " " + started.getExtras());
                    payPage = started;
                }
            }
            GameActivity.print("posted to the backend: init " + backend.requests("init").size()
                    + ", submit " + backend.requests("i102").size() + ", order " + backend.requests("i201"));
            AuthActivity pay = Robolectric.buildActivity(AuthActivity.class, payPage).setup().get();
            // PayPage sets its WebView as the whole content view, so it is the content frame's
            // first child.
            WebView page = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
            GameActivity.print("H5 pay page: " + shadowOf(page).getLastLoadedUrl());
            pay.finish();
            // Pausing and resuming runs GameActivity.onResume again, which shows the floating view
            // once the login flag is set.
            game.pause().resume();
            ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
            for (View view : windows.getViews()) {
                if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                    GameActivity.print("floating button shown over the game");
                }
            }

            game.get().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
            exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // This lets the click's posted work run before isFinishing is read; confirming reaches
            // IZSDKExitCallback.onExit, which calls finish().
            shadowOf(Looper.getMainLooper()).idle();
            GameActivity.print("game finished: " + game.get().isFinishing());
        } finally {
            backend.stop();
        }
    }
}
