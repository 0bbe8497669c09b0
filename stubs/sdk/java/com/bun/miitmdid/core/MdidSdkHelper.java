/*
 * Stand-in for the device-identifier (OAID) SDK's static helper, which no package registry
 * serves. It runs the same request as MdidSdk.InitSdk.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return new MdidSdk().InitSdk(context, listener);
    }
}
