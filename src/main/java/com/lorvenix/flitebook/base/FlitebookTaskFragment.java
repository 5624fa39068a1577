/*
 * Holds a background task, and callbacks for its host, in a fragment kept across configuration
 * changes. The task survives because the fragment instance is retained. Callbacks are dropped on
 * each detach and must be set again through addCallbacks, and the task is cancelled when the
 * fragment is finally destroyed.
 */
package com.lorvenix.flitebook.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorvenix.flitebook.tasks.FlitebookTask;

public class FlitebookTaskFragment extends Fragment {
    private final String mFragmentTag = "flitebook_task_fragment";
    public FlitebookTask<?, ?, ?> mTask;
    public TaskCallbacks mCallbacks;

    public FlitebookTaskFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * Does nothing unless a task is running; otherwise it cancels the task with true and drops the
     * reference, so isTaskRunning then reports false.
     */
    public void cancel() {
        if (isTaskRunning()) {
            mTask.cancel(true);
            mTask = null;
        }
    }

    public void addCallbacks(TaskCallbacks mCallbacks) {
        this.mCallbacks = mCallbacks;
    }

    public boolean isTaskRunning() {
        // False both when there is no task and when the task's own isRunning says it has stopped.
        return mTask != null && mTask.isRunning();
    }

    public interface TaskCallbacks {

        void onPreExecute();

        void onProgressUpdate(Object... progress);

        void onCancelled(Object result);

        void onPostExecute(Object result);
    }
}
