/*
 * Abstract AsyncTask base that only declares a Callback interface for completion results and
 * errors.
 */
package com.lorvenix.flitebook.backup;

import android.os.AsyncTask;

public abstract class CloudProviderTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public interface Callback {
        void onTaskComplete(Object result);
        void onError(Exception e);
    }
}
