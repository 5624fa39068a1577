/*
 * Runs one export in the background from a fragment. newInstance stores the CalendarExportOptions
 * and a delete-only flag as arguments. onCreate reads them and classifies the id as calendar,
 * online host or file, and start then launches the matching task. The tasks report through a
 * forwarding callback object, so results reach whatever callbacks are registered at that moment.
 * getExportTask, getExportType and isDeleteOnly let the screen check the task and its kind.
 */
package com.lorvenix.flitebook.flightlog.export;

import android.os.Bundle;

import com.lorvenix.flitebook.base.FlitebookTaskFragment;
import com.lorvenix.flitebook.tasks.FlitebookTask;

public class ExportTaskFragment extends FlitebookTaskFragment {

    public static final String TAG = "ExportTaskFragment";

    /**
     * These are the values of mExportType. 0 means not yet classified.
     */
    public static final int EXPORT_TYPE_CALENDAR = 1;
    public static final int EXPORT_TYPE_ONLINE_HOST = 2;
    public static final int EXPORT_TYPE_FILE = 3;

    // Ids below 990 are calendars, 990 - 998 online hosts, 999 and above files
    public static final int UPLOAD_TO_TAXLINES_DE = 990;
    public static final int UPLOAD_TO_EASYDUTYPLAN_DE = 991;
    public static final int UPLOAD_TO_MYROSTER_DE = 992;

    public static final int EXPORT_TO_TXT = 999;

    // True if only old exported entries need to be deleted,
    // but no new entries added
    private boolean mIsDeleteOnly;
    /**
     * Set in onCreate from the options' id. It stays 0 when the arguments hold no options, and in
     * that case start is never called.
     */
    private int mExportType = 0;

    /**
     * The tasks keep the callbacks they are given, so they get these, which pass each call on to
     * the callbacks registered at that time (a page re-created while the task runs registers
     * anew).
     */
    private final TaskCallbacks mForwardingCallbacks = new TaskCallbacks() {
        @Override
        public void onPreExecute() {
            if (mCallbacks != null) mCallbacks.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Object... progress) {
            if (mCallbacks != null) mCallbacks.onProgressUpdate(progress);
        }

        @Override
        public void onCancelled(Object result) {
            if (mCallbacks != null) mCallbacks.onCancelled(result);
        }

        @Override
        public void onPostExecute(Object result) {
            if (mCallbacks != null) mCallbacks.onPostExecute(result);
        }
    };

    public ExportTaskFragment() {
    }

    /**
     * The keys "options" and "delete" must match those read in onCreate. Fragment arguments
     * survive re-creation of the fragment, which is why the options travel as a Parcelable in the
     * Bundle.
     */
    public static ExportTaskFragment newInstance(CalendarExportOptions options, boolean isDeleteOnly) {

        ExportTaskFragment f = new ExportTaskFragment();
        Bundle args = new Bundle();
        args.putParcelable("options", options);
        args.putBoolean("delete", isDeleteOnly);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is null when no options were stored. In that case no type is set and no task
        // starts.
        CalendarExportOptions options = getArguments().getParcelable("options");

        if (options != null) {
            // For example, id 991 is not below 990 but is below 999, so it becomes an online-host
            // export. 1000 would be a file export, and any negative id, including -1, counts as a
            // calendar.
            if (options.getCalendarId() < UPLOAD_TO_TAXLINES_DE) {
                mExportType = EXPORT_TYPE_CALENDAR;
            }
            else if (options.getCalendarId() < EXPORT_TO_TXT) {
                mExportType = EXPORT_TYPE_ONLINE_HOST;
            }
            else {
                mExportType = EXPORT_TYPE_FILE;
            }
            mIsDeleteOnly = getArguments().getBoolean("delete", false);

            start(options);
        }
    }

    private void start(CalendarExportOptions options) {
        // Returns early while isTaskRunning() reports a task, so no second export starts alongside
        // it.
        if (isTaskRunning()) return;

        if (mExportType == EXPORT_TYPE_CALENDAR) {
            // The calendar task takes the whole options object through execute. The other tasks
            // below take the options in their constructor and the time range as two execute
            // arguments.
            mTask = (FlitebookTask) new ExportToCalendarTask(mForwardingCallbacks, mIsDeleteOnly).execute(options);
        }
        else if (mExportType == EXPORT_TYPE_ONLINE_HOST) {
            long startTimestamp = options.getExportStartTimestamp();
            long endTimestamp = options.getExportEndTimestamp();
            // Only ids 990, 991 and 992 start a task. 993 to 998 match no case and leave mTask
            // unchanged.
            switch (options.getCalendarId()) {
                case UPLOAD_TO_TAXLINES_DE:
                    mTask = (FlitebookTask) new UploadToTaxlinesTask(mForwardingCallbacks, getActivity(), options).execute(startTimestamp, endTimestamp);
                    break;
                case UPLOAD_TO_EASYDUTYPLAN_DE:
                    mTask = (FlitebookTask) new UploadToEasyDutyplanTask(mForwardingCallbacks, getActivity(), options).execute(startTimestamp, endTimestamp);
                    break;
                case UPLOAD_TO_MYROSTER_DE:
                    mTask = (FlitebookTask) new UploadToMyRosterTask(mForwardingCallbacks, getActivity(), options).execute(startTimestamp, endTimestamp);
                    break;

            }
        }
        else if (mExportType == EXPORT_TYPE_FILE) {
            long startTimestamp = options.getExportStartTimestamp();
            long endTimestamp = options.getExportEndTimestamp();
            // Only 999 starts a file export. Higher ids leave mTask unchanged.
            if (options.getCalendarId() == EXPORT_TO_TXT) {
                mTask = (FlitebookTask) new ExportToTxtTask(mForwardingCallbacks, getActivity(), options).execute(startTimestamp, endTimestamp);
            }
        }
    }

    /**
     * Returns whatever start last assigned to mTask. An id with no matching task assigns nothing.
     */
    public FlitebookTask getExportTask() {
        return mTask;
    }

    public int getExportType() {
        return mExportType;
    }

    public boolean isDeleteOnly() {
        return mIsDeleteOnly;
    }
}
