/*
 * Shows the progress and final outcome of a download run on a status screen hosted by
 * ApiLoginActivity. Sticky event bus events arrive on the main thread and are removed from the bus
 * once handled. Progress events only change the status text. Completion and cancellation events
 * are turned into a status code for handleDownloadStatus, which colors the status line, reveals
 * the log link and sets the host activity's result. The code is kept in mDownloadStatus, saved
 * with the instance state and replayed when the view is rebuilt, so a recreated screen shows the
 * same outcome.
 */
package com.lorvenix.flitebook.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.models.response.BaseResponse;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.util.Animations;
import com.lorvenix.flitebook.util.eventbus.NetworkEvents;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadStatusFragment extends FlitebookFragment {
    public static final String TAG = "DownloadStatusFragment";

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.status) TextView tvStatus;
    @BindView(R.id.show_log) TextView tvShowLog;

    private static final int DOWNLOAD_OK = 1;
    private static final int DOWNLOAD_OK_WITH_ERRORS = 2;
    private static final int DOWNLOAD_ABORTED = 3;
    /**
     * 0 means no outcome yet; handleDownloadStatus has no case for it, so a 0 only leaves the
     * initial white-on-transparent look in place.
     */
    private int mDownloadStatus = 0;

    private ApiLoginActivity mActivity;

    @Override
    protected boolean requireEventBus() {
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity;
        // mActivity is later used to report the download result.
        mActivity = (ApiLoginActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fb__download_status, container,
                false);
        ButterKnife.bind(this, v);
        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().getSupportActionBar().setElevation(0);
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getFlitebookActivity().setTitle("");

        tvStatus.setBackgroundColor(Color.TRANSPARENT);
        tvStatus.setTextColor(Color.WHITE);
        // INVISIBLE rather than GONE keeps the link's space in the layout until an outcome makes
        // it appear.
        tvShowLog.setVisibility(View.INVISIBLE);

        // getInt returns 0 when the key is missing, which handleDownloadStatus stores without
        // changing any view.
        if (savedInstanceState != null) {
            handleDownloadStatus(savedInstanceState.getInt("downloadStatus"));
        }

        return v;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressEvents.ProgressUpdate event) {
        // Removing the handled sticky event stops it from being delivered again to a later
        // subscriber, such as this fragment after recreation.
        EventBus.getDefault().removeStickyEvent(event);
        tvStatus.setText(event.getProgressMessage());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkEvents.OnDownloadTaskComplete event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Only BaseResponse.OK counts as a clean run; any other response code becomes
        // DOWNLOAD_OK_WITH_ERRORS, never DOWNLOAD_ABORTED, so a completed download with a failing
        // code still shows as completed, on red.
        int result = event.getResult().getResponseCode() == BaseResponse.OK ? DOWNLOAD_OK : DOWNLOAD_OK_WITH_ERRORS;
        handleDownloadStatus(result);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkEvents.OnDownloadTaskCancelled event) {
        EventBus.getDefault().removeStickyEvent(event);
        handleDownloadStatus(DOWNLOAD_ABORTED);
    }

    /**
     * Stores the code before styling so onSaveInstanceState persists it even when the value
     * matches no case.
     */
    private void handleDownloadStatus(int status) {
        mDownloadStatus = status;
        switch (mDownloadStatus) {
            case DOWNLOAD_OK:
            case DOWNLOAD_OK_WITH_ERRORS:
                Animations.fadeIn(tvShowLog);
                // Both completed cases pass the same "Download" argument and differ only in the
                // string resource and background color.
                tvStatus.setText(Flitebook.getContext().getString(
                        mDownloadStatus == DOWNLOAD_OK ? R.string.xy_update_completed :
                                R.string.xy_update_completed_with_errors, "Download"));
                tvStatus.setBackgroundColor(ContextCompat.getColor(Flitebook.getContext(),
                        mDownloadStatus == DOWNLOAD_OK ? R.color.green_ok : R.color.red_nok));
                tvStatus.setTextColor(ContextCompat.getColor(Flitebook.getContext(), R.color.white));
                // A completion with errors still reports RESULT_OK to the host activity; only
                // cancellation reports RESULT_CANCELED.
                mActivity.setResult(Activity.RESULT_OK);
                break;
            case DOWNLOAD_ABORTED:
                Animations.fadeIn(tvShowLog);
                tvStatus.setText(Flitebook.getContext().getString(R.string.xy_update_aborted, "Download"));
                tvStatus.setBackgroundColor(ContextCompat.getColor(Flitebook.getContext(), R.color.red_nok));
                tvStatus.setTextColor(ContextCompat.getColor(Flitebook.getContext(), R.color.white));
                // Setting visibility directly as well as fading in makes sure the link ends up
                // visible in the aborted case.
                tvShowLog.setVisibility(View.VISIBLE);
                mActivity.setResult(Activity.RESULT_CANCELED);
                break;
        }
    }


    @OnClick(R.id.show_log)
    public void showLog() {
        // Each tap creates and shows a fresh log dialog under DownloadLogFragment.TAG.
        DownloadLogFragment newFrag = new DownloadLogFragment();
        newFrag.show(getSupportFragmentManager(), DownloadLogFragment.TAG);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreateView.
        outState.putInt("downloadStatus", mDownloadStatus);
    }


}
