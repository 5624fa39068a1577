/*
 * Carries the context, the DbAdapter and a set of operation codes for crew mail background work
 * built on FlitebookTask. The TASK_ constants name the operations, and CrewMailFragment passes
 * TASK_SYNC_ALL to execute after a successful login. Either constructor can create the task, with
 * or without an activity reference.
 */
package com.lorvenix.flitebook.crewmail;

import android.content.Context;

import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.tasks.FlitebookTask;
import com.lorvenix.flitebook.util.DbAdapter;

public class CrewMailTask extends FlitebookTask {
    private Context mContext;
    private DbAdapter mDbAdapter;
    private FlitebookActivity mActivity;
    /**
     * The retry count starts at 0 and the limit is 5.
     */
    private int mRetryCount = 0;
    private int mRetryLimit = 5;
    private int mTask;
    public final static int ERROR_EMAIL_INVALID = 21;
    public static final int TASK_DELETE_CREWMAIL = 0;
    public static final int TASK_SEND_CREWMAIL = 1;
    public static final int TASK_SYNC_AFTER_LOGIN = 2;
    public static final int TASK_SYNC_FOLDER = 3;
    public static final int TASK_SYNC_ALL = 4;

    /**
     * This constructor leaves mActivity null and passes the given context straight to
     * DbAdapter.getInstance.
     */
    public CrewMailTask(Context context) {
        mContext = context;
        mDbAdapter = DbAdapter.getInstance(mContext);
    }

    /**
     * Keeps the activity, but passes its application context to the DbAdapter so the adapter does
     * not hold the activity's own context.
     */
    public CrewMailTask(FlitebookActivity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mDbAdapter = DbAdapter.getInstance(mContext);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return null;
    }
}
