/*
 * Closes any number of Closeable or Cursor objects in one call, skipping null entries and printing
 * failures instead of rethrowing them.
 */
package com.garmevex.sdklib.utils;

import android.database.Cursor;

import java.io.Closeable;

public class IOUtils {
    private IOUtils() {
    }

    /**
     * 关闭资源
     */
    public static void closeCloseable(Closeable... closeables) {
        // An explicit null array is ignored.
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    // Throwable is caught for each item, so one failing close does not stop the
                    // remaining items from being closed.
                    closeable.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * 关闭游标
     */
    public static void closeCursor(Cursor... cursors) {
        if (cursors == null) {
            return;
        }
        for (Cursor cursor : cursors) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

}
