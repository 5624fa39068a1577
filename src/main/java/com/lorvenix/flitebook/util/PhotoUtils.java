package com.lorvenix.flitebook.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import timber.log.Timber;

/**
 * Picture helpers: the apps that can take or pick a picture (listed by PicSelectorOptionsFragment)
 * and the intents that start one of them, and saving a bitmap as JPEG.
 * <p>
 * Result codes used by the callers: a camera (610) returns a small bitmap in the "data" extra, a
 * viewer or file picker (611) returns the picture's Uri as data.
 */
public class PhotoUtils {

    /** Activities that answer ACTION_IMAGE_CAPTURE. */
    public static List<ResolveInfo> getCameras(Context context) {
        return context.getPackageManager().queryIntentActivities(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
    }

    /** Gallery-like apps that let the user pick one of the device's images (ACTION_PICK). */
    public static List<ResolveInfo> getPhotoPickers(Context context) {
        return context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
    }

    /**
     * File managers and document pickers, looked up by ACTION_GET_CONTENT with "file/*", which
     * their any-type filters match. PicSelectorOptionsFragment starts the chosen one for "image/*".
     */
    public static List<ResolveInfo> getFilePickers(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("file/*");
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * Camera intent for the given app, or null if that app has no capture activity. No output
     * file is handed over (EXTRA_OUTPUT), because with one the camera would not return the
     * "data" bitmap the callers read; file is therefore not used.
     */
    public static Intent getTakePictureIntent(Context context, String packageName, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setPackage(packageName);
        return resolves(context, intent) ? intent : null;
    }

    /**
     * ACTION_PICK on the device's images, aimed at one activity of a gallery app; null if that
     * activity does not handle it.
     */
    public static Intent getPickViewerPictureIntent(Context context, String packageName, String activityName) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setComponent(new ComponentName(packageName, activityName));
        return resolves(context, intent) ? intent : null;
    }

    /**
     * ACTION_PICK of any image ("image/*"), aimed at one activity of a picker app; null if that
     * activity does not handle it.
     */
    public static Intent getPickPictureIntent(Context context, String packageName, String activityName) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setComponent(new ComponentName(packageName, activityName));
        return resolves(context, intent) ? intent : null;
    }

    /**
     * Writes the bitmap as JPEG (quality 0-100) to the path, replacing an existing file. Returns
     * false for a null bitmap or when writing fails.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, int quality, String path) {
        if (bitmap == null || path == null) return false;
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return written;
        } catch (IOException e) {
            Timber.e(e, "Saving picture to %s failed", path);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }
    }

    private static boolean resolves(Context context, Intent intent) {
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
                || !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
