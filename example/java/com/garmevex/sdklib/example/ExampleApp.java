/*
 * Forwards the Application's attachBaseContext and onCreate to SDKBridge and then CommAppManager.
 * Each call comes after the super call, so the base context is attached before the SDK gets the
 * app.
 */
package com.garmevex.sdklib.example;

import android.app.Application;
import android.content.Context;

import com.garmevex.sdklib.comm.CommAppManager;
import com.garmevex.sdklib.open.SDKBridge;

/**
 * The example game's Application: it hands the SDK the two Application lifecycle points.
 */
public class ExampleApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SDKBridge.get().appAttachBaseContext(this);
        CommAppManager.get().AppAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKBridge.get().appOnCreate(this);
        CommAppManager.get().AppOnCreate(this);
    }
}
