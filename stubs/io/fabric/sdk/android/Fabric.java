/*
 * Stand-in for io.fabric.sdk.android.Fabric of the Fabric SDK (not served by any package
 * registry). Fabric.with starts the given kits in this process; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static final String TAG = "Fabric";

    private static volatile Fabric singleton;

    private final Context context;
    private final List<Kit> kits = new ArrayList<>();

    private Fabric(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Starts the kits. The first call sets up Fabric; later calls return the same instance and
     * start only kits of a kind not started before.
     */
    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (singleton == null) {
                singleton = new Fabric(context);
            }
            for (Kit kit : kits) {
                if (getKit(kit.getClass()) == null) {
                    kit.initialize(singleton.context);
                    singleton.kits.add(kit);
                    Log.i(TAG, "Initialized kit " + kit.getIdentifier() + " " + kit.getVersion());
                }
            }
            return singleton;
        }
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    /** The started kit of the given class, or null when Fabric or that kit is not started. */
    public static <T extends Kit> T getKit(Class<T> kitClass) {
        Fabric fabric = singleton;
        if (fabric == null) {
            return null;
        }
        synchronized (Fabric.class) {
            for (Kit kit : fabric.kits) {
                if (kitClass.isInstance(kit)) {
                    return kitClass.cast(kit);
                }
            }
        }
        return null;
    }

    public List<Kit> getKits() {
        synchronized (Fabric.class) {
            return Collections.unmodifiableList(new ArrayList<>(kits));
        }
    }
}
