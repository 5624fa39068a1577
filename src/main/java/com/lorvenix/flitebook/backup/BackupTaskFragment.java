/*
 * A UI-less fragment that runs one BackupTask from its argument Bundle. Because it is retained, it
 * stays alive across configuration changes, and it cancels the task when it is finally destroyed.
 */
package com.lorvenix.flitebook.backup;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BackupTaskFragment extends Fragment {

    public final static String TAG = "BackupTaskFragment";
    private BackupTask mTask;

    /**
     * The args are the BackupTask arguments (BACKUP_TYPE, BACKUP_TARGET), and onCreate starts the
     * task from them.
     */
    public static BackupTaskFragment newInstance(Bundle args) {
        BackupTaskFragment fragment = new BackupTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //keep the running task across configuration changes
        setRetainInstance(true);

        // Without arguments nothing starts, and the caller has to call start itself.
        Bundle args = getArguments();
        if (args != null) {
            start(args);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With setRetainInstance, onDestroy is not called on rotation, only when the fragment
        // really goes away. So this only stops a backup whose host is leaving.
        cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Does nothing while isRunning reports the current task as running, so a second call cannot
     * start a parallel backup.
     */
    public void start(Bundle args) {
        if (mTask == null || !mTask.isRunning()) {
            mTask = new BackupTask(getActivity(), args);
            mTask.execute(new String[0]);
        }
    }

    public void cancel() {
        if (mTask != null && mTask.isRunning()) {
            // true interrupts the worker thread. That makes a Drive upload waiting on its latch
            // leave through runBackup's catch.
            mTask.cancel(true);
            mTask = null;
        }
    }

}
