/*
 * Turns a picker Uri into a file-system path, or null when none can be found. The public method
 * branches on scheme and authority: file Uris return their path, and document Uris are decoded
 * from their document id per provider. Other content Uris, downloads ids and media ids end in
 * getDataColumn, which queries the provider's _data column. Exceptions raised inside the lookup
 * are logged and give null.
 */
package com.lorvenix.flitebook.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import timber.log.Timber;

/**
 * File system path behind a Uri returned by a picker (ACTION_GET_CONTENT / ACTION_OPEN_DOCUMENT).
 */
public class RealPathUtils {

    /**
     * Returns the file's path for file:// Uris, for documents of the external storage, downloads
     * and media providers, and for content Uris whose provider offers the _data column. Returns
     * null when no path can be found (e.g. a cloud document); the caller then keeps the Uri.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) return null;

        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        try {
            // DocumentsContract needs KitKat; older systems and non-document Uris fall through to
            // the plain content branch below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && DocumentsContract.isDocumentUri(context, uri)) {
                String authority = uri.getAuthority();
                String docId = DocumentsContract.getDocumentId(uri);

                if ("com.android.externalstorage.documents".equals(authority)) {
                    // "primary:Music/alarm.mp3"
                    String[] split = docId.split(":", 2);
                    // Only the primary volume maps to a path; other volume ids give null. With
                    // split limit 2, "primary:Music/a:b.mp3" keeps "Music/a:b.mp3" intact and
                    // becomes the external storage directory plus "/Music/a:b.mp3".
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    return null;
                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    // "raw:/storage/..." on newer systems, otherwise the download's row id
                    if (docId.startsWith("raw:")) {
                        // Dropping the 4-character "raw:" prefix leaves the absolute path.
                        return docId.substring(4);
                    }
                    // Non-numeric ids return null here instead of reaching Long.parseLong.
                    if (!TextUtils.isDigitsOnly(docId)) {
                        return null;
                    }
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } else if ("com.android.providers.media.documents".equals(authority)) {
                    // "audio:1234"
                    String[] split = docId.split(":", 2);
                    if (split.length < 2) return null;
                    Uri contentUri;
                    switch (split[0]) {
                        case "image":
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case "video":
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case "audio":
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            break;
                        default:
                            return null;
                    }
                    // The type prefix picks the media collection and the part after the colon
                    // selects its row by _ID, e.g. "audio:1234" queries audio row 1234.
                    return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                            new String[]{split[1]});
                }
                return null;
            }

            // Covers content Uris that are not documents, including every content Uri before
            // KitKat.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri, null, null);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            // An empty result makes moveToFirst false, so the method returns null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex gives -1 when the provider has no _data column.
                if (index >= 0) return cursor.getString(index);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // Runs on the success, null and exception paths alike, so the cursor is closed in each
            // case.
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
