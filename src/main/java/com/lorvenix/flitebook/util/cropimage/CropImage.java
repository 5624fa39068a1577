package com.lorvenix.flitebook.util.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Crops a picture to the requested aspect ratio, centred, and shows the result for the user to
 * save or cancel.
 * <p>
 * Extras:
 * <ul>
 * <li>"image-path": the picture, a file path, optionally with a "file://" prefix (required)</li>
 * <li>"aspectX", "aspectY": aspect ratio of the crop; without both the whole picture is kept</li>
 * <li>"outputX", "outputY": size of the result in pixels, applied when "scale" is true</li>
 * <li>"quality": JPEG quality 0..100, default 90</li>
 * <li>"output": Uri of the file to write; without it the picture at "image-path" is replaced</li>
 * </ul>
 * Save writes the JPEG and returns RESULT_OK with the written path as "image-path". Cancel, back
 * or a picture that cannot be read return RESULT_CANCELED.
 */
public class CropImage extends FlitebookActivity {

    private static final String FILE_SCHEME = "file://";

    private Bitmap mCropped;
    private String mOutputPath;
    private int mQuality;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String imagePath = stripScheme(intent.getStringExtra("image-path"));
        Uri output = intent.getParcelableExtra("output");
        mOutputPath = output != null ? output.getPath() : imagePath;
        mQuality = Math.max(0, Math.min(100, intent.getIntExtra("quality", 90)));

        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        boolean scale = intent.getBooleanExtra("scale", false);

        Bitmap source = imagePath != null ? decode(imagePath, scale ? Math.max(outputX, outputY) : 0) : null;
        if (source == null) {
            Toast.makeText(this, R.string.error_image_not_found, Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        mCropped = crop(source, aspectX, aspectY);
        if (scale && outputX > 0 && outputY > 0
                && (mCropped.getWidth() != outputX || mCropped.getHeight() != outputY)) {
            Bitmap scaled = Bitmap.createScaledBitmap(mCropped, outputX, outputY, true);
            if (scaled != mCropped)
                mCropped.recycle();
            mCropped = scaled;
        }
        if (source != mCropped && !source.isRecycled())
            source.recycle();

        setContentView(R.layout.fb__crop_image);
        ((ImageView) findViewById(R.id.crop_preview)).setImageBitmap(mCropped);

        findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void onSaveClick() {
        if (save(mCropped, mOutputPath, mQuality)) {
            Intent result = new Intent();
            result.putExtra("image-path", mOutputPath);
            setResult(Activity.RESULT_OK, result);
        } else {
            Toast.makeText(this, R.string.error_cannot_edit_image, Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCropped != null && !mCropped.isRecycled()) {
            mCropped.recycle();
            mCropped = null;
        }
    }

    private static String stripScheme(String path) {
        if (path != null && path.startsWith(FILE_SCHEME))
            return path.substring(FILE_SCHEME.length());
        return path;
    }

    /**
     * Decodes the picture, subsampled by powers of two as long as it stays at least minSize
     * pixels on its shorter side (0: full size). Returns null if the file cannot be read.
     */
    private static Bitmap decode(String path, int minSize) {
        if (!new File(path).exists())
            return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;

        int sampleSize = 1;
        if (minSize > 0) {
            int shorter = Math.min(options.outWidth, options.outHeight);
            while (shorter / (sampleSize * 2) >= minSize) {
                sampleSize *= 2;
            }
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The largest centred part of the picture with the ratio aspectX:aspectY; the whole picture
     * when either value is 0 or less.
     */
    private static Bitmap crop(Bitmap source, int aspectX, int aspectY) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX <= 0 || aspectY <= 0)
            return source;

        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        if (cropWidth == width && cropHeight == height)
            return source;

        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return Bitmap.createBitmap(source, left, top, cropWidth, cropHeight);
    }

    private static boolean save(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null)
            return false;
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Timber.e(e);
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
}
