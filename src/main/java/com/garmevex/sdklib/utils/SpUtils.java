/*
 * Reads and writes typed values in a single private SharedPreferences file named by SP_NAME, with
 * optional encryption of strings through EncryptUtils. The plain string calls go through the
 * encrypting variants with a null key, which skips encryption entirely. Every write uses commit,
 * so it finishes writing to disk before returning and blocks the calling thread meanwhile.
 */
package com.garmevex.sdklib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SpUtils {

    private static final String SP_NAME = "zsdk_sp_name";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return get(context).edit();
    }

    public static void setString(Context context, String key, String value) {
        setEncryptString(context, null, key, value);
    }

    public static void setEncryptString(Context context, String encryptKey, String key, String value) {
        // Encryption runs only when both the key and the value are non-empty. If EncryptUtils
        // throws, the plain value is stored as is.
        if (!TextUtils.isEmpty(encryptKey) && !TextUtils.isEmpty(value)) {
            try {
                value = EncryptUtils.encrypt(encryptKey, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getEditor(context).putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getEncryptString(context, null, key, defValue);
    }

    public static String getEncryptString(Context context, String encryptKey, String key, String defValue) {
        // A missing key yields defValue.
        String value = get(context).getString(key, defValue);
        if (TextUtils.isEmpty(encryptKey)) {
            return value;
        }
        // Empty values and values equal to defValue are returned without decrypting, so the
        // default is never passed to EncryptUtils.
        if (TextUtils.isEmpty(value) || value.equals(defValue)) {
            return value;
        }
        try {
            value = EncryptUtils.decrypt(encryptKey, value);
        } catch (Exception e) {
            // If decryption fails, the stored text is returned as is instead of defValue.
            e.printStackTrace();
        }
        return value;
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getEditor(context).putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    public static void setInteger(Context context, String key, int value) {
        getEditor(context).putInt(key, value).commit();
    }

    public static int getInteger(Context context, String key) {
        return getInteger(context, key, 0);
    }

    public static int getInteger(Context context, String key, int defValue) {
        return get(context).getInt(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        getEditor(context).putLong(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defValue) {
        return get(context).getLong(key, defValue);
    }
}
