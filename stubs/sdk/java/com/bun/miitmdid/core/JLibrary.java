/*
 * Stand-in for the device-identifier (OAID) SDK's library entry, which no package registry
 * serves. The real one loads the SDK's native part; this one keeps the application context so
 * that MdidSdk can answer only after InitEntry has run, as in the Application's start.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    static Context context;

    public static void InitEntry(Context cxt) {
        context = cxt;
    }
}
