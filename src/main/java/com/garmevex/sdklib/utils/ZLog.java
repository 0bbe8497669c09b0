/*
 * Wraps android.util.Log so info, debug, error and verbose messages reach logcat only while DBG_F
 * or DEBUG_LOG is true. Each message gets msgPrefix in front of it and goes out under the ZSDK_Log
 * tag unless the caller gives a tag.
 */
package com.garmevex.sdklib.utils;

import android.util.Log;

public class ZLog {

    /**
     * Either this or DBG_F switches on all four levels; both start false, so nothing is logged
     * until one of them is set.
     */
    public static boolean DEBUG_LOG = false;

    public static boolean DBG_F = false;

    public static boolean DBG_F_REQ = false;
    //log tag
    private static final String TAG = "ZSDK_Log";
    //log prefix
    private static String msgPrefix = "";

    /**
     * The prefix is static, so it applies to every later call from any caller; an empty prefix
     * leaves messages unchanged.
     */
    public static void setMsgPrefix(String msgPrefix) {
        ZLog.msgPrefix = msgPrefix;
    }

    private ZLog() {
        throw new UnsupportedOperationException("Cannot instantiate the object");
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // A null msg is dropped even while logging is on, so callers need no null check of their
        // own.
        if (DBG_F || DEBUG_LOG) {
            if (msg != null) {
                Log.i(tag, content(msg));
            }
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DBG_F || DEBUG_LOG) {
            if (msg != null) {
                Log.d(tag, content(msg));
            }
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    /**
     * A null throwable picks the two-argument Log.e, so no stack trace is added; a null msg drops
     * the call even when a throwable is given.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        if (DBG_F || DEBUG_LOG) {
            if (msg != null) {
                if (throwable == null) {
                    Log.e(tag, content(msg));
                } else {
                    Log.e(tag, content(msg), throwable);
                }
            }
        }
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (DBG_F || DEBUG_LOG) {
            if (msg != null) {
                Log.v(tag, content(msg));
            }
        }
    }

    private static String content(String msg) {
        // Prefix first, then the message: a prefix "[A] " with "load" logs "[A] load".
        return new StringBuffer().append(msgPrefix).append(msg).toString();
    }
}
