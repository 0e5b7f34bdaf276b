/*
 * Resolves a Uri to a file path by its kind. File Uris give their path directly, document Uris are
 * split by provider, and other content Uris are looked up in the resolver's DATA column.
 * getAbsolutePath picks the branch, and getDataColumn runs the content lookups, returning null
 * when there is no row or a runtime error occurs.
 */
package com.ixnovik.homehelper.common.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a Uri from a picker, the camera or MediaStore.
 */
public class UriToPathUtil {

    /**
     * Handles file Uris, MediaStore content Uris and the documents of the media and external
     * storage providers; null when the path cannot be found.
     */
    public static String getAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris are tested before the generic content branch, because they also use the
        // content scheme but their ids are not plain MediaStore rows.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids have the form type:rest, e.g. "image:42" or "primary:DCIM/a.jpg". Index
            // 0 is the media type or volume, and index 1 is the id or relative path.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && split.length > 1) {
                // Only the part after the colon is used, so the volume name is ignored and the
                // path is built under the primary external storage directory.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri;
                // Any type other than video or audio is looked up as an image.
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                // "image:42" becomes row 42 of the external images table, then goes through the
                // same DATA lookup.
                return getDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
            }
            // Documents of other providers, or ids without a colon, give null.
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // Asks for the DATA column only and reads just the first row.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow raises IllegalArgumentException when the column is absent,
                // and the catch below turns that into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
