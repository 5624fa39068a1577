/*
 * Extends AsyncTask with lifecycle hooks that do nothing by default, a stored progress maximum,
 * and public access to progress publishing and to the running state.
 */
package com.lorvenix.flitebook.tasks;

import android.os.AsyncTask;

/**
 * AsyncTask wrapper with progress and status helpers
 */
public abstract class FlitebookTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * This value is only stored and returned here; it does not limit what updateProgress
     * publishes.
     */
    private int mMaxCount = 0;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onCancelled(Result result) {
        super.onCancelled(result);
    }

    public void setProgressMax(int max)
    {
        mMaxCount = max;
    }

    public int getProgressMax()
    {
        return mMaxCount;
    }

    public void updateProgress(Progress... progress)
    {
        // publishProgress is protected in AsyncTask; this wrapper lets outside code trigger
        // onProgressUpdate on the UI thread.
        publishProgress(progress);
    }

    public boolean isRunning()
    {
        // The status is RUNNING from execute until the result or the cancellation has been
        // delivered.
        return getStatus() == AsyncTask.Status.RUNNING;
    }
}
