/*
 * Whatever intent arrives, sets the shared calculations-aborted flag in StatisticsHelper to true,
 * touching no other state.
 */
package com.lorvenix.flitebook.flightlog.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CancelCalculationsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        StatisticsHelper.setCalculationsAborted(true);
    }
}
