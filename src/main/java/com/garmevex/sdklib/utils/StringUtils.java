/*
 * Null-or-empty check for strings and Base64 decoding into text.
 */
package com.garmevex.sdklib.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return (str == null) || (str.length() == 0);
    }

    public static String decodeBase64Str(String base64Str) {
        return decodeBase64Str(base64Str, "");
    }

    public static String decodeBase64Str(String base64Str, String encoding) {
        // Null or empty input gives "", and an empty encoding falls back to UTF-8.
        if (isEmpty(base64Str)) {
            return "";
        }
        if (isEmpty(encoding)) {
            encoding = "UTF-8";
        }

        // Base64.decode throws IllegalArgumentException on malformed input, and that is not caught
        // here; only an unknown charset name falls back to "".
        byte[] decode = Base64.decode(base64Str, Base64.DEFAULT);
        try {
            base64Str = new String(decode, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            base64Str = "";
        }
        return base64Str;
    }
}
