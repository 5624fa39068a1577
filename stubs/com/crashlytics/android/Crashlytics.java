/*
 * Stand-in for com.crashlytics.android.Crashlytics (crash reporting kit of the Fabric SDK, not
 * served by any package registry). Nothing is sent anywhere: once started through
 * Fabric.with(context, new Crashlytics()), the keys and the logged exceptions are kept in memory
 * for this process and written to the Android log. As with the real kit, calls made before it is
 * started are dropped with an error in the log.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {

    private static final String TAG = "Crashlytics";

    private final Map<String, String> keys = new LinkedHashMap<>();
    private final List<Throwable> loggedExceptions = new ArrayList<>();

    public Crashlytics() {
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    /** The started kit, or null (with an error in the log) when Fabric.with has not started it. */
    public static Crashlytics getInstance() {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        if (kit == null) {
            Log.e(TAG, "Crashlytics must be initialized by calling Fabric.with(Context) prior to calling Crashlytics methods.");
        }
        return kit;
    }

    public static void setInt(String key, int value) {
        setString(key, Integer.toString(value));
    }

    public static void setString(String key, String value) {
        Crashlytics kit = getInstance();
        if (kit == null || key == null) {
            return;
        }
        synchronized (kit) {
            kit.keys.put(key, value);
        }
    }

    /** Records a non-fatal exception together with the keys set so far. */
    public static void logException(Throwable throwable) {
        Crashlytics kit = getInstance();
        if (kit == null || throwable == null) {
            return;
        }
        synchronized (kit) {
            kit.loggedExceptions.add(throwable);
            Log.w(TAG, "Non-fatal exception, keys " + kit.keys, throwable);
        }
    }

    /** The keys set so far (a copy). */
    public synchronized Map<String, String> getKeys() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(keys));
    }

    /** The exceptions logged so far (a copy), oldest first. */
    public synchronized List<Throwable> getLoggedExceptions() {
        return Collections.unmodifiableList(new ArrayList<>(loggedExceptions));
    }
}
