package com.lorvenix.flitebook.util;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * File helpers of the app. All app folders live below one base folder, "Flitebook" on the
 * external storage (the same place Logger, BackupHelper and the document handler use), for
 * example getDir(ctx, "Backup") is "<external storage>/Flitebook/Backup".
 */
public class FileUtils {

    private static final String BASE_DIR_NAME = "Flitebook";

    /** Profile pictures of the user and the crew members (backed up with the Media folder). */
    public static final String DIR_PROFILE_PICS = "Media" + File.separator + "ProfilePics";
    /** Pictures attached to finance entries, stored by file name in the entry's JSON list. */
    public static final String DIR_IMG_FINANCES = "Media" + File.separator + "Finances";
    /** Operational flight plans (PDF), named like "2020MAR05_XY123_AAA-BBB.pdf". */
    public static final String DIR_OFP = "OFP";

    private static final int BUFFER_SIZE = 16 * 1024;

    /**
     * Path of the base folder, created when missing. The context is not needed for it, so a
     * null context (as from a field initialiser before the fragment is attached) works too.
     */
    public static String getBaseDir(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), BASE_DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            Timber.w("Could not create %s", dir.getAbsolutePath());
        }
        return dir.getAbsolutePath();
    }

    /**
     * Path of a folder below the base folder, created (with its parents) when missing. The name
     * may contain separators, e.g. DIR_PROFILE_PICS.
     */
    public static String getDir(Context context, String name) {
        File dir = new File(getBaseDir(context), name);
        if (!dir.exists() && !dir.mkdirs()) {
            Timber.w("Could not create %s", dir.getAbsolutePath());
        }
        return dir.getAbsolutePath();
    }

    /**
     * Extension of the file name without the dot, e.g. "jpg" for "a.b.jpg". A name without a
     * dot, or a hidden file's leading dot only (".nomedia"), gives an empty string.
     */
    public static String getExtension(File file) {
        if (file == null) return "";
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot <= 0 || dot == name.length() - 1) return "";
        return name.substring(dot + 1);
    }

    /**
     * MIME type from the file's extension (case-insensitive), or null when the extension is
     * unknown to the platform.
     */
    public static String getMimeType(File file) {
        String extension = getExtension(file).toLowerCase(Locale.ROOT);
        if (extension.isEmpty()) return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Size in binary units with at most one decimal, e.g. 512 -> "512 B", 1536 -> "1.5 KB",
     * 5242880 -> "5 MB". Negative sizes count as 0.
     */
    public static String getHumanReadableFileSize(long size) {
        if (size <= 0) return "0 B";
        final String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = (int) (Math.log10(size) / Math.log10(1024));
        if (group >= units.length) group = units.length - 1;
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /**
     * Copies src over dst (dst is a file path; an existing file is replaced). Returns false and
     * logs when the copy fails, e.g. a missing source or a directory as destination.
     */
    public static boolean copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            copy(in, out);
            return true;
        } catch (IOException e) {
            Timber.e(e, "Copy of %s to %s failed", src, dst);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Copies the content of src into dst, recursively. Folders are created as needed, existing
     * files of the same name are replaced and other files in dst stay.
     */
    public static void copyDirectory(File src, File dst) throws IOException {
        if (!src.isDirectory()) throw new IOException("Not a directory: " + src);
        if (!dst.isDirectory() && !dst.mkdirs()) throw new IOException("Cannot create " + dst);
        File[] children = src.listFiles();
        if (children == null) throw new IOException("Cannot list " + src);
        for (File child : children) {
            File target = new File(dst, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, target);
            } else if (!copyFile(child, target)) {
                throw new IOException("Cannot copy " + child + " to " + target);
            }
        }
    }

    /**
     * Deletes the folder with everything in it (a plain file is just deleted). A link to a folder
     * elsewhere is removed without touching what it points to. Returns true when nothing is left
     * at that path, which includes a path that did not exist.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir == null) return false;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && isInside(dir.getPath(), child)) {
                    deleteDirectory(child);
                } else if (!child.delete()) {
                    Timber.w("Could not delete %s", child);
                }
            }
        }
        dir.delete();
        return !dir.exists();
    }

    /**
     * Writes the text as UTF-8 to the absolute path, replacing an existing file. Failures are
     * logged.
     */
    public static void writeToFile(Context context, String path, String data) {
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8);
            writer.write(data);
        } catch (IOException e) {
            Logger.Log(context, e);
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Writes the text as UTF-8 to the app's private files folder (getFilesDir()), replacing an
     * earlier file of that name. HelpFragment reads such files from there.
     */
    public static void writeToDataFile(Context context, String fileName, String data) {
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE),
                    StandardCharsets.UTF_8);
            writer.write(data);
        } catch (IOException e) {
            Timber.e(e, "Writing %s failed", fileName);
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Adds the absolute paths of all files below path, subfolders included, to files. rootPath is
     * the folder the walk started in: subfolders whose real location is outside it (links) are
     * not entered, which also keeps link loops out.
     */
    public static void getFileListStrings(String rootPath, String path, List<String> files) {
        File[] children = new File(path).listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                if (isInside(rootPath, child)) getFileListStrings(rootPath, child.getAbsolutePath(), files);
            } else {
                files.add(child.getAbsolutePath());
            }
        }
    }

    /**
     * Adds all files below rootDir, subfolders included, to fileList.
     */
    public static void getFileList(String rootDir, List<File> fileList) {
        File[] children = new File(rootDir).listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                if (isInside(rootDir, child)) getFileList(child.getAbsolutePath(), fileList);
            } else {
                fileList.add(child);
            }
        }
    }

    private static boolean isInside(String rootPath, File dir) {
        try {
            String root = new File(rootPath).getCanonicalPath();
            String canonical = dir.getCanonicalPath();
            return canonical.startsWith(root + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.flush();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing left to do with a stream that failed to close
        }
    }
}
