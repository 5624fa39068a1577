/*
 * Writes log messages to logcat and, when external storage is mounted, to a text file in a
 * Flitebook folder there; it can also zip that folder's .log files for sharing. The static helpers
 * check a boolean logging preference through PreferenceHelper, then route the message to the level
 * methods of one lazily created shared instance. Each level method sends the text to logcat and
 * hands it to log. log appends a timestamped line only when the file opened and the level passes
 * the threshold. LoggerSetup must run before logging because it sets the tag, opens the file and
 * sets that threshold.
 */
package com.lorvenix.flitebook.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookActivity;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Logger extends FlitebookActivity {

    public enum Level {
        DEBUG, INFO, WARN, ERROR
    }

    private String tag;
    private PrintWriter writer;
    private File log;
    /**
     * Messages below this threshold reach logcat but not the file; the ordinal order is DEBUG <
     * INFO < WARN < ERROR.
     */
    private Level level = Level.ERROR;
    /**
     * Timestamp pattern of day, month and two-digit year, then 24-hour time, prefixed to each file
     * line.
     */
    private SimpleDateFormat format = new SimpleDateFormat("dd.MM.yy HH:mm:ss");
    private static Logger instance;
    private static final int MAX_LOGS = 1;

    /**
     * Both constructors use tag Flitebook, file flitebook.log and threshold INFO; the context
     * argument is not read.
     */
    public Logger() {
        LoggerSetup("Flitebook", "flitebook.log", Level.INFO);
    }

    public Logger(Context context) {
        LoggerSetup("Flitebook", "flitebook.log", Level.INFO);
    }

    /**
     * Closes any open writer before opening the new file, and sets the tag before createWriter so
     * its logcat messages carry it. The file is opened without append, so each setup starts it
     * empty.
     */
    public void LoggerSetup(String tag, String Log_Name, Level Log_levl) {
        if (writer != null) {
            writer.flush();
            writer.close();
            writer = null;
        }
        this.tag = tag;
        this.log = createWriter(Log_Name);
        this.level = Log_levl;
    }

    /**
     * Lazily creates one shared logger; the static helpers all go through it.
     */
    public static Logger getInstance(Context context) {
        if (instance == null) {
            instance = new Logger(context);
        }
        return instance;
    }

    /**
     * Logging is off unless the preference is true; a null context also counts as off.
     */
    public static boolean isLoggingEnabled(Context context) {
        if (context != null) {
            PreferenceHelper helper = PreferenceHelper.getInstance(context);
            return helper.getBoolean(R.string.pref_logging_enabled, false);
        }
        return false;
    }
    /**
     * Type letters other than i, e, w and d are dropped without output; LogType must not be null.
     */
    public static void Log(Context context, String LogType, String LogMessage){
        if(isLoggingEnabled(context)) {
            Logger logger = getInstance(context);
            if (LogType.equals("i"))
                logger.info(String.valueOf(LogMessage));
            else if (LogType.equals("e"))
                logger.error(String.valueOf(LogMessage));
            else if (LogType.equals("w"))
                logger.warn(String.valueOf(LogMessage));
            else if (LogType.equals("d"))
                logger.debug(String.valueOf(LogMessage));
        }
    }

    public static void Debug(Context context, String DebugMessage) {
        Debug(context, DebugMessage, true);
    }
    /**
     * With redirectToLogCat false the preference check is skipped and the message is always
     * logged. With true it is logged only when the preference is on, and the INFO threshold keeps
     * DEBUG lines out of the file either way.
     */
    public static void Debug(Context context, String DebugMessage, boolean redirectToLogCat) {
        if(!redirectToLogCat || isLoggingEnabled(context)) {
            Logger logger = getInstance(context);
            logger.debug(String.valueOf(DebugMessage));
        }
    }

    public static void Info(Context context, String InfoMessage) {
        if(isLoggingEnabled(context)) {
            Logger logger = getInstance(context);
            logger.info(String.valueOf(InfoMessage));
        }
    }

    public static void Warning(Context context, String WarningMessage) {
        if(isLoggingEnabled(context)) {
            Logger logger = getInstance(context);
            logger.warn(String.valueOf(WarningMessage));
        }
    }

    /**
     * The throwable goes through error(Throwable), so it is written at ERROR level with its stack
     * trace.
     */
    public static void Warning(Context context, Throwable WarningMessage) {
        if(isLoggingEnabled(context)) {
            Logger logger = getInstance(context);
            logger.error(WarningMessage);
        }
    }

    public static void Log(Context context, Throwable LogMessage) {
        if(isLoggingEnabled(context)) {
            Logger logger = getInstance(context);
            logger.error(LogMessage);
        }
    }

    /**
     * Creates the Flitebook folder on external storage if needed and opens the file with an
     * auto-flushing writer stored in the writer field. It returns null, leaving the writer unset,
     * when storage is not mounted or opening fails.
     */
    private File createWriter(String LogFileName) {
        try {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File logDir = new File(
                        Environment.getExternalStorageDirectory(), "Flitebook");
                // mkdirs returns false both when the folder already exists and when creation
                // fails, so exists() tells the two apart.
                boolean status = logDir.mkdirs();
                if (!status) {
                    if (logDir.exists()) {
                        Log.i(tag,
                                "Log directory already exists: "
                                        + logDir.getAbsolutePath());
                    } else {
                        Log.w(tag, "Could not create log directory: "
                                + logDir.getAbsolutePath());
                    }
                }

                File log = new File(logDir, LogFileName);
                writer = new PrintWriter(new FileWriter(log), true);
                return log;
            } else {
                Log.w(tag,
                        "Could not create log file because external storage state was "
                                + state);
            }
        } catch (IOException e) {
            Log.e(tag, "Failed while opening the log file.", e);
        }
        return null;
    }

    /**
     * Example: for flitebook.log it deletes flitebook-0.log if present and renames the file to
     * flitebook-1.log; a name without a dot gets an empty extension.
     */
    private void rotate(File file) {
        int index = file.getName().lastIndexOf('.');
        if (index < 0) {
            index = file.getName().length();
        }
        String name = file.getName().substring(0, index);
        String ext = file.getName().substring(index);
        File oldest = new File(file.getParentFile(), name + '-' + "0" + ext);
        if (oldest.exists()) {
            oldest.delete();
        }
        file.renameTo(new File(file.getParentFile(), name + '-' + "1" + ext));
    }

    public Level getLevel() {
        return this.level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /**
     * Example with threshold INFO: DEBUG gives 0 >= 1, which is false; WARN gives 2 >= 1, which is
     * true.
     */
    public boolean isLoggable(Level level) {
        return level.ordinal() >= this.level.ordinal();
    }

    /**
     * MessageFormat runs only when arguments are given, so plain messages keep braces and
     * apostrophes unchanged; logcat always receives the message, and the file only when log allows
     * it.
     */
    public void debug(String message, Object... args) {
        if (args.length > 0) {
            Log.d(tag, MessageFormat.format(message, args));
        } else {
            Log.d(tag, message);
        }
        log(Level.DEBUG, message, args);
    }

    public void info(String message, Object... args) {
        if (args.length > 0) {
            Log.i(tag, MessageFormat.format(message, args));
        } else {
            Log.i(tag, message);
        }
        log(Level.INFO, message, args);
    }

    public void warn(String message, Object... args) {
        if (args.length > 0) {
            Log.w(tag, MessageFormat.format(message, args));
        } else {
            Log.w(tag, message);
        }
        log(Level.WARN, message, args);
    }

    /**
     * Sends the full stack trace text to logcat and to the file at WARN level.
     */
    public void warning(Throwable t) {
        String message = Log.getStackTraceString(t);
        Log.w(tag, message, t);
        log(Level.WARN, message);
    }

    public void error(String message, Object... args) {
        if (args.length > 0) {
            Log.e(tag, MessageFormat.format(message, args));
        } else {
            Log.e(tag, message);
        }
        log(Level.ERROR, message, args);
    }

    public void error(Throwable t) {
        String message = Log.getStackTraceString(t);
        Log.e(tag, message, t);
        log(Level.ERROR, message);
    }

    /**
     * After close the writer is null, so later messages reach only logcat until LoggerSetup opens
     * a new file.
     */
    public void close() {
        if (writer != null) {
            writer.flush();
            writer.close();
            writer = null;
        }
    }

    /**
     * Writes one line of timestamp, level, tag, thread name, a dash and the message; the writer
     * auto-flushes on println, so each line reaches the file at once.
     */
    private void log(Level level, String message, Object... args) {
        if (writer != null && isLoggable(level)) {
            Date now = new Date();
            writer.print(format.format(now));
            writer.print(' ');
            writer.print(level.toString());
            writer.print(' ');
            writer.print(tag);
            writer.print(' ');
            writer.print(Thread.currentThread().getName());
            writer.print(" - ");
            if (args.length > 0) {
                writer.println(MessageFormat.format(message, args));
            } else {
                writer.println(message);
            }
        }
    }

    /**
     * Collects every .log file in the log file's folder into a zip and returns it; fails with
     * IOException when no log file was opened.
     */
    public File sendEmail(Context context) throws IOException {
        if (log == null) {
            throw new IOException("Log file is not available");
        }
        File logDir = log.getParentFile();
        File[] files = logDir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".log");
            }
        });
        return zipLogFiles(context, files);
    }

    /**
     * Each source becomes one entry named by its file name; finish writes the zip directory, and
     * close in finally releases the stream even when copying fails.
     */
    private File zipLogFiles(Context context, File[] files) throws IOException {
        File zip = File.createTempFile("flitebook", ".zip", new File(FileUtils.getDir(context, "Temp")));
        ZipOutputStream zipper = new ZipOutputStream(new FileOutputStream(zip));
        try {
            for (File source : files) {
                zipper.putNextEntry(new ZipEntry(source.getName()));
                copy(zipper, source);
                zipper.closeEntry();
            }
            zipper.finish();
        } finally {
            zipper.close();
        }
        return zip;
    }

    /**
     * Streams the file in 8096-byte chunks until read returns -1; the input is closed even if a
     * write fails.
     */
    private void copy(OutputStream output, File source) throws IOException {
        InputStream input = new FileInputStream(source);
        try {
            byte[] buffer = new byte[8096];
            for (int read = 0; (read = input.read(buffer)) >= 0; ) {
                output.write(buffer, 0, read);
            }
        } finally {
            input.close();
        }
    }

}
