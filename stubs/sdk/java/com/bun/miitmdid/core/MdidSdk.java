/*
 * Stand-in for the device-identifier (OAID) SDK, which no package registry serves. It answers
 * through IIdentifierListener.OnSupport with an id for this device: a UUID made on the first
 * request and kept in the app's SharedPreferences, so every later request gives the same id.
 * Error codes as the callers read them: 1008613 when the library entry (JLibrary.InitEntry) has
 * not run, 0 when the answer has been given.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdk {

    private static final int ERROR_LOAD_CONFIG = 1008613;
    private static final String SP_NAME = "mdid_stub";
    private static final String KEY_OAID = "oaid";

    public int InitSdk(Context context, IIdentifierListener listener) {
        if (JLibrary.context == null) {
            return ERROR_LOAD_CONFIG;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String oaid = sp.getString(KEY_OAID, null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_OAID, oaid).commit();
        }
        final String id = oaid;
        if (listener != null) {
            listener.OnSupport(true, new IdSupplier() {
                private boolean shut;

                @Override
                public String getOAID() {
                    return shut ? "" : id;
                }

                @Override
                public void shutDown() {
                    shut = true;
                }
            });
        }
        return 0;
    }
}
