package com.garmevex.sdklib.open;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.garmevex.sdklib.comm.constant.FileConstant;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 向安装器提供下载目录中的文件（只读）：content://authority/文件名
 */
public class ZFileProvider extends ContentProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        // File.equals compares paths, so the file must be given as the download dir plus a bare
        // name. A file in a subfolder, or the same file given by another path, is rejected.
        if (!new File(FileConstant.getDownloadDir(context), file.getName()).equals(file)) {
            throw new IllegalArgumentException("not in download dir: " + file);
        }
        return new Uri.Builder().scheme("content").authority(authority).appendPath(file.getName()).build();
    }

    private File getFile(Uri uri) {
        return new File(FileConstant.getDownloadDir(getContext()), uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is ignored; callers always get a read-only descriptor.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFile(uri);
        // Returns one row with name and size, whatever projection is asked for; a missing file
        // reports size 0.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        // Takes the text after the last dot, so 42.apk gives apk. For a name with no dot,
        // lastIndexOf gives -1 and the whole name is looked up.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
