/*
 * Runs the background work for one ImportActivity action in a fragment that has no view. The
 * arguments give an action and a file path, and onCreate starts the matching task once.
 * setRetainInstance keeps the fragment and its task alive while the activity is recreated. Each
 * early failure is reported as a sticky, failed TaskComplete event, the event ImportActivity shows
 * as the result, and destroying the fragment cancels any task still running.
 */
package com.lorvenix.flitebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lorvenix.flitebook.tasks.DeleteImportedFlightsTask;
import com.lorvenix.flitebook.tasks.FlitebookTask;
import com.lorvenix.flitebook.tasks.ImportKircherTask;
import com.lorvenix.flitebook.tasks.ImportOffBlockTask;
import com.lorvenix.flitebook.tasks.ImportSenlistTask;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ImportTaskFragment extends Fragment {

    public static final String TAG = ImportTaskFragment.class.getSimpleName();

    public static final String ACTION = "action";
    public static final String IMPORT_FILE = "file";

    private FlitebookTask mTask;

    public ImportTaskFragment() {
        // Required empty public constructor
    }

    public static ImportTaskFragment newInstance(Bundle args) {
        ImportTaskFragment fragment = new ImportTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment skips onCreate when its activity is recreated, so the task starts
        // once and is not started again after rotation.
        setRetainInstance(true);
        Bundle args = getArguments();
        if (args != null) start(args);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void start(Bundle args) {
        // A second start while a task is running is ignored.
        if (mTask != null && mTask.isRunning()) return;
        int action = args.getInt(ACTION);
        String filePath = args.getString(IMPORT_FILE);
        // The delete action also needs a non-empty path here; ImportActivity passes its file's
        // path for every action.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (!file.exists() || !file.canRead()) {
                // Posted sticky so the result is held for the activity even if it is not
                // registered at this moment.
                EventBus.getDefault().postSticky(new GenericEvents.TaskComplete(4, false,
                        getString(R.string.an_error_occured, "Invalid File or not readable")));
                return;
            }
            switch (action) {
                case ImportActivity.ACTION_IMPORT_SENCOC:
                case ImportActivity.ACTION_IMPORT_SENCAB:
                    mTask = new ImportSenlistTask(action, file);
                    break;
                case ImportActivity.ACTION_IMPORT_KIRCHER:
                    mTask = new ImportKircherTask(file);
                    break;
                case ImportActivity.ACTION_IMPORT_OFFBLOCK:
                    mTask = new ImportOffBlockTask(file);
                    break;
                // Flitebook import shares the default branch and is reported as failed.
                case ImportActivity.ACTION_IMPORT_FLITEBOOK:
                default:
                    EventBus.getDefault().postSticky(new GenericEvents.TaskComplete(4, false,
                            getString(R.string.an_error_occured, "Unsupported action")));
                    return;
                case ImportActivity.ACTION_DELETE_IMPORTED:
                    mTask = new DeleteImportedFlightsTask();
                    break;
            }
            // No parameters: an empty vararg through the raw type would be an Object[], which the
            // tasks' Void... doInBackground cannot take.
            mTask.execute((Object[]) null);
        } else {
            EventBus.getDefault().postSticky(new GenericEvents.TaskComplete(4, false,
                    getString(R.string.an_error_occured, "No File")));
        }
    }

    public void cancel() {
        // mTask is cleared only when a running task was cancelled, so a finished task object is
        // kept.
        if (mTask != null && mTask.isRunning()) {
            mTask.cancel(true);
            mTask = null;
        }
    }

    public boolean isTaskRunning() {
        return mTask != null && mTask.isRunning();
    }

}
