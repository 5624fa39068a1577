/*
 * Runs a one-shot online check off the UI thread and reports one of three states to a listener.
 * check stores the listener and toast flag, then starts the task. The background step tests for an
 * active network and then asks a fixed HTTP endpoint for an empty 204 reply. The result comes back
 * on the UI thread, where an optional toast is shown before the listener is called. Because an
 * AsyncTask can execute only once, each instance serves a single check.
 */
package com.lorvenix.flitebook.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Toast;

import com.lorvenix.flitebook.R;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectivityChecker extends AsyncTask<Void, Void, ConnectivityChecker.Status> {

    public interface OnlineStatusListener {
        void onComplete(Status status);
    }

    public enum Status {
        ONLINE, OFFLINE, CONNECTED_NO_ACCESS
    }

    private Context context;
    private OnlineStatusListener listener;
    private boolean showToast = false;

    public ConnectivityChecker(Context context) {
        // Only the application context is held, so a running check keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Status doInBackground(Void... unused) {
        return performCheck(unused);
    }

    @Override
    protected void onPostExecute(Status status) {
        notifyResult(status);
    }

    protected Status performCheck(Void... unused) {
        // Prepares a Looper for the worker thread if it has none, and leaves an existing one in
        // place.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        return hasInternetAccess();
    }

    protected void notifyResult(Status status) {
        if (status != Status.ONLINE && showToast) {
            showToast(status);
        }

        // listener is set only by check, so notifyResult expects the task to have been started
        // through check.
        listener.onComplete(status);
    }

    public void check(OnlineStatusListener listener) {
        check(listener, false);
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    public void check(OnlineStatusListener listener, boolean showToast) {
        this.listener = listener;
        this.showToast = showToast;
        execute();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        @SuppressLint("MissingPermission") NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    private Status hasInternetAccess() {
        // Stays OFFLINE when there is no active network, or when the request throws an
        // IOException, which is only logged.
        Status status = Status.OFFLINE;
        if (isNetworkAvailable()) {
            try {
                // Connect to Google to check availability
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .build();

                Request request = new Request.Builder()
                        .header("User-Agent", "Android")
                        .header("Connection", "close")
                        .url(new URL("http://clients3.google.com/generate_204"))
                        .build();

                Response response = client.newCall(request).execute();
                try {
                    // Only a 204 with a zero-length body counts as ONLINE; any other reply, such
                    // as a 200 carrying a page, gives CONNECTED_NO_ACCESS.
                    status = (response.code() == 204 && response.body().contentLength() == 0) ? Status.ONLINE : Status.CONNECTED_NO_ACCESS;
                } finally {
                    response.close();
                }
            } catch (IOException e) {
                Logger.Log(context, e);
            }
        }
        return status;
    }

    private void showToast(Status status) {
        String string = context.getString(status == Status.OFFLINE ? R.string.internet_no_connection : R.string.internet_not_reachable);
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }
}
