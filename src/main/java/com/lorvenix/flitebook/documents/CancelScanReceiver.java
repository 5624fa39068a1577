/*
 * Reacts to any received broadcast by raising DocumentHandler's static abort flag, which
 * isDocumentScanAborted then reports until reset.
 */
package com.lorvenix.flitebook.documents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CancelScanReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DocumentHandler.setDocumentScanAborted(true);
    }
}
