package com.garmevex.stubs;

/*
 * Stand-in for the content provider of the debug helper app (another app on the device), which
 * CommConfManager.getDebugConfig queries at content://com.garmevex.android.helper.module.ZSDKContentProvider:helper
 * during SDKBridge.check. A test registers it under that authority and sets the row it answers with
 * set(...): the debug app id, the log flag and the request debug flag and address. With no row set
 * the query answers an empty cursor, as the helper does for an app it has no settings for.
 */

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class DebugHelperProvider extends ContentProvider {

    public static final String AUTHORITY = "com.garmevex.android.helper.module.ZSDKContentProvider:helper";

    private static final String[] COLUMNS = {"log_debug", "req_debug", "req_debug_url", "appid"};

    private static Object[] row;

    public static void set(int logDebug, int reqDebug, String reqDebugUrl, String appid) {
        row = new Object[]{logDebug, reqDebug, reqDebugUrl, appid};
    }

    public static void clear() {
        row = null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (row != null) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
