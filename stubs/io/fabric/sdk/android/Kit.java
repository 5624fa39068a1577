/*
 * Stand-in for io.fabric.sdk.android.Kit of the Fabric SDK (not served by any package registry):
 * the base of the kits that Fabric.with starts. Only what the project uses.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit<Result> {

    private Context context;

    /** Called by Fabric.with once for each kit given to it. */
    void initialize(Context context) {
        this.context = context;
        onPreExecute();
    }

    public Context getContext() {
        return context;
    }

    /** The kit's start-up work; runs when Fabric starts the kit. */
    protected boolean onPreExecute() {
        return true;
    }

    public abstract String getIdentifier();

    public abstract String getVersion();
}
