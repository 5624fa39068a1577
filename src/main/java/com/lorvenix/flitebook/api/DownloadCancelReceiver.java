package com.lorvenix.flitebook.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvenix.flitebook.base.Flitebook;

/**
 * Target of the cancel action on the download status notification. It raises the ApiClient's
 * abort flag and cancels the running HTTP call; DownloadService stops before its next package and
 * reports the run as aborted. The service clears the flag again when it starts.
 */
public class DownloadCancelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Flitebook.getApiClient(context).abortDownload(true);
    }
}
