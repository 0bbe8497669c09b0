/*
 * Converts between epoch milliseconds and text using SimpleDateFormat patterns in the default
 * locale and time zone.
 */
package com.garmevex.sdklib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * 输入时间戳,返回格式化的时间
     */
    public static String format2Time(long time, String format) {
        // A new formatter is built on each call; an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        return df.format(new Date(time));
    }

    public static String format2Time(String time, String format) {
        String result = "";
        try {
            // Non-numeric text, including null, gives an empty result instead of an exception.
            long millis = Long.parseLong(time);
            ZLog.e("TimeUtils", "format2Time()-parseLong " + millis);
            result = format2Time(millis, format);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析格式化的时间,返回时间戳
     */
    public static long format2Timestamp(String time, String format) {
        SimpleDateFormat sf = new SimpleDateFormat(format, Locale.getDefault());
        try {
            // A parse failure returns 0, which is also the epoch instant, so callers cannot tell
            // the two apart.
            return sf.parse(time).getTime(); // 毫秒
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static long format2Timestamp(long time, String format) {
        // The digits of time are parsed as text against format, so this suits only numeric
        // patterns whose fields line up with those digits.
        return format2Timestamp(String.valueOf(time), format);
    }

    public static String getCurrentTimeMillis() {
        return String.valueOf(getCurrentTimeMillisL());
    }

    /**
     * 获取当前毫秒数
     */
    private static long getCurrentTimeMillisL() {
        return System.currentTimeMillis();
    }


}
