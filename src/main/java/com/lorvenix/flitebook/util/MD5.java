package com.lorvenix.flitebook.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import timber.log.Timber;

/**
 * MD5 checksums of downloaded or stored files.
 */
public class MD5 {

    /**
     * True when the file's MD5 equals the expected hex string (case is ignored). An empty
     * expected value, a missing or unreadable file gives false.
     */
    public static boolean checkMD5(String md5, File updateFile) {
        if (TextUtils.isEmpty(md5) || updateFile == null) {
            Timber.w("MD5 string empty or file null");
            return false;
        }
        String calculatedDigest = calculateMD5(updateFile);
        if (calculatedDigest == null) {
            Timber.w("calculated MD5 null");
            return false;
        }
        return calculatedDigest.equalsIgnoreCase(md5.trim());
    }

    /**
     * Lower-case hex MD5 of the file's content (32 characters), or null if it cannot be read.
     */
    private static String calculateMD5(File updateFile) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Timber.e(e);
            return null;
        }

        InputStream is = null;
        try {
            is = new FileInputStream(updateFile);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest.digest()) {
                sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException e) {
            Timber.e(e, "Unable to process file for MD5");
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Timber.e(e, "Exception on closing MD5 input stream");
                }
            }
        }
    }
}
